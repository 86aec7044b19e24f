/*
 * Places an activity's content view below a colored strip as tall as the status bar, so the
 * content starts under a translucent status bar on Android 4.4 and later. Each constructor, and so
 * each build overload, calls immersive at once, which sets the activity's content view as a side
 * effect. immersive wraps the content in a vertical LinearLayout whose first child is the
 * placeholder from createPlaceHolder, sized by getStatusBarHeight. waterColor and transparent
 * later restyle that same placeholder through the shared mTitlePlaceHolder field, and mTitleColor
 * holds the color resource they fall back to.
 */
package com.evtania.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

import lib.tan8.util.TanDebug;

public class ImmersiveTitle {
    private Activity mActivity;
    /**
     * Holds a color resource id, not an ARGB value, because it is only ever passed to
     * setBackgroundResource.
     */
    private int mTitleColor = android.R.color.darker_gray;
    /**
     * Null until createPlaceHolder runs; while it is null, waterColor only stores the color and
     * transparent does nothing.
     */
    private View mTitlePlaceHolder;

    public ImmersiveTitle(Activity pActivity, View pContentView) {
        mActivity = pActivity;
        immersive(pContentView);
    }

    public ImmersiveTitle(Activity pActivity, View pContentView,
            int pTitleColor) {
        mActivity = pActivity;
        mTitleColor = pTitleColor;
        immersive(pContentView);
    }

    public static ImmersiveTitle build(Activity pActivity, View pContentView) {
        return new ImmersiveTitle(pActivity, pContentView);
    }

    public static ImmersiveTitle build(Activity pActivity, int pContentViewResID) {
        // Inflating with a null root gives the view no parent; immersive supplies fresh layout
        // params when it adds the view.
        return new ImmersiveTitle(pActivity, View.inflate(pActivity,
                pContentViewResID, null));
    }

    public static ImmersiveTitle build(Activity pActivity,
            int pContentViewResID, int pTitleColor) {
        return new ImmersiveTitle(pActivity, View.inflate(pActivity,
                pContentViewResID, null), pTitleColor);
    }

    public static ImmersiveTitle setContentView(Activity pActivity,
            int pContentViewResID, int pTitleColor) {
        return build(pActivity, pContentViewResID, pTitleColor);
    }

    public static ImmersiveTitle build(View pContentView) {
        // Only a view whose context is the Activity itself passes; a view inflated through a
        // wrapping context is rejected here.
        if (!(pContentView.getContext() instanceof Activity)) {
            throw new IllegalArgumentException(
                    "The view must be attach to a Activity");
        }
        return build((Activity) pContentView.getContext(), pContentView);
    }

    public void immersive(View pContentView) {
        // With no activity, no content view is set at all.
        if (mActivity == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
                // The translucent-status flag is or-ed into the window's current flags so the
                // other flags are kept.
                params.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | params.flags);
                // A view may have only one parent, so it is detached first; otherwise adding it to
                // the new layout throws IllegalStateException.
                if (pContentView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) (pContentView.getParent())).removeView(pContentView);
                }

                LinearLayout ll = new LinearLayout(mActivity);
                ll.setOrientation(LinearLayout.VERTICAL);

                View placeHolder = createPlaceHolder();
                // The strip takes the status bar's height and the content fills the rest, so the
                // content begins just below the area the bar covers.
                ll.addView(placeHolder, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        getStatusBarHeight()));

                ll.addView(pContentView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

                mActivity.setContentView(ll);
            } catch (Exception pE) {
                if (TanDebug.mIsDebug) {
                    pE.printStackTrace();
                }
                mActivity.setContentView(pContentView);
            }
        } else {
            mActivity.setContentView(pContentView);
        }
    }

    public void waterColor(int pColor) {
        // The stored color is also used by later createPlaceHolder calls and by
        // transparent(false).
        mTitleColor = pColor;
        if (mTitlePlaceHolder != null) {
            mTitlePlaceHolder.setBackgroundResource(pColor);
        }
    }

    public void transparent(boolean pIsTransparent) {
        if (mTitlePlaceHolder != null) {
            ViewGroup.LayoutParams params = mTitlePlaceHolder.getLayoutParams();
            // true collapses the strip to zero height with a transparent background; false
            // restores the status bar height and the color in mTitleColor. This relies on the
            // placeholder already having layout params, which immersive gives it.
            params.height = pIsTransparent ? 0 : getStatusBarHeight();
            mTitlePlaceHolder.setLayoutParams(params);
            mTitlePlaceHolder.setBackgroundResource(pIsTransparent ? android.R.color.transparent
                    : mTitleColor);
        }
    }

    public void setStatusBarColor(Activity pActivity, int pColorID) {
    }

    private static boolean isDeepRGB(int R, int G, int B) {
        double res = 0.299 * R + 0.587 * G + 0.114 * B;
        return ((int) res) >= 192;
    }

    public View createPlaceHolder() {
        // Each call replaces the stored placeholder, so waterColor and transparent affect only the
        // most recently created one.
        mTitlePlaceHolder = new View(mActivity);
        mTitlePlaceHolder.setBackgroundResource(mTitleColor);
        return mTitlePlaceHolder;
    }

    private static int TITLE_BAR_HEIGHT = 0;

    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            // read the hidden internal dimen id through reflection
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            Object dimenInstance = dimenClass.newInstance();
            Field heightField = dimenClass.getField("status_bar_height");
            // The field holds a resource id; its string form is parsed back to an int, and
            // getDimensionPixelSize turns that dimension into whole pixels.
            int statusBarHeightId = Integer.parseInt(heightField.get(dimenInstance).toString());
            statusBarHeight = mActivity.getResources().getDimensionPixelSize(statusBarHeightId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }
}
