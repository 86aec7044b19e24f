package lib.tan8.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import lib.tan8.util.ScreenTools;
import lib.tan8.util.ViewHelper;

/**
 * Base of the lib's dialogs. The content view is made (createContentView) and wired (initViews)
 * in the constructor, so subclasses can fill it right after super(); the Dialog itself, with the
 * style, width and height set so far, is made on the first show().
 */
public abstract class DialogManager implements View.OnClickListener {

    protected Context    mContext;
    protected ViewHelper mViewHelper;
    private   View       mContentView;
    private   Dialog     mDialog;
    private   int        mStyle;
    private   int        mWidth  = WindowManager.LayoutParams.WRAP_CONTENT;
    private   int        mHeight = WindowManager.LayoutParams.WRAP_CONTENT;

    public DialogManager(Context context) {
        mContext = context;
        mContentView = createContentView();
        mViewHelper = new ViewHelper(this, mContentView);
        initViews();
    }

    protected abstract View createContentView();

    /** Called once the content view and mViewHelper exist: set listeners here. */
    protected abstract void initViews();

    /** Dialog theme; takes effect if set before the first show(). */
    public void setStyle(int style) {
        mStyle = style;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public int getScreenWidth() {
        return ScreenTools.getScreenWidth();
    }

    public int getScreenHeight() {
        return ScreenTools.getScreenHeight();
    }

    public View findViewById(int id) {
        return mContentView.findViewById(id);
    }

    public void show() {
        if (mDialog == null) {
            mDialog = new Dialog(mContext, mStyle);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(mContentView);
        }
        mDialog.show();
        mDialog.getWindow().setLayout(mWidth, mHeight);
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /** Subclasses handle their own views and call super first. */
    @Override
    public void onClick(View v) {
    }
}
