package com.evtania.play.guitar;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The sheet pages inside MyScrollView1. x, y are the scroll position in content pixels, scale the
 * zoom; xys() moves and scales the pages to them. A tap is handed to the player as TOUNCH_POINT.
 */
public class MyScrollViewContentView1 extends FrameLayout {
	public float x, y;
	public float width, height;
	public float scale = 1;
	private Handler handler;

	public MyScrollViewContentView1(Context context) {
		super(context);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/** Takes the size of the pages once MyScrollView1 has measured them. */
	public void onMyScrollViewLayout() {
		View content = getChildAt(0);
		width = content.getMeasuredWidth();
		height = content.getMeasuredHeight();
		xys();
	}

	public void xys() {
		View content = getChildAt(0);
		content.setPivotX(0);
		content.setPivotY(0);
		content.setScaleX(scale);
		content.setScaleY(scale);
		content.setTranslationX(-x * scale);
		content.setTranslationY(-y * scale);
	}

	public void onClick(float[] point) {
		if (handler != null) {
			handler.obtainMessage(GuitarPlayActivity.TOUNCH_POINT, point).sendToTarget();
		}
	}
}
