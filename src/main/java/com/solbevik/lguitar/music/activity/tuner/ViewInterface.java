package com.solbevik.lguitar.music.activity.tuner;

import android.graphics.Canvas;

/**
 * A tool view of the older tuner screen: it draws one frame, and startRecord starts its drawing.
 */
public interface ViewInterface {

	void drawView(Canvas canvas);

	void startRecord();
}
