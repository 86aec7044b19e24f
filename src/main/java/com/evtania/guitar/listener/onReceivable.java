/*
 * Lets an object handle a broadcast forwarded with its context and intent.
 */
package com.evtania.guitar.listener;

import android.content.Context;
import android.content.Intent;

public interface onReceivable{
	void onReceive(Context context, Intent intent); 

}
