/*
 * Holds a response made of an integer code and a nested ProductInfo result, which carries amount,
 * body, subject, type and channel as strings. Every field is reached through a plain getter and
 * setter pair. Both toString methods print every field, and the outer one embeds the nested one's
 * text for logging.
 */
package com.evtania.payment.entity;

import lib.tan8.entity.BaseEntity;

public class ProductEntity extends BaseEntity {
	private static final long serialVersionUID = -7142409109545863105L;
	private ProductInfo result;
	private int code;

	public ProductInfo getResult() {
		return result;
	}

	public void setResult(ProductInfo result) {
		this.result = result;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "ProductEntity [result=" + result + ", code=" + code + "]";
	}

	/**
	 * Static nested, so it can be built without an outer ProductEntity; amount is kept as a string
	 * rather than a number.
	 */
	static public class ProductInfo {
		private String amount;
		private String body;
		private String subject;
		private String type;
		private String channel;

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public String getAmount() {
			return this.amount;
		}

		public void setBody(String body) {
			this.body = body;
		}

		public String getBody() {
			return this.body;
		}

		public void setSubject(String subject) {
			this.subject = subject;
		}

		public String getSubject() {
			return this.subject;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getType() {
			return this.type;
		}

		public String getChannel() {
			return channel;
		}

		public void setChannel(String channel) {
			this.channel = channel;
		}

		@Override
		public String toString() {
			return "ProductInfo [amount=" + amount + ", body=" + body
					+ ", subject=" + subject + ", type=" + type + ", channel="
					+ channel + "]";
		}

	}
}
