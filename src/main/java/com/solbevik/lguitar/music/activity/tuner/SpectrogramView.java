/*
 * Paints a scrolling spectrogram from the amplitudes in TunerInfo, one narrow column per frame.
 * Each frame sums the amplitudes into one value per pixel row. Rows sit on a cent scale, so pitch
 * rises up the view, and each row is shaded on a log scale by its share of the loudest row. A draw
 * thread repeats this with no pause while TunerInfo.RUNNING holds. It locks only the new column's
 * area until position wraps back to 0, and then the whole surface is cleared for the next sweep.
 */
package com.solbevik.lguitar.music.activity.tuner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.evtania.guitar.solbevik.lguitar.audioAnalyser.pitch.PitchConverter;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.TunerInfo;

public class SpectrogramView extends SurfaceView implements SurfaceHolder.Callback,ViewInterface{
	/**
	 * Grey level of the background and the floor for column shades, so quiet rows never draw
	 * darker than the background.
	 */
	private int bgDes=10;
	private int bgColor= Color.rgb(bgDes,bgDes,bgDes);
	private SurfaceHolder holder;
	private Paint paint;
	public SpectrogramView(Context context) {
		super(context);
		paint=new Paint();
		holder=getHolder();
		holder.addCallback(this);
		//透明背景
		this.setZOrderOnTop(true);
		this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		this.setBackgroundColor(bgColor);
	}
	/**
	 * X of the next column; advanced in drawView and read by the draw thread to pick the area to
	 * lock.
	 */
	private int position=0;
	@Override
	public void drawView(Canvas canvas) {
		// A copy already, or null until a pitch has been heard.
		float[] amplitudes = TunerInfo.instance().getAmplitudes();
		if(amplitudes!=null){
			double maxAmplitude = 0;
			
			float[] pixeledAmplitudes = new float[this.getHeight()];
			// Starts past the lowest bins: with 1024 amplitudes the loop starts at 1.
			for(int i = amplitudes.length/800; i < amplitudes.length;i++){
				// Converts the bin index to Hz in integer arithmetic; with 1024 amplitudes, i 100
				// gives 4410000 / 8192, or 538 Hz.
				int pixelIndex = frequencyToBin(44100*i/(amplitudes.length * 8));
				// Several bins can land on one row, so they add up, and the max is taken over
				// those sums.
				pixeledAmplitudes[pixelIndex] = pixeledAmplitudes[pixelIndex]+amplitudes[i];
				maxAmplitude = Math.max(pixeledAmplitudes[pixelIndex], maxAmplitude);
			}
			
			for(int i = 0; i < pixeledAmplitudes.length; i++){
				int color=Color.BLACK;
				if(maxAmplitude!=0){
					// Log-scaled share of the loudest row: a share of 1 gives about 255, 0.5 gives
					// ln 1.5 / ln 2 times 255, or 149, and 0 gives 0, which is then raised to
					// bgDes.
					int grey=(int) (Math.log1p(pixeledAmplitudes[i]/maxAmplitude)/Math.log1p(1.0000001)*255);
					grey = grey>bgDes?grey:bgDes;
					color= Color.rgb(grey, grey, grey);
				}
				paint.setColor(color);
				// One pixel tall and three wide at the current x.
				canvas.drawRect(position, i, position+3, i+1, paint);
			}
			
			paint.setColor(Color.WHITE);
			// Tick marks every 100 Hz below 500 and every 500 Hz up to 20000, then labels at 100,
			// 1000 and 10000; any at or above 11000 fall on row 0.
			for(int i = 100; i < 500; i = i+100){
				int bin = frequencyToBin(i);
				canvas.drawLine(0, bin, 5, bin, paint);
			}
			for(int i = 500; i <= 20000; i = i+500){
				int bin = frequencyToBin(i);
				canvas.drawLine(0, bin, 5, bin, paint);
			}
			for(int i = 100; i <= 20000; i = i*10){
				int bin = frequencyToBin(i);
				canvas.drawText(String.valueOf(i), 10, bin, paint);
			}
			
			// Moves one pixel while the column is three wide, so each column overlaps the last by
			// two; it wraps at the view width.
			position++;
			if(position==this.getWidth()){
				position=0;
			}
			canvas.drawLine(0, this.getHeight()-1, this.getWidth(), this.getHeight()-1, paint);
		}
		
	}
	/**
	 * Maps Hz to a pixel row, with row 0 at the top, so higher pitches sit higher. It takes the
	 * cents of twice the frequency, less those of 50 Hz, scales them by height over the cents of
	 * 11000 Hz, then flips the result. Frequencies not strictly between 50 and 11000 give row 0.
	 */
	private int frequencyToBin(double frequencyInHertz){
		int binIndex = 0;
		if(frequencyInHertz != 0 && frequencyInHertz>50 && frequencyInHertz<11000){
			double minFrequencyCent = PitchConverter.hertzToAbsoluteCent(50);
			double maxFrequencyCent = PitchConverter.hertzToAbsoluteCent(11000);
			double centValue = PitchConverter.hertzToAbsoluteCent(2*frequencyInHertz);
			double binIndexDouble = ((centValue-minFrequencyCent)/maxFrequencyCent) * this.getHeight();
			if(binIndexDouble>700){
				System.out.println(binIndexDouble+"");
			}
			binIndex=this.getHeight()-1-(int)binIndexDouble;
		}
		return binIndex;
	}
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(TunerInfo.PluginNum!=0)
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), ((View)getParent()).getHeight()/TunerInfo.PluginNum);
    }
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startRecord();
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		drawThread=null;
	}
	// Only the thread started last draws; an older one ends at its next frame.
	private volatile Thread drawThread;
	@Override
	public void startRecord(){
		// Position 0 makes the first frame of the new thread clear the whole surface.
		position=0;
		drawThread=new Thread(new DrawThread());
		drawThread.start();
	}
	
	class DrawThread implements Runnable{
		@Override
		public void run() {
			while(TunerInfo.RUNNING && Thread.currentThread()==drawThread){
				Canvas canvas=null;
				try{
					// At 0 the whole surface is locked and filled with the background, erasing the
					// last sweep; otherwise only the three-pixel strip at position is locked, so
					// earlier columns stay on screen.
					if(position==0){
						canvas=holder.lockCanvas(null);
						canvas.drawColor(bgColor);
					}else{
						canvas=holder.lockCanvas(new Rect(position, 0, position+3, getHeight()));
					}
					// While the amplitudes are null nothing is drawn and position does not move,
					// so the same area is locked again on each pass.
					drawView(canvas);
					holder.unlockCanvasAndPost(canvas);
					canvas=null;
				}catch(Exception e){
				}finally{
					if(canvas!=null){
						holder.unlockCanvasAndPost(canvas);
					}
				}
			}
		}
	}
}
