package com.evtania.payment.listener;

/**
 * Receives the outcome of the payment channel dialog.
 */
public interface PaymentProcesser {

	/**
	 * @param channel the Ping++ channel name, e.g. "alipay" or "wx"
	 */
	void setChannel(String channel);

	void onChannelDialogCancel();
}
