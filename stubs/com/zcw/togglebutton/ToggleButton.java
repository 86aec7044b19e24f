/*
 * Stand-in for the zcw ToggleButton library, which no registry serves: a switch View drawn in
 * code (a rounded track with a round knob) that flips on a tap and reports the new state.
 */
package com.zcw.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ToggleButton extends View {

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}

	private static final int COLOR_ON = Color.parseColor("#4EBB7F");
	private static final int COLOR_OFF = Color.parseColor("#DADBDA");

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mToggleOn;
	private OnToggleChanged mListener;

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mToggleOn) {
					toggleOff();
				} else {
					toggleOn();
				}
			}
		});
	}

	public void setOnToggleChanged(OnToggleChanged listener) {
		mListener = listener;
	}

	// toggleOn/toggleOff report the change to the listener; setToggleOn/setToggleOff do not.
	public void toggleOn() {
		setToggleOn();
		if (mListener != null) {
			mListener.onToggle(true);
		}
	}

	public void toggleOff() {
		setToggleOff();
		if (mListener != null) {
			mListener.onToggle(false);
		}
	}

	public void setToggleOn() {
		mToggleOn = true;
		invalidate();
	}

	public void setToggleOff() {
		mToggleOn = false;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight(), r = h / 2;
		mPaint.setColor(mToggleOn ? COLOR_ON : COLOR_OFF);
		canvas.drawRoundRect(0, 0, w, h, r, r, mPaint);
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(mToggleOn ? w - r : r, r, r - 2, mPaint);
	}
}
