/*
 * Stand-in for the SweetAlertDialog library, which no registry serves: a Dialog built in code
 * with an optional warning mark or spinner, a title, a content text and confirm/cancel buttons.
 */
package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SweetAlertDialog extends Dialog implements View.OnClickListener {

	public static final int NORMAL_TYPE = 0;
	/**
	 * WARNING_TYPE is 1 and PROGRESS_TYPE 2 in this stub, whereas the SweetAlertDialog library
	 * numbers them 3 and 5 and uses 1 and 2 for its error and success types.
	 */
	public static final int WARNING_TYPE = 1;
	public static final int PROGRESS_TYPE = 2;

	public interface OnSweetClickListener {
		void onClick(SweetAlertDialog sweetAlertDialog);
	}

	public static class ProgressHelper {
		private final ProgressBar mBar;

		private ProgressHelper(ProgressBar bar) {
			mBar = bar;
		}

		public void setBarColor(int color) {
			mBar.setIndeterminateTintList(ColorStateList.valueOf(color));
		}
	}

	private final TextView mTitle;
	private final TextView mContent;
	private final Button mConfirm;
	private final Button mCancel;
	private final ProgressHelper mProgressHelper;
	private OnSweetClickListener mConfirmListener;
	private OnSweetClickListener mCancelListener;

	public SweetAlertDialog(Context context) {
		this(context, NORMAL_TYPE);
	}

	public SweetAlertDialog(Context context, int alertType) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = dp(16);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		root.setPadding(pad, pad, pad, pad);
		root.setBackgroundColor(Color.WHITE);

		// The warning type shows an orange "!" above the title.
		TextView mark = new TextView(context);
		mark.setText("!");
		mark.setTextSize(40);
		mark.setTextColor(Color.parseColor("#F8BB86"));
		mark.setGravity(Gravity.CENTER);
		mark.setVisibility(alertType == WARNING_TYPE ? View.VISIBLE : View.GONE);
		root.addView(mark);

		ProgressBar bar = new ProgressBar(context);
		bar.setIndeterminate(true);
		bar.setVisibility(alertType == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
		root.addView(bar);
		mProgressHelper = new ProgressHelper(bar);

		mTitle = new TextView(context);
		mTitle.setTextSize(20);
		mTitle.setTextColor(Color.parseColor("#575757"));
		mTitle.setTypeface(Typeface.DEFAULT_BOLD);
		mTitle.setGravity(Gravity.CENTER);
		mTitle.setPadding(0, pad / 2, 0, pad / 2);
		root.addView(mTitle);

		mContent = new TextView(context);
		mContent.setTextSize(15);
		mContent.setTextColor(Color.parseColor("#797979"));
		mContent.setGravity(Gravity.CENTER);
		mContent.setVisibility(View.GONE);
		root.addView(mContent);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.CENTER);
		buttons.setPadding(0, pad, 0, 0);
		mCancel = button(context, "Cancel", "#D0D0D0");
		mCancel.setVisibility(View.GONE);
		buttons.addView(mCancel);
		mConfirm = button(context, "OK", "#AEDEF4");
		// The progress type has no button: the code that shows it also dismisses it.
		mConfirm.setVisibility(alertType == PROGRESS_TYPE ? View.GONE : View.VISIBLE);
		buttons.addView(mConfirm);
		root.addView(buttons);

		setContentView(root);
	}

	private Button button(Context context, String text, String color) {
		Button button = new Button(context);
		button.setText(text);
		button.setTextColor(Color.WHITE);
		button.setBackgroundColor(Color.parseColor(color));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(dp(8), 0, dp(8), 0);
		button.setLayoutParams(lp);
		button.setOnClickListener(this);
		return button;
	}

	private int dp(int dp) {
		return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}

	public ProgressHelper getProgressHelper() {
		return mProgressHelper;
	}

	public SweetAlertDialog setTitleText(String text) {
		mTitle.setText(text);
		return this;
	}

	public SweetAlertDialog setContentText(String text) {
		mContent.setText(text);
		mContent.setVisibility(View.VISIBLE);
		return this;
	}

	public SweetAlertDialog setConfirmText(String text) {
		mConfirm.setText(text);
		return this;
	}

	public SweetAlertDialog setCancelText(String text) {
		mCancel.setText(text);
		return this;
	}

	public SweetAlertDialog showCancelButton(boolean show) {
		mCancel.setVisibility(show ? View.VISIBLE : View.GONE);
		return this;
	}

	public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
		mConfirmListener = listener;
		return this;
	}

	public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
		mCancelListener = listener;
		return this;
	}

	// A button without a listener just dismisses the dialog.
	@Override
	public void onClick(View v) {
		OnSweetClickListener listener = v == mConfirm ? mConfirmListener : mCancelListener;
		if (listener != null) {
			listener.onClick(this);
		} else {
			// Without a listener this stub dismisses at once; the library calls
			// dismissWithAnimation, which plays an exit animation first.
			dismiss();
		}
	}
}
