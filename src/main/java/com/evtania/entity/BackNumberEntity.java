package com.evtania.entity;

/**
 * A server reply carrying a state number in "code".
 */
public class BackNumberEntity {

	private int code;

	public int getCode() {
		return code;
	}
}
