/*
 * Placeholder shown when a list or grid has nothing to display, in one of three looks: a default
 * background image, a no-content message or a load-error message. setModel rebuilds the single
 * centred child for the chosen look. setMsg and setImage find that child's parts by the platform
 * ids text1 and icon, so they act only after setModel, and only if the look has those parts.
 * bindList makes the placeholder an adapter view's empty view.
 */
package com.evtania.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lib.tan8.R;

import org.apache.http.util.TextUtils;

public class NullDataView extends FrameLayout {
    /**
     * One params object is shared by every content view that setModel adds.
     */
    private FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    public enum Model {
        DefaultBg, NoData, DataError
    }

    private Model model = Model.DefaultBg;

    /**
     * 列表为空的View
     *
     * @param adapterView list or grid
     * @return 绑定为空视图的NullDataView
     */
    public static NullDataView bindList(AdapterView adapterView) {
        // The list is replaced in its parent by a new FrameLayout that holds the placeholder
        // beneath the list. addView appends this frame as the parent's last child. If the parent
        // is not a ViewGroup, for instance when the list is detached, the placeholder is returned
        // unattached and is not set as the empty view.
        if (adapterView == null) {
            throw new IllegalArgumentException("AdapterView must be not null");
        }
        Context context = adapterView.getContext();
        NullDataView nullView = new NullDataView(adapterView.getContext());
        ViewParent viewParent = adapterView.getParent();
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(adapterView);
            FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.addView(nullView);
            frameLayout.addView(adapterView);
            ((ViewGroup) viewParent).addView(frameLayout);
            adapterView.setEmptyView(nullView);
        }
        return nullView;
    }

    public NullDataView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The code-only constructor always shows the default background.
     */
    public NullDataView(Context context) {
        super(context);
        setModel(model);
    }

    public NullDataView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        String msg = null;
        Drawable drawable = null;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.NullDataView);
            // The model attribute indexes Model in declaration order, with 0 meaning DefaultBg. A
            // value outside 0 to 2 throws ArrayIndexOutOfBoundsException.
            int modelIndex = typedArray.getInt(R.styleable.NullDataView_model, 0);
            model = Model.values()[modelIndex];

            msg = typedArray.getString(R.styleable.NullDataView_android_text);

            drawable = typedArray.getDrawable(R.styleable.NullDataView_image);
            typedArray.recycle();
        }
        setModel(model);
        // 内容视图创建后再应用文字和图片属性
        setMsg(msg);
        setImage(drawable);
    }

    private View mContentView;

    public void setModel(Model model) {
        // A null model is ignored. Otherwise the old content is dropped, together with any text,
        // image or click listener set on it.
        if (model != null) {
            this.model = model;
            removeAllViews();
            mContentView = null;
            switch (model) {
                case DefaultBg:
                    mContentView = createDefaultView();
                    break;
                case NoData:
                    mContentView = createNoDataView();
                    break;
                case DataError:
                    mContentView = createDataErrorView();
                    break;
                default:
                    break;
            }
            layoutParams.gravity = Gravity.CENTER;
            addView(mContentView, layoutParams);
        }
    }

    public void setMsg(String msg) {
        // Null or empty text keeps the current message. DefaultBg has no text1 view, so nothing
        // changes there.
        if (!TextUtils.isEmpty(msg)) {
            TextView textView = (TextView) findViewById(android.R.id.text1);
            if (textView != null) {
                textView.setText(msg);
            }
        }
    }

    public void setImage(Drawable drawable) {
        if (drawable != null) {
            ImageView iconView = (ImageView) findViewById(android.R.id.icon);
            if (iconView != null) {
                iconView.setImageDrawable(drawable);
            }
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Only the content view's area takes clicks, and the listener must be set again after each
        // setModel.
        mContentView.setOnClickListener(l);
    }

    public View createDataErrorView() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Built with createDefaultView so it carries the icon id that setImage looks up; its image
        // is then replaced.
        ImageView iconView = createDefaultView();
        iconView.setImageResource(R.drawable.uib_icon_nocontent);
        layout.addView(iconView);

        TextView textView = createTextView();
        textView.setText(R.string.msg_load_error);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, 10, 0, 0);
        layout.addView(textView);
        return layout;
    }

    public View createNoDataView() {
        // Reuses the error layout and swaps only the message, so both looks share the same
        // structure and ids.
        View errorView = createDataErrorView();
        TextView msg = (TextView) errorView.findViewById(android.R.id.text1);
        msg.setText(R.string.str_error_no_content);
        return errorView;
    }

    public ImageView createDefaultView() {
        ImageView imageView = new ImageView(getContext());
        imageView.setId(android.R.id.icon);
        imageView.setImageResource(R.drawable.bg_dynamic_tan8);
        return imageView;
    }

    public TextView createTextView() {
        TextView textView = new TextView(getContext());
        textView.setId(android.R.id.text1);
        return textView;
    }


}
