/*
 * Builds and shows a rounded, configurable prompt dialog with optional description, author and
 * content text and two clickable text buttons. Chained setters store colors, texts, listeners,
 * gravity, animation and width in fields. showDialog then inflates the layout, applies those
 * values and returns the shown Dialog. Settings only take effect if they are made before
 * showDialog, because they are read once there and later changes do not reach a dialog that is
 * already shown.
 */
package com.evtania.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evtania.util.UIBeautify;

import lib.tan8.R;
import lib.tan8.util.ScreenTools;

public class GoodMarkBegDialog implements View.OnClickListener
{
    protected String tag = GoodMarkBegDialog.class.getSimpleName();
    private View.OnClickListener leftClick;
    private View.OnClickListener rightClick;

    private String tx_desc, tx_author, tx_content, tx_left, tx_right;
    private TextView mTv_desc, mTv_author, mTv_content, mTv_left, mTv_right;
    private Activity mContext;

    private View view;
    private Dialog dialog;

    private int bgColor = UIBeautify.COLOR_PAGE_BG_WHITE;
    private int strokeColor = UIBeautify.COLOR_PAGE_BG_WHITE;
    private int rightColor = UIBeautify.COLOR_TEXT_SELECTED;

    private int gravity = Gravity.CENTER;
    private int anim = R.style.anim_left_in_out_left;

    /**
     * Zero means no explicit width, and showDialog then uses MATCH_PARENT instead. Any nonzero
     * value is passed to the window width as given.
     */
    private int width = 0;

    /**
     * Each setter stores one value and returns this, so calls can be chained before showDialog.
     */
    public GoodMarkBegDialog setBgColor(int bgColor)
    {
        this.bgColor = bgColor;
        return this;
    }

    public GoodMarkBegDialog setStrokeColor(int strokeColor)
    {
        this.strokeColor = strokeColor;
        return this;
    }

    public GoodMarkBegDialog setRightColor(int rightColor)
    {
        this.rightColor = rightColor;
        return this;
    }

    public GoodMarkBegDialog setTx_desc(String tx_desc)
    {
        this.tx_desc = tx_desc;
        return this;
    }

    public GoodMarkBegDialog setTx_author(String tx_author)
    {
        this.tx_author = tx_author;
        return this;
    }

    public GoodMarkBegDialog setTx_content(String tx_content)
    {
        this.tx_content = tx_content;
        return this;
    }

    public GoodMarkBegDialog setTx_left(String tx_left)
    {
        this.tx_left = tx_left;
        return this;
    }

    public GoodMarkBegDialog setTx_right(String tx_right)
    {
        this.tx_right = tx_right;
        return this;
    }

    public GoodMarkBegDialog setLeftClick(View.OnClickListener listener)
    {
        leftClick = listener;
        return this;
    }

    public GoodMarkBegDialog setRightClick(View.OnClickListener listener)
    {
        rightClick = listener;
        return this;
    }

    public GoodMarkBegDialog setGravity(int gra)
    {
        this.gravity = gra;
        return this;
    }

    public GoodMarkBegDialog setAnim(int res)
    {
        anim = res;
        return this;
    }

    public GoodMarkBegDialog setWidth(int width)
    {
        this.width = width;
        return this;
    }

    /**
     * Each call inflates a fresh view and creates a new Dialog, replacing the view, dialog and
     * TextView fields from any earlier call. The caller keeps the returned Dialog to dismiss it.
     */
    public Dialog showDialog(Activity context)
    {
        mContext = context;
        view = context.getLayoutInflater().inflate(R.layout.dialog_beg_mark, null);
        View bg = view.findViewById(R.id.ll_root);

        int strokeWidth = 1; // 边框宽度
        int roundRadius = ScreenTools.dip2px(15); // 圆角半径
        // This local copy shadows the field of the same name; both hold the same value here.
        int strokeColor = this.strokeColor;//边框颜色
        int fillColor = bgColor;//内部填充颜色

        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(fillColor);
        gd.setCornerRadius(roundRadius);
        gd.setStroke(strokeWidth, strokeColor);
        // Replaces the root view's background with the rounded drawable: 15dp corners and a 1px
        // border.
        bg.setBackgroundDrawable(gd);

        mTv_desc = (TextView) view.findViewById(R.id.tv_desc);
        mTv_author = (TextView) view.findViewById(R.id.tv_author);
        mTv_content = (TextView) view.findViewById(R.id.tv_content);
        mTv_left = (TextView) view.findViewById(R.id.tv_left);
        mTv_right = (TextView) view.findViewById(R.id.tv_right);

        dialog = new Dialog(context, R.style.transparentFrameWindowStyle);

        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.getDecorView().setPadding(0, 0, 0, 0);

        // 设置显示动画
        window.setWindowAnimations(anim);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = 0;
        // 设置显示位置
        wl.gravity = gravity;

        // Example: setWidth(600) gives a 600px-wide window, while leaving width at 0 makes the
        // window fill the available width.
        wl.width = width == 0 ? WindowManager.LayoutParams.MATCH_PARENT : width;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // Text is applied after show() to views already in the dialog. A null or empty string
        // leaves the layout's own text in place for the description, content and both buttons;
        // only the author line is hidden instead.
        if (!TextUtils.isEmpty(tx_desc))
            mTv_desc.setText(tx_desc);

        if (!TextUtils.isEmpty(tx_author))
            mTv_author.setText(tx_author);
        else
            mTv_author.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(tx_content))
            mTv_content.setText(tx_content);

        if (!TextUtils.isEmpty(tx_left))
            mTv_left.setText(tx_left);

        if (!TextUtils.isEmpty(tx_right))
            mTv_right.setText(tx_right);

        // The right button color is always set, and falls back to the selected-text color when
        // setRightColor was not called.
        mTv_right.setTextColor(rightColor);

        // Listeners are attached only when supplied. Either way, tapping outside cancels the
        // dialog because of setCanceledOnTouchOutside above.
        if (leftClick != null)
        {
            mTv_left.setOnClickListener(leftClick);
        }

        if (rightClick != null)
        {
            mTv_right.setOnClickListener(rightClick);
        }

        return dialog;
    }

    @Override
    public void onClick(View view)
    {

    }
}
