/*
 * Stand-in for the drakeet MaterialDialog library: the served 1.3.1 lacks showInput and
 * getInputText, which the code calls. A Dialog built in code with a title, a message, an input
 * field shown by showInput(hint), and positive/negative buttons.
 */
package me.drakeet.materialdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialDialog {

	private final Dialog mDialog;
	private final TextView mTitle;
	private final TextView mMessage;
	private final EditText mInput;
	private final Button mNegative;
	private final Button mPositive;

	public MaterialDialog(Context context) {
		mDialog = new Dialog(context);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) (24 * context.getResources().getDisplayMetrics().density);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad / 2);
		root.setBackgroundColor(Color.WHITE);

		mTitle = new TextView(context);
		mTitle.setTextSize(20);
		mTitle.setTextColor(Color.BLACK);
		mTitle.setTypeface(Typeface.DEFAULT_BOLD);
		mTitle.setVisibility(View.GONE);
		root.addView(mTitle);

		mMessage = new TextView(context);
		mMessage.setTextSize(16);
		mMessage.setTextColor(Color.DKGRAY);
		mMessage.setPadding(0, pad / 2, 0, 0);
		mMessage.setVisibility(View.GONE);
		root.addView(mMessage);

		mInput = new EditText(context);
		mInput.setSingleLine(true);
		mInput.setVisibility(View.GONE);
		root.addView(mInput);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.END);
		buttons.setPadding(0, pad / 2, 0, 0);
		mNegative = button(context);
		buttons.addView(mNegative);
		mPositive = button(context);
		buttons.addView(mPositive);
		root.addView(buttons);

		mDialog.setContentView(root);
	}

	private Button button(Context context) {
		Button button = new Button(context);
		button.setBackgroundColor(Color.TRANSPARENT);
		button.setTextColor(Color.parseColor("#009688"));
		button.setVisibility(View.GONE);
		return button;
	}

	public MaterialDialog setTitle(CharSequence title) {
		mTitle.setText(title);
		mTitle.setVisibility(View.VISIBLE);
		return this;
	}

	public MaterialDialog setMessage(CharSequence message) {
		mMessage.setText(message);
		mMessage.setVisibility(View.VISIBLE);
		return this;
	}

	public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
		mPositive.setText(text);
		mPositive.setOnClickListener(listener);
		mPositive.setVisibility(View.VISIBLE);
		return this;
	}

	public MaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
		mNegative.setText(text);
		mNegative.setOnClickListener(listener);
		mNegative.setVisibility(View.VISIBLE);
		return this;
	}

	public void show() {
		mDialog.show();
	}

	// Shows the dialog with the input field, the hint in it.
	public void showInput(String hint) {
		mInput.setHint(hint);
		mInput.setVisibility(View.VISIBLE);
		mDialog.show();
	}

	public String getInputText() {
		return mInput.getText().toString();
	}

	public void dismiss() {
		mDialog.dismiss();
	}
}
