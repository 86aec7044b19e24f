/*
 * Runs one payment on a background thread and drives the UI through a Handler on the main looper.
 * run asks for the channel dialog, then polls every 500 ms until ChannelCooser sets a channel or
 * the user cancels. It then requests an order and, if the reply parses as a BillEntity, hands the
 * raw reply to the payment activity. Next it polls until onActivityResult stores the result
 * intent, and on success it polls the order-status URL every second until the code is no longer
 * -1. channelStr, isNeedToWait, isThreadCanceled and payResult are written on the main thread and
 * read by the worker thread.
 */
package com.evtania.payment.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.evtania.entity.BackNumberEntity;
import com.evtania.listener.OnActivityResultable;
import com.evtania.payment.entity.BillEntity;
import com.evtania.payment.entity.ProductRequestInfo;
import com.evtania.payment.listener.PaymentProcesser;
import com.evtania.payment.ui.ChannelCooser;
import com.evtania.util.Logger;

import lib.tan8.util.CommonConstant;
import lib.tan8.util.VolleyUtil;

public class PaymentRunnable implements Runnable, OnActivityResultable,
		PaymentProcesser {
	/**
	 * Both methods run on the main thread through the handler, and only while mContext is
	 * non-null.
	 */
	public static interface PayCallback {
		public void onPaySuccess();

		public void onPayFailed(String msg);
	}

	/**
	 * Message codes for the handler; EVENT_CONNECT_PINGXX launches the payment activity, and the
	 * others are UI steps.
	 */
	public static final int UI_SHOW_CHANNEL_DIALOG = 0x01;
	public static final int UI_SHOW_CHANNEL_DISMISS = 0x02;
	public static final int UI_SKIPTO_SUCCESS_PAGE = 0x03; // 跳转到提交成功界面
	public static final int UI_SHOW_ERROR = 0x04;
	public static final int UI_SHOW_ING_NOTIFY = 0x05;
	public static final int UI_CLOSE_ING_NOTIFY = 0x06;
	public static final int EVENT_CONNECT_PINGXX = 0x07; // 调用pingxx

	public static final int APP_TYPE_PIANOSHEET_MASTER = 1;
	public static final int APP_TYPE_TAN8 = 2;

	public static final String ProductID_YM = "tan8_vip_ym";
	public static final String ProductID_YD = "tan8_vip_yd";
	public static final String ProductID_YJ = "tan8_vip_yj";
	public static final String ProductID_YN = "tan8_vip_yn";
	public static final String ProductID_ZU = "tan8_vip_zu";

	// 向服务端请求订单的链接
	public static String url_payrequestToServer = "https://www.music-shop.example/codeindex.php?c=alipay&m=ping_pay_android&instrumentType=%s";
	/**
	 * The %s is filled with the bill's order number when polling for the order state.
	 */
	public static String url_queryIsPaySuccess = "https://www.music-shop.example/codeindex.php?c=alipay&m=payment_success&billid=%s";
	public static String url_urlAfterPaySuccess = "https://www.music-shop.example/codeindex.php?c=alipay&m=update_vip";

	/**
	 * Values of the pay_result extra: SUCCESS leads to the status poll, CANCEL to a cancel
	 * message, and any other value to a generic failure.
	 */
	public static final String CANCEL = "cancel";
	public static final String INVAILD = "invalid";
	public static final String FAIL = "fail";
	public static final String SUCCESS = "success";

	/**
	 * Passed to startActivityForResult and matched again in onActivityResult.
	 */
	public static final int REQUEST_CODE_PAYMENT = 21;

	/**
	 * Codes returned by the order-status query: -1 keeps the poll going, 1 reports success, and 0
	 * reports failure.
	 */
	private static final int STATE_SUCCESS = 1;
	private static final int STATE_FAIL = 0;
	private static final int STATE_WAITING = -1;

	private PayCallback mPayCallback;
	private String prodcutId;

	private String tag = PaymentRunnable.class.getSimpleName();
	private Activity mContext;
	private Handler mUIHandler;
	private ChannelCooser mChannelCooser;
	/**
	 * Cleared by onActivityResult to release the worker from its wait for the payment activity.
	 */
	private boolean isNeedToWait = true;
	private boolean isServerResultWaiting = true;

	private String channelStr = "";
	private SweetAlertDialog mProgressDialog;
	private boolean isThreadCanceled = false;
	private static Thread thread;
	private Intent payResult;

	/**
	 * payCallback 为异步通知 结果，不需回调结果也为 null 一般用于 支付宝支付 活 微信支付 之后的页面跳转
	 * */
	public static void exec(String prodcutId, Activity mContext,
			PayCallback payCallback) {
		// Each call starts a new thread and overwrites the static reference, so earlier threads
		// keep running unreferenced.
		thread = new Thread(new PaymentRunnable(prodcutId, mContext,
				payCallback));
		thread.start();
	}

	public PaymentRunnable(String prodcutId, Activity mContext,
			PayCallback payCallback) {
		// The handler is bound to the main looper, so this constructor can run on any thread.
		this.mUIHandler = genUIinteractHandler();
		this.mContext = mContext;
		this.prodcutId = prodcutId;
		this.mPayCallback = payCallback;
	}

	/**
	 * 调用 pingx++ 进行支付
	 * */
	public static void callPxxToPay(Activity context, String chargeStr) {

		Intent intent = new Intent();
		String packageName = context.getPackageName();
		// The target activity name is built from the app's own package plus
		// .wxapi.WXPayEntryActivity. The charge string travels in the extra, and the result comes
		// back to context's onActivityResult with request code 21.
		ComponentName componentName = new ComponentName(packageName,
				packageName + ".wxapi.WXPayEntryActivity");
		intent.setComponent(componentName);
		intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", chargeStr);
		context.startActivityForResult(intent, REQUEST_CODE_PAYMENT);

	}

	private Handler genUIinteractHandler() {
		return new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case UI_SHOW_CHANNEL_DIALOG:
					showChannelDialog();
					break;
				case UI_SHOW_CHANNEL_DISMISS:
					dismissChannelDialog();
					break;
				case UI_SHOW_ERROR:
					// With a null callback the failure message is simply dropped.
					if (mContext != null && mPayCallback != null) {
						mPayCallback.onPayFailed(String.valueOf(msg.obj));
					}
					break;
				case UI_SKIPTO_SUCCESS_PAGE:
					if (mContext != null && mPayCallback != null) {
						mPayCallback.onPaySuccess();
					}
					break;
				case UI_SHOW_ING_NOTIFY:
					if (mContext != null) {
						// A new progress dialog is built each time, overwriting any earlier
						// reference.
						mProgressDialog = genAlertDialog();
						mProgressDialog.show();
						Toast.makeText(mContext, "正在支付中", Toast.LENGTH_SHORT)
								.show();
					}
					break;
				case UI_CLOSE_ING_NOTIFY:
					if (mProgressDialog != null && mProgressDialog.isShowing())
						mProgressDialog.dismiss();
					break;
				case EVENT_CONNECT_PINGXX:
					callPxxToPay(mContext, String.valueOf(msg.obj));
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	public void run() {
		mUIHandler.sendEmptyMessage(UI_SHOW_CHANNEL_DIALOG);

		// channelStr starts as "", so this loop runs until setChannel is called. Each pass sleeps
		// first and then checks the cancel flag, so a cancel is noticed within about 500 ms.
		while (TextUtils.equals(channelStr, "")) {
			SystemClock.sleep(500);
			if (isThreadCanceled) {
				mUIHandler.sendMessage(getMsg(UI_SHOW_ERROR, "您已经取消了本次购买 感谢关照"));
				return;
			}
		}

		// Both messages queue on the main looper in order, so the chooser closes before the
		// progress dialog appears.
		mUIHandler.sendEmptyMessage(UI_SHOW_CHANNEL_DISMISS);
		mUIHandler.sendEmptyMessage(UI_SHOW_ING_NOTIFY);

		// For example, a current type of 0 gives an instrumentType of "1"; app_type is fixed at 2.
		ProductRequestInfo entity = new ProductRequestInfo(channelStr,
				prodcutId, 2, String.valueOf(CommonConstant
						.getCurrentIntType() + 1));
		// A blocking network call on the worker thread; instrumentType is also placed into the
		// URL.
		String orderInfo = VolleyUtil.readHttpString(String.format(url_payrequestToServer, entity.instrumentType),
				entity, ProductRequestInfo.class, true); // 获取订单信息

		BillEntity billInfo = null;
		try {
			// A parse failure is caught and leaves billInfo null, which is then handled as a
			// failed order request.
			billInfo = VolleyUtil.strToObjByGson(BillEntity.class, orderInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Logger.w(tag, "服务器返回信息: " + orderInfo + "  " + billInfo);

		if (billInfo == null) {// 「订单信息」 为「空」，请求后台失败
			mUIHandler.sendEmptyMessage(UI_CLOSE_ING_NOTIFY);
			mUIHandler.sendMessage(getMsg(UI_SHOW_ERROR, "获取订单信息失败 请重新再试"));
		} else {// 「订单信息」不为「空」，调用「pingpp」进行「实际支付」
			// With no activity, nothing more is sent and run simply ends.
			if (mContext != null) {
				mUIHandler.sendMessage(getMsg(EVENT_CONNECT_PINGXX, orderInfo));
				isNeedToWait = true;

				while (true) {// 等待「APP」与「PINGPP」交互「完成」
					if (isNeedToWait) {
						SystemClock.sleep(500);
						if (isThreadCanceled) {
							mUIHandler.sendEmptyMessage(UI_CLOSE_ING_NOTIFY);
							mUIHandler.sendMessage(getMsg(UI_SHOW_ERROR,
									"您已经取消了本次购买 感谢关照"));
							return;
						}
						continue;// 继续尝试等待
					} else {// 「APP」与「PINGPP」交互「完成」，继续与「服务器」进行交互，发送「订单完成」通知，同时等待「服务器」返回结果
						// payResult is set in the same call that clears isNeedToWait.
						String result = payResult.getExtras().getString(
								"pay_result");

						mUIHandler.sendEmptyMessage(UI_CLOSE_ING_NOTIFY);

						// Only a SUCCESS result goes on to ask the server for the order status.
						if (TextUtils.equals(result, SUCCESS)) {

							isServerResultWaiting = true;

							BackNumberEntity isSuccess = null;

							// 向服务器发送交互，尝试获取「订单状态」
							while (isServerResultWaiting) {
								isSuccess = VolleyUtil
										.readHttpObject(
												String.format(
														url_queryIsPaySuccess,
														billInfo.getOrder_no()),
												BackNumberEntity.class, false);

								// A code of -1 sleeps 1 s and asks again, with no limit on the
								// number of attempts.
								if (isSuccess.getCode() == STATE_WAITING) {// 「后台」正在等待「pingpp」的结果，继续保持等待。
									SystemClock.sleep(1000);
									continue;
								} else
									isServerResultWaiting = false;// 「返回结果」有「消息」
							}

							// 尝试获取「消息」，尝试成功
							if (isSuccess.getCode() == STATE_FAIL) {
								mUIHandler
										.sendMessage(getMsg(UI_SHOW_ERROR,
												"本次购买失败 感谢关照"));
								return;
							} else if (isSuccess.getCode() == STATE_SUCCESS) {
								mUIHandler.sendEmptyMessage(UI_SKIPTO_SUCCESS_PAGE);
							}
							// A code other than 0 or 1 ends here without any callback.
							return;

						} else {// 「APP」与「PINGPP」交互「失败」
							// The error and extra messages are read only for the log line below.
							String errorMsg = payResult.getExtras().getString(
									"error_msg");
							String extraMsg = payResult.getExtras().getString(
									"extra_msg");
							// A cancel inside the payment activity gets the same message as
							// cancelling the channel dialog.
							if (TextUtils.equals(result, CANCEL)) {
								mUIHandler
										.sendMessage(getMsg(UI_SHOW_ERROR,
												"您已经取消了本次购买 感谢关照"));
								return;
							}
							Logger.ltf(tag, "本次支付失败 info from pingxx:"
									+ result + " " + errorMsg + "  extra:"
									+ extraMsg);

							mUIHandler.sendMessage(getMsg(UI_SHOW_ERROR,
									"本次购买失败 感谢关照"));

							return;
						}

					}
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The test is an OR. Any result with request code 21 clears the wait, and so does
		// RESULT_OK under any request code; for example, requestCode 5 with resultCode RESULT_OK
		// also passes.
		Logger.w(tag, "收到回调");
		/** 支付页面返回处理 */
		if (requestCode == REQUEST_CODE_PAYMENT
				|| resultCode == Activity.RESULT_OK) {
			payResult = data;
			isNeedToWait = false;
		}
	}

	@Override
	public void setChannel(String channel) {
		// A non-empty value ends the channel-polling loop in run.
		this.channelStr = channel;
	}

	@Override
	public void onChannelDialogCancel() {
		// This flag is read by both waiting loops in run.
		isThreadCanceled = true;
	}

	protected void dismissChannelDialog() {
		// The isRemoving check avoids dismissing a chooser that is already being taken down.
		if (mChannelCooser != null && !mChannelCooser.isRemoving()) {
			mChannelCooser.dismiss();
		}
	}

	protected void showChannelDialog() {
		// Replaces any existing chooser; the old one is dismissed only if it is visible.
		if (mChannelCooser != null) {
			if (mChannelCooser.isVisible())
				mChannelCooser.dismiss();
			mChannelCooser = null;
		}
		if (mContext != null) {
			mChannelCooser = new ChannelCooser(mContext, this);
			mChannelCooser.show(mContext.getFragmentManager(), "mChannelChooser");
		}
	}

	private Message getMsg(int event, String obj) {
		// Message.obtain takes a message from the pool. An empty or null obj leaves obj null, so
		// the handler's String.valueOf then yields "null".
		Message msg = Message.obtain();
		msg.what = event;
		if (!TextUtils.isEmpty(obj))
			msg.obj = obj;
		return msg;
	}

	public SweetAlertDialog genAlertDialog() {

		SweetAlertDialog pDialog = new SweetAlertDialog(mContext,
				SweetAlertDialog.PROGRESS_TYPE);
		pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
		pDialog.setTitleText("支付中");
		// The dialog is not cancelable, so only UI_CLOSE_ING_NOTIFY closes it.
		pDialog.setCancelable(false);
		return pDialog;
	}
}
