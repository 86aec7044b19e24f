/*
 * Carries the channel, product id, app type and instrument type that PaymentRunnable sends to the
 * server when it asks for an order.
 */
package com.evtania.payment.entity;

import lib.tan8.entity.BaseEntity;

public class ProductRequestInfo extends BaseEntity {
	private static final long serialVersionUID = -3448253096692278957L;

	public String channel;
	public String product_id;
	public int app_type;
	/**
	 * Has no getter or setter; PaymentRunnable reads this public field directly to fill the order
	 * URL's query parameter.
	 */
	public String instrumentType;

	public int getApp_type() {
		return app_type;
	}

	public void setApp_type(int app_type) {
		this.app_type = app_type;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	/**
	 * PaymentRunnable passes app_type 2 and the instrument type as the current type plus one, as a
	 * string.
	 */
	public ProductRequestInfo(String channel, String product_id,
			int app_type, String instrumentType) {
		super();
		this.channel = channel;
		this.product_id = product_id;
		this.app_type = app_type;
		this.instrumentType = instrumentType;
	}

}
