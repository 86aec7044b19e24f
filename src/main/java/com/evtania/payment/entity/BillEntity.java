package com.evtania.payment.entity;

/**
 * The order (Ping++ charge) the server returns for a purchase; only its order number is read.
 */
public class BillEntity {

	private String order_no;

	public String getOrder_no() {
		return order_no;
	}

}
