/*
 * Callback for a failed connection, also supplying the Handler and Activity to use.
 */
package com.evtania.guitar.listener;

import android.app.Activity;
import android.os.Handler;

public interface BlueToothConnectListener {

	void onFailConnect();

	Handler getHandler();

	Activity getActivity();
}
