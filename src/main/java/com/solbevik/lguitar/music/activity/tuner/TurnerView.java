/*
 * Draws a tuning needle on a translucent surface from a background thread. Each frame reads the
 * shared TunerInfo pitch, eases a vertical line and two triangles toward the cent offset, and
 * shows the note name, in blue when close to in tune. Drawing starts when the surface is created
 * or when the host calls startRecord. A frame loop ends when TunerInfo.RUNNING turns false, the
 * surface is destroyed or a newer loop starts. Its height is the parent's height divided by
 * TunerInfo.PluginNum.
 */
package com.solbevik.lguitar.music.activity.tuner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.TunerInfo;
import com.evtania.guitar.solbevik.lguitar.library.comm.GDF;

public class TurnerView extends SurfaceView implements SurfaceHolder.Callback,
		ViewInterface {
	private SurfaceHolder holder;

	private Paint paint = new Paint();
	private float nowDegree;

	public TurnerView(Context context) {
		super(context);

		paint.setAntiAlias(true);
		holder = getHolder();
		holder.addCallback(this);
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
	}

	@Override
	public void drawView(Canvas canvas) {
		int centX = getWidth() / 2;
		int centY = getHeight() / 2;
		// 背景
		canvas.drawColor(Color.WHITE);
		paint.setTextAlign(Align.CENTER);
		FontMetrics fontMetrics = paint.getFontMetrics();
		float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
		// Offset from the nearest semitone, within [-0.5, 0.5]: MidiCent 60.2 gives 0.2, and 59.7
		// gives -0.3.
		float degreeXY = -(float) (Math.round(TunerInfo.MidiCent) - TunerInfo.MidiCent);
		// Moves 10% of the remaining gap each frame, so the needle glides instead of jumping.
		nowDegree += (degreeXY - nowDegree) * 0.1;
		// Maps ±0.5 to ±half the width: on an 800 px view, 0.2 gives 400*0.2/0.5 = 160 px right of
		// centre.
		int l = (int) (getWidth() / 2 * nowDegree / 0.5);

		drawTriangle(canvas, centX + l);
		canvas.drawLine(centX + l, 0, centX + l, getHeight(), paint);

		paint.setTextSize(getWidth() / 8);
		// Within 1/80 of the width from centre, which is 10 px on an 800 px view, the note turns
		// blue.
		if (l < getWidth() / 80 && l > -getWidth() / 80) {
			paint.setColor(Color.rgb(0, 0x8d, 0xff));
		} else {
			paint.setColor(Color.rgb(0x33, 0x33, 0x33));
		}

		canvas.drawText(GDF.Note12_En[TunerInfo.MidiKey % 12], centX,
				centY + fontTotalHeight / 4, paint);

		// Reset so the next frame's triangles and line are drawn in dark grey.
		paint.setColor(Color.rgb(0x33, 0x33, 0x33));
	}

	public void drawTriangle(Canvas canvas, int l) {
		int size = getHeight() / 7;
		Path path = new Path();
		path.moveTo(l - size / 2, 0);
		path.lineTo(l, (float) (size * 0.8));
		path.lineTo(l + size / 2, 0);
		path.lineTo(l - size / 2, 0);
		canvas.drawPath(path, paint);

		// The path is not reset, so the second drawPath draws the top triangle again along with
		// the bottom one.
		path.moveTo(l - size / 2, getHeight());
		path.lineTo(l, (float) (getHeight() - size * 0.7));
		path.lineTo(l + size / 2, getHeight());
		path.lineTo(l - size / 2, getHeight());
		canvas.drawPath(path, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Skipped while PluginNum is 0, so the division cannot fail; a 900 px parent with 3 views
		// gives each view 300 px.
		if (TunerInfo.PluginNum != 0) {
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
					((View) getParent()).getHeight() / TunerInfo.PluginNum);
		}

	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		startRecord();

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		drawThread = null;
	}

	class DrawThread implements Runnable {
		@Override
		public void run() {
			// A loop keeps drawing only while it is the newest thread, so replacing or clearing
			// drawThread ends it after its current frame.
			while (TunerInfo.RUNNING && Thread.currentThread() == drawThread) {
				Canvas canvas = null;
				try {
					canvas = holder.lockCanvas(null);
					drawView(canvas);
					holder.unlockCanvasAndPost(canvas);
					canvas = null;
				} catch (Exception e) {
					// a failed frame is skipped; the canvas is released below
				} finally {
					if (canvas != null)
						holder.unlockCanvasAndPost(canvas);
				}
				try {
					Thread.sleep(TunerInfo.drawSleep);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// Only the thread started last draws; an older one ends at its next frame.
	private volatile Thread drawThread;

	@Override
	public void startRecord() {
		// Each call starts another thread, which draws until TunerInfo.RUNNING is false, a newer
		// one starts or the surface is destroyed.
		drawThread = new Thread(new DrawThread());
		drawThread.start();

	}

}
