/*
 * Shows a dialog anchored to the bottom of the screen with WeChat, Alipay and cancel buttons, and
 * reports the choice to a PaymentProcesser. WeChat sets the channel to "wx" and Alipay sets it to
 * "alipay". The cancel button, or a back-press cancel, calls onChannelDialogCancel instead.
 * Picking a channel leaves the dialog open; PaymentRunnable polls for the chosen channel and
 * dismisses the dialog itself.
 */
package com.evtania.payment.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.evtania.payment.listener.PaymentProcesser;

import lib.tan8.R;

@SuppressLint("NewApi")
public class ChannelCooser extends DialogFragment implements
		View.OnClickListener {

	public final static int CHANNEL_ID_ALIPAY = 2;
	public final static int CHANNEL_ID_WECAHT = 1;

	private final static String CHANNEL_ALIPAY = "alipay"; // pingxx字符串 阿里支付
	private final static String CHANNEL_WECHAT = "wx"; // pingxx字符串 微信支付

	private Activity mContext;
	private Dialog dialog;
	private PaymentProcesser processer;

	private Button wechatButton;
	private Button alipayButton;
	private Button cancelBtn;

	public ChannelCooser(Activity mContext, PaymentProcesser processer) {
		super();
		this.mContext = mContext;
		this.processer = processer;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = mContext.getLayoutInflater();
		// Inflated with a null root, so the layout size comes from the params passed to
		// setContentView below.
		View paymentView = inflater.inflate(R.layout.layout_payment, null);
		wechatButton = (Button) paymentView.findViewById(R.id.wechatButton);
		alipayButton = (Button) paymentView.findViewById(R.id.alipayButton);
		cancelBtn = (Button) paymentView.findViewById(R.id.btn_cancel);

		dialog = new Dialog(mContext, R.style.transparentFrameWindowStyle);
		dialog.setContentView(paymentView, new ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

		// setDialogWindowPositionAndAnim uses the dialog field, so it can only run after the
		// dialog has been assigned above.
		Window window = dialog.getWindow();
		setDialogWindowPositionAndAnim(window, R.style.main_menu_animstyle,
				Gravity.BOTTOM);
		// Touches outside do not cancel, so the dialog ends only through a button or the back key.
		dialog.setCanceledOnTouchOutside(false);

		alipayButton.setOnClickListener(this);
		wechatButton.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);

		return dialog;
	}

	/**
	 * 针对对话框窗口的位置和弹出动画，正常情况下不需要修改所有窗口位置都一样
	 * 
	 * @param window
	 * @param redId
	 */
	public void setDialogWindowPositionAndAnim(Window window, int redId,
			int gravity) {
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setWindowAnimations(redId);
		// Applies zero offsets, full width, content height and the given gravity;
		// onWindowAttributesChanged then pushes the changed attributes to the window.
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = 0;
		wl.gravity = gravity;
		wl.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// With a null processer a back-press cancel neither notifies anyone nor calls
		// super.onDismiss.
		if (processer != null) {
			processer.onChannelDialogCancel();
			super.onDismiss(dialog);
		}
	}

	@Override
	public void onClick(View v) {
		// A null processer makes every button inert, including cancel.
		if (processer == null) {
			return;
		}
		int id = v.getId();
		if (id == R.id.wechatButton) {
			processer.setChannel(CHANNEL_WECHAT);
		} else if (id == R.id.alipayButton) {
			processer.setChannel(CHANNEL_ALIPAY);
		} else if (id == R.id.btn_cancel) {
			if (processer != null) {
				// The processer is notified before the dismiss, so its cancel flag is already set
				// when the dialog goes away.
				processer.onChannelDialogCancel();
				this.dismiss();
			}
		}

	}

}
