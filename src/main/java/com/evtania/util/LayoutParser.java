/*
 * Builds and adjusts layout parameter objects in code for children of RelativeLayout and
 * LinearLayout. The gen methods create params from the given sizes, either used as they are or
 * first passed through ScreenTools.dip2px. The margin setters change the RelativeLayout params
 * they receive and return that same object, so calls can be nested. centerContextText instead
 * changes the params already attached to a view.
 */
package com.evtania.util;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import lib.tan8.util.ScreenTools;

/**
 * layout util
 * 
 */
public class LayoutParser {

    /**
     * generate RelativeLayout params
     * 
     * @param w
     * @param h
     */
    public static RelativeLayout.LayoutParams genRLParams(int w, int h) {
        // Width and height are used unchanged, so MATCH_PARENT and WRAP_CONTENT can be passed
        // here.
        RelativeLayout.LayoutParams mp = new RelativeLayout.LayoutParams(w, h);
        return mp;
    }

    /**
     * 由 传入的单位dp换算为 pixel 来生成RelativeLayout params
     * 
     * @param w
     * @param h
     * @return
     */
    public static RelativeLayout.LayoutParams genRLParamsFromDP2Pixel(int w,
            int h) {
        // Unlike genRLParams, both dimensions go through ScreenTools.dip2px before the params are
        // built.
        RelativeLayout.LayoutParams mp = new RelativeLayout.LayoutParams(
                ScreenTools.dip2px(w), ScreenTools.dip2px(h));
        return mp;
    }

    /**
     * 生成Linear layout params
     * 
     * @param w
     * @param h
     * 
     * @return
     */
    public static LinearLayout.LayoutParams genLLParams(int w, int h) {
        LinearLayout.LayoutParams mp = new LinearLayout.LayoutParams(w, h);
        return mp;
    }

    /**
     * 由 传入的单位dp换算为 pixel 来生成Linear layout params
     * 
     * @param w
     * @param h
     * @return
     */
    public static LinearLayout.LayoutParams genLLParamsFromDP2Pixel(int w,
            int h) {
        // Same as genLLParams, except that both dimensions first go through ScreenTools.dip2px.
        LinearLayout.LayoutParams mp = new LinearLayout.LayoutParams(
                ScreenTools.dip2px(w), ScreenTools.dip2px(h));
        return mp;
    }

    /**
     * 
     * @param mp
     * @param left
     * @param top
     * @param right
     * @param bottom
     * @return
     */
    public static RelativeLayout.LayoutParams setMargins(RelativeLayout.LayoutParams mp, int left, int top,
            int right, int bottom) {
        // Margins are stored exactly as given, with no dp conversion. Because the same object is
        // returned, setMarginTop(setMargins(genRLParams(w, h), 8, 0, 8, 0), 4) ends with left 8,
        // top 4, right 8 and bottom 0.
        mp.leftMargin = left;
        mp.rightMargin = right;
        mp.topMargin = top;
        mp.bottomMargin = bottom;

        return mp;
    }

    /**
     * 
     * @param mp
     * @param margin
     * @return
     */
    public static RelativeLayout.LayoutParams setMargins(RelativeLayout.LayoutParams mp, int margin) {
        // One value for all four sides, so setMargins(mp, 10) gives left, top, right and bottom
        // each 10.
        mp.leftMargin = margin;
        mp.rightMargin = margin;
        mp.topMargin = margin;
        mp.bottomMargin = margin;

        return mp;
    }

    public static RelativeLayout.LayoutParams setMarginLeft(RelativeLayout.LayoutParams mp, int left) {
        mp.leftMargin = left;
        return mp;
    }

    public static RelativeLayout.LayoutParams setMarginRight(RelativeLayout.LayoutParams mp, int right) {
        mp.rightMargin = right;
        return mp;
    }

    public static RelativeLayout.LayoutParams setMarginTop(RelativeLayout.LayoutParams mp, int top) {
        mp.topMargin = top;
        return mp;
    }

    public static RelativeLayout.LayoutParams setMarginBottom(RelativeLayout.LayoutParams mp, int bottom) {
        mp.bottomMargin = bottom;
        return mp;
    }

    /**
     * 将该 View 的 LayoutParams 的 gravity 设为水平居中
     * @param v
     */
    public void centerContextText(View v) {

        // A view with no layout params, such as one not yet added to a parent, is left unchanged.
        ViewGroup.LayoutParams lp = v.getLayoutParams();

        if (lp != null) {
            // This gravity places the view inside its parent (layout_gravity), not the text inside
            // the view. The two param types are unrelated, so at most one branch matches, and
            // other types such as RelativeLayout params keep their values.
            if (lp instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) lp).gravity = Gravity.CENTER_HORIZONTAL;

            }

            if (lp instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) lp).gravity = Gravity.CENTER_HORIZONTAL;

            }

            // Setting the params back makes the view request a new layout, so the changed gravity
            // takes effect.
            v.setLayoutParams(lp);
        }
    }
}
