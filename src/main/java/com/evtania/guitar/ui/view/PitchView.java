/*
 * Draws live audio data on a SurfaceView from a background thread that starts when the surface is
 * created. Callers set the public amplitudes array and pitch from outside the view. On each frame
 * the thread draws a short horizontal mark at height pitch*10, converts the amplitudes to decibels
 * and paints them as vertical bars over a black fill, then moves the mark one pixel right,
 * wrapping at the view width. surfaceDestroyed clears drawThread, and that is how the loop knows
 * to stop.
 */
package com.evtania.guitar.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evtania.guitar.solbevik.lguitar.audioAnalyser.pitch.PitchConverter;

public class PitchView extends SurfaceView implements SurfaceHolder.Callback {
	// 画笔
	private Paint mPaint;
	// 类似于View中的canvas，可以把它理解为一块画板，我们可以在上面画画
	private SurfaceHolder holder;

	// 记录当前绘制直线x的位置
	private int position = 0;

	/**
	 * Written from outside the view and read by the drawing thread on every frame; while it is
	 * null, only the pitch mark is drawn.
	 */
	public float[] amplitudes;

	public double[] power;

	/**
	 * Scaled by 10 into a y coordinate, so the default of 20 puts the mark at y = 200.
	 */
	public int pitch = 20;

	public PitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		holder = getHolder();
		// 注册一个回调函数
		holder.addCallback(this);
		// 创建一个画笔
		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	// 在surface创建的时候，启动线程去工作，开始画图
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Each surface gets a new thread; any earlier thread sees that drawThread has changed and
		// leaves its loop.
		drawThread = new Thread(new MyThread());
		drawThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the field ends the loop at its next check, because the thread keeps drawing
		// only while it is still drawThread.
		drawThread = null;
	}

	// Only the thread started for the current surface draws; it ends when the surface is destroyed.
	private volatile Thread drawThread;

	class MyThread implements Runnable {

		@Override
		public void run() {
			// Because drawThread is volatile, this check sees a change made on the UI thread.
			while (Thread.currentThread() == drawThread) {
				// 锁定整个画布,在内存要求比较高的情况下，建议第一个参数不要为null，而是要绘制的那一部分区域
				Canvas mCanvas = holder.lockCanvas(null);
				// Null once the surface is gone; the loop then ends at its check.
				if (mCanvas == null) continue;
				// 绘制一个长方形的直线
				mPaint.setStrokeWidth(4);
				int value = 10;
				mCanvas.drawLine(position, pitch*value, position+2, pitch*value, mPaint);
				drawPower(mCanvas);
				// 释放本次更改并提交所更改
				holder.unlockCanvasAndPost(mCanvas);
				// 每次增长一个像素点
				position++;
				// 将position对View宽度取余，因为当position==View.getWidth()时，相当于position=0
				position = position % getWidth();
				
				//使用下面方法将surfaceview变成黑色然后继续，如果确实需要多层线条通过估计需要三个surface
                if(position>getWidth()-10){
                	// Within the last 10 pixels before wrapping (position 1071 to 1079 for a width
                	// of 1080), an extra frame clears the surface to black.
                	mCanvas = holder.lockCanvas(null);
                	if (mCanvas == null) continue;
                    mCanvas.drawColor(Color.BLACK);
                    holder.unlockCanvasAndPost(mCanvas);
                }
			}
		}
		
		/**
		 * Clears the top 300 pixels, then draws each raw amplitude as a bar 20 times its value
		 * long, one pixel apart.
		 */
		private void drawAMP(Canvas canvas){
			if(amplitudes!=null){
				float maxAMP = 0;
				for(int i=0;i<amplitudes.length;i++){
					maxAMP = Math.max(maxAMP, amplitudes[i]);
				}
				mPaint.setColor(Color.BLACK);
				canvas.drawRect(0, 0, getWidth(), 300, mPaint);
				mPaint.setColor(Color.WHITE);
				mPaint.setStrokeWidth(1);
				for(int i=0;i<amplitudes.length;i++){
					if(i>getWidth()){
						break;
					}
					canvas.drawLine(i, 0, i, 2*amplitudes[i]*10, mPaint);
				}
			}
		}
		/**
		 * Fills the whole view black, then draws one white bar per amplitude at x = 2*i with a
		 * length of 10 times its dB value; an amplitude of 100 is 20 dB, which gives a 200-pixel
		 * bar.
		 */
		private void drawPower(Canvas canvas){
			if(amplitudes!=null){
				float[] p = AMPtoDB(amplitudes);;
				mPaint.setColor(Color.BLACK);
				canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
				mPaint.setColor(Color.WHITE);
				mPaint.setStrokeWidth(1);
				for(int i=0;i<p.length;i++){
					if(i>getWidth()){
						break;
					}
					canvas.drawLine(i*2, 0, i*2, p[i]*10, mPaint);
				}
			}
		}
		
		/**
		 * Applies 10*log10 to each value: 1 gives 0 and 10 gives 10, while 0 gives negative
		 * infinity and a negative value gives NaN.
		 */
		private float[] AMPtoDB(float[] amp){
			float[] power = new float[amp.length];
			for(int i=0;i<amp.length;i++){
				power[i] = (float) (10*Math.log10(amp[i]));
			}
			return power;
		}
	}
	
	/**
	 * Maps a frequency strictly between 50 and 11000 Hz to a row, where higher pitches get smaller
	 * indexes. The row comes from the cents of twice the frequency above 50 Hz, divided by
	 * maxCent/height and flipped from the bottom. Zero or any out-of-range frequency returns 0.
	 */
	private int frequencyToBin(final double frequency) {
		final double minFrequency = 50.0; // Hz
		final double maxFrequency = 11000.0; // Hz
		int binIndex = 0;

		// Only convert given frequencies to the corresponding bins. The other
		// frequencies are left out of the spectrogram anyway.
		if (frequency!=0 && frequency > minFrequency && frequency < maxFrequency) {

			final double minCent = PitchConverter.hertzToAbsoluteCent(minFrequency);
			final double maxCent = PitchConverter.hertzToAbsoluteCent(maxFrequency);
			final double binWidthInCent = maxCent / getHeight();

			final double absoluteCent = PitchConverter.hertzToAbsoluteCent(frequency*2);
			final double relativeCent = absoluteCent - minCent;
			final double relativeBinPosition = relativeCent / binWidthInCent;
			int flippedBinIndex = (int) relativeBinPosition;
			if(relativeBinPosition>700){
				System.out.println(relativeBinPosition+"");
			}
			binIndex = getHeight() - 1 - flippedBinIndex;
		}

		return binIndex;
	}

}
