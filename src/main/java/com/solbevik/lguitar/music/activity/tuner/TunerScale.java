/*
 * Custom view that draws a horizontal row of short white tick marks, with every fifth tick drawn
 * longer. The marks start 20dp in from the left edge. The view's height is always
 * windowsHW.getTabViewH(), whatever the parent asks for.
 */
package com.solbevik.lguitar.music.activity.tuner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evtania.guitar.solbevik.lguitar.library.comm.windowsHW;
import com.evtania.util.WindowSize;

public class TunerScale extends View {

	private Paint paintForWhite = new Paint();

	/**
	 * Only this constructor sets a black background; the XML constructor keeps whatever background
	 * the layout gives.
	 */
	public TunerScale(Context context) {
		super(context);
		paintForWhite.setTextAlign(Paint.Align.CENTER);
		paintForWhite.setColor(Color.argb(255, 255, 255, 255));
		paintForWhite.setAntiAlias(true);
		this.setBackgroundColor(Color.BLACK);
	}

	public TunerScale(Context context, AttributeSet attrs) {
		super(context, attrs);
		paintForWhite.setTextAlign(Paint.Align.CENTER);
		paintForWhite.setColor(Color.argb(255, 255, 255, 255));
		paintForWhite.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int dev = WindowSize.dip2px(20);
		// Example: a width of 1080px with dev at 60px gives scalWidth 960. The step is then 960 /
		// 20 = 48 (integer division), so tick 5 sits at x = 300.
		int scalWidth = getWidth() - dev * 2;
		for (int i = 0; i <= 50; i++) {
			paintForWhite.setStrokeWidth(2);

			// Major ticks run from y 100 to 104 and minor ticks from y 100 to 102. The loop draws
			// ticks for i = 0 through 50.
			if (i % 5 == 0) {
				canvas.drawLine(scalWidth / 20 * i + dev, 100, scalWidth / 20
						* i + dev, 104, paintForWhite);
			} else {
				canvas.drawLine(scalWidth / 20 * i + dev, 100, scalWidth / 20
						* i + dev, 102, paintForWhite);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Width follows the parent's spec, but heightMeasureSpec is overridden by the fixed tab
		// height.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), windowsHW.getTabViewH());
	}

}
