/*
 * Draws a vertical list of accompaniment-mode buttons, one for each entry in
 * SongModeDataBase.songModes, and lets a tap choose one. Each button is a rounded rectangle one
 * third of the view width tall. The current SongModeDataBase.NowSelectMode is highlighted in
 * orange. The button rectangles saved during onDraw are hit-tested on finger lift to update that
 * shared static selection and redraw.
 */
package com.solbevik.lguitar.music.activity.scale;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solbevik.lguitar.music.activity.util.SongModeDataBase;

import java.util.ArrayList;
import java.util.List;

public class LeftView extends View {

	private Paint paint;
	private int NoteColor = Color.rgb(250, 250, 250);
	private int NoteClickColor = Color.rgb(255, 180, 85);
	private int TextColor = Color.rgb(55, 55, 55);
	private int Padding;

	public LeftView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(NoteColor);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * Rebuilt on every draw, so touch hit-testing always uses the layout from the latest onDraw.
	 */
	private List<Rect> noteListRect = new ArrayList<Rect>();

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		noteListRect.clear();
		// 定义浮雕效果需要的对象
		float[] direction = new float[] { 1, 11, 11 }; // 设定光源的方向
		float light = 0.4f; // 设定环境光亮度
		float specular = 6; // 选择要设置的反射等级
		float blur = 1.5f; // 向 mask应用一定级别的模糊
		EmbossMaskFilter emboss = new EmbossMaskFilter(direction, light, specular, blur); // 创建一个指定的 MaskFilter，设置浮雕的效果
		// The width is divided as an int before widening. A width of 300 gives itemHeight 100,
		// Padding 16 (100 / 6 ≈ 16.7 truncated) and a text size of 37.
		float itemHeight = getWidth() / 3;
		Padding = (int) (itemHeight / 6.f);
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		float offY = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
		paint.setTextSize((float) (itemHeight * 0.37));
		for (int i = 0; i < SongModeDataBase.songModes.length; i++) {
			if (i == SongModeDataBase.NowSelectMode) {
				paint.setColor(NoteClickColor);
			} else {
				paint.setColor(NoteColor);
			}
			// Each button spans from Padding + i·h to (i + 1)·h, which leaves a Padding-high gap
			// above it that no tap selects.
			canvas.drawRoundRect(new RectF(Padding, Padding + i * itemHeight, getWidth() - Padding, i * itemHeight + itemHeight), 3, 3, paint);
			paint.setColor(TextColor);
			// The label is centred near the middle of its button, at Padding + i·h + h/2 + offY/2.
			canvas.drawText("伴奏模式 " + (i + 1), getWidth() / 2, Padding + itemHeight + i * itemHeight - itemHeight / 2.f + offY / 2, paint);
			noteListRect.add(new Rect(Padding, (int) (Padding + i * itemHeight), getWidth() - Padding, (int) (i * itemHeight + itemHeight)));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The method returns true for every event so the view still receives ACTION_UP after
		// ACTION_DOWN. A selection is made only on finger lift, using the index of the rectangle
		// hit.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int i = 0;
			for (Rect mRect : noteListRect) {
				if (mRect.contains((int) event.getX(), (int) event.getY())) {
					SongModeDataBase.NowSelectMode = i;
					invalidate();
				}
				i++;
			}
		}
		return true;
	}

	public void setHandler(Handler mHandler) {
	}

}
