/*
 * Lets an object receive an activity's result arguments; PaymentRunnable implements it to learn
 * the payment outcome.
 */
package com.evtania.listener;

import android.content.Intent;

public interface OnActivityResultable {
	public void onActivityResult(int requestCode, int resultCode, Intent data);
}
