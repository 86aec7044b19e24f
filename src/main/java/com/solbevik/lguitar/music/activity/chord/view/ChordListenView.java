/*
 * Shows live chord recognition on a SurfaceView, and a tap toggles listening. startListen starts
 * the ChordListener and a DrawThread that repaints about every 50 ms while the listener runs.
 * stopListen stops the listener and runs a one-shot StopDraw that paints the idle frame. Each of
 * the two posts message 0 or 1 to the handler set through setHandlerVisibale. The listener calls
 * back into chordListenerChordChange, which asks ChordCreatorUtil for chord shapes delivered to
 * sercHandler.
 */
package com.solbevik.lguitar.music.activity.chord.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.Chord;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.ChordListener;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.ChordListenerDelegate;
import com.evtania.guitar.solbevik.lguitar.library.comm.GDF;
import com.evtania.guitar.solbevik.lguitar.library.comm.windowsHW;
import com.solbevik.lguitar.music.activity.util.ChordCreatorUtil;

public class ChordListenView extends SurfaceView implements
		SurfaceHolder.Callback, ChordListenerDelegate {
	private SurfaceHolder holder;
	private Context context;
	private Paint paint;
	private int colorBg = Color.rgb(240, 236, 224);
	private int colorRecorder = Color.rgb(255, 51, 85);
	private ChordListener chordListener;
	/**
	 * Receives what=0 when listening starts and what=1 when it stops; while it is null,
	 * sendHandler posts nothing.
	 */
	private Handler handler;  //用于controller处理正在听音的显示与不显示
	/**
	 * Destination for the chord lookups made in chordListenerChordChange; set through
	 * attachsercHandler.
	 */
	private Handler sercHandler;

	public ChordListenView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		holder = this.getHolder();
		holder.addCallback(this);
		this.setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		
		// This view is the delegate, so recognized chord changes arrive at
		// chordListenerChordChange.
		chordListener = new ChordListener();
		chordListener.setDelegate(this);
	}

	/**
	 * Each axis is scaled on its own, so the aspect ratio is not kept: a 200x100 bitmap resized to
	 * 50x50 uses factors 0.25 and 0.5. A zero target returns the input unchanged, and a null input
	 * returns null.
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int w, int h) {
		if (w == 0 || h == 0)
			return bitmap;

		Bitmap newBitmap = null;
		if (bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int newWidth = w;
			int newHeight = h;
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
					true);
		}
		return newBitmap;
	}

	public void startListen() {
		// The guard keeps a second start from spawning another draw thread. The listener is
		// started first because DrawThread's loop exits at once while isRunning is false.
		if (!chordListener.isRunning()) {
			chordListener.startListen();
			new Thread(new DrawThread()).start();
			sendHandler(0);
		}
	}

	public void stopListen() {
		// Stopping the listener ends the DrawThread loop, and StopDraw then replaces the last live
		// frame with the off icon.
		if (chordListener.isRunning()) {
			chordListener.stopListen();
			new Thread(new StopDraw()).start();
			sendHandler(1);
		}
	}

	public void initDraw() {
		new Thread(new StopDraw()).start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int actionCode = event.getActionMasked();
		switch (actionCode) {
		case MotionEvent.ACTION_DOWN: {
			if (chordListener.isRunning()) {
				stopListen();
			} else {
				startListen();
			}
			break;
		}
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Width is fixed at 0.8 of windowsHW.getWidth(), whatever the parent's width spec.
		setMeasuredDimension((int) (windowsHW.getWidth()*0.8) , heightMeasureSpec);	
	}
	

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		initDraw();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stopListen();
	}

	class DrawThread implements Runnable {
		/**
		 * Bar width is eased from frame to frame; each new DrawThread starts it at 0.
		 */
		private int nowRight = 0;

		@Override
		public void run() {

			int w = getWidth() / 4;
			Bitmap recorder_on = resizeBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.chord_recorder_on), w, w);
			Bitmap recorder_on2 = resizeBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.chord_recorder_on2), w,
					w);

			// turner counts 0 to 21 and wraps, a 22-frame cycle. turner/10 == 1 only for 10 to 19,
			// so recorder_on shows for 10 frames and recorder_on2 for the other 12.
			int turner = 0;
			while (chordListener.isRunning()) {
				Canvas canvas = null;
				try {
					// An exception in a frame is swallowed and the loop tries again; the finally
					// block unlocks only a canvas that is still held.
					canvas = holder.lockCanvas(null);
					drawChord(canvas, w);
					if (turner / 10 == 1) {
						canvas.drawBitmap(recorder_on, getWidth() / 2 - w / 2,
								getHeight() - w * 1.3f, paint);
					} else {
						canvas.drawBitmap(recorder_on2,
								getWidth() / 2 - w / 2, getHeight() - w * 1.3f,
								paint);
					}
					if (turner > 20) {
						turner = 0;
					} else {
						turner++;
					}
					holder.unlockCanvasAndPost(canvas);
					// Clearing the reference after posting keeps the finally block from unlocking
					// the same canvas twice.
					canvas = null;
					Thread.sleep(50);
				} catch (Exception e) {
				} finally {
					if (canvas != null) {
						holder.unlockCanvasAndPost(canvas);
					}
				}
			}
		}

		private void drawChord(Canvas canvas, int recordW) {
			canvas.drawColor(colorBg);
			
			// top area begin
			int h = 0;

			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(getWidth() / 6);
			paint.setColor(colorRecorder);
			canvas.drawText(chordListener.getCurChordName(), getWidth() / 2 * 0.97f,
					getHeight() / 2, paint);

			// prv chord
			int right2 = (int) (getWidth() * chordListener.getChordPossible());
			// Each frame closes 30% of the gap to the target. With a target of 300 and a start of
			// 0, the bar goes 90, 153, 197, and it is clamped to the view width.
			nowRight = (int) (nowRight + (right2 - nowRight) * 0.3);
			if (nowRight > getWidth())
				nowRight = getWidth();

			h = getWidth() / 6;

			paint.setColor(Color.rgb(200, 196, 184));
			canvas.drawRect(new Rect(0, 0, getWidth(), h), paint);
			paint.setColor(Color.rgb(44, 44, 44));
			canvas.drawRect(new Rect(0, 0, nowRight, h), paint);
			paint.setTextSize(h);
			paint.setColor(Color.WHITE);
			canvas.drawText(chordListener.getPrvChordName(),
					getWidth() / 2 * 0.95f, h * 0.9f, paint);
			// top area end
		}
	}

	/**
	 * Paints one idle frame with the off icon; run by initDraw and stopListen.
	 */
	class StopDraw implements Runnable {
		@Override
		public void run() {
			Canvas canvas = null;
			try {
				canvas = holder.lockCanvas(null);
				drawStop(canvas);
			} catch (Exception e) {
			} finally {
				if (canvas != null) {
					holder.unlockCanvasAndPost(canvas);
				}
			}
		}
		private void drawStop(Canvas canvas) {
			canvas.drawColor(colorBg);
			int w = getWidth() / 4;
			Bitmap recorder_off = resizeBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.chord_recorder_off), w, w);
			canvas.drawBitmap(recorder_off, getWidth() / 2 - w / 2,
					getHeight() - w * 1.3f, paint);
		}
	}

	public void attachsercHandler(Handler sercHandler) {
		this.sercHandler = sercHandler;
	}
	
	public void setHandlerVisibale(Handler handler) {
		this.handler = handler;
	}
	private void sendHandler(int num) {
		if (handler != null) {
			Message m = Message.obtain();
			m.what = num;
			this.handler.sendMessage(m);
		}
	}
	
	public String getChordName(){
		return chordListener.getCurChordName();
	}
	@Override
	public void chordListenerChordChange(Chord chord, int chordTypeId) {
		Log.e("hantu", "chordListenerChordChange");
		ChordCreatorUtil.getChords_thread(GDF.tuning, chordTypeId, 0, 0, false,0,
	          	   0, 0, chord.id%12, chord.id%12, true, sercHandler);
	}
}
