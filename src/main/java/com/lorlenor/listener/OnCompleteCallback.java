package com.lorlenor.listener;

/**
 * Result of a background job: onNotComplete with an error code, or onComplete.
 */
public interface OnCompleteCallback {
	void onNotComplete(int errorCode);

	void onComplete();
}
