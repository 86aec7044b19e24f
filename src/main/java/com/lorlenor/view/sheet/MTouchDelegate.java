package com.lorlenor.view.sheet;

/**
 * Receives the gestures MTouch recognises: drag, two-finger scale, and the end of a touch.
 */
public interface MTouchDelegate {
	void onMTouchReadyDrag();

	void onMTouchDrag();

	void onMTouchReadyScale();

	void onMTouchScale();

	void onMTouchCancel(boolean isClick);
}
