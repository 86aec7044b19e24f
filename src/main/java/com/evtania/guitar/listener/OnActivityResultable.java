/*
 * Lets an object receive an activity's result callback forwarded to it.
 */
package com.evtania.guitar.listener;

import android.content.Intent;

public interface OnActivityResultable {
	void onActivityResult(int requestCode, int resultCode, Intent data);
}
