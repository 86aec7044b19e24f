/*
 * Stand-in for the Ping++ payment entry (WeChat Pay / Alipay), which cannot be had here: it takes
 * the charge and answers at once, as Ping++ does, with pay_result "invalid" (no payment app to pay
 * with), so nothing is ever paid. Only a test may set paid.
 */
package com.evtania.tuner.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WXPayEntryActivity extends Activity {

	/** Set by tests only: the payment then answers "success". */
	public static volatile boolean paid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = new Intent();
		if (paid) {
			result.putExtra("pay_result", "success");
		} else {
			result.putExtra("pay_result", "invalid");
			result.putExtra("error_msg", "no payment app");
		}
		setResult(RESULT_OK, result);
		finish();
	}
}
