/*
 * Shows six vertical strips, each with a line, labelled 6 down to 1 from left to right, and turns
 * touches on them into MIDI notes. A touch that lands in a strip sends a note-on for GDF.tuning at
 * that strip's index. The matching pointer up sends the note-off for the same note. A background
 * thread repaints the surface while TunerInfo.RUNNING holds and rebuilds the strip rectangles each
 * frame. The touch handler on the UI thread reads those rectangles and writes nowPress, which the
 * next frame shows as a circle on the pressed line.
 */
package com.solbevik.lguitar.music.activity.tuner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.levien.synthesizer.core.midi.MidiListener;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.TunerInfo;
import com.evtania.guitar.solbevik.lguitar.library.comm.GDF;

import java.util.ArrayList;
import java.util.List;

public class PlayStringView extends SurfaceView implements  SurfaceHolder.Callback, ViewInterface {
    private int bgColor= Color.rgb(220,220,220);
    private SurfaceHolder holder;
    /**
     * Empty until the first frame is drawn, so touches before that match no strip.
     */
    private volatile List<Rect> pressListRect=new ArrayList<Rect>();
    /**
     * Index of the strip drawn with a circle, or -1 for none; written on the UI thread and read by
     * the draw thread.
     */
    private int nowPress=-1;
    private boolean isMidiStart=false;

    /**
     * Static, so one listener serves every instance; onTouchEvent calls it without a null check,
     * so setMidiListener has to run before the first touch that lands in a strip.
     */
    private static MidiListener midiListener_;

    /**
     * MIDI note number last sent, on or off.
     */
    private int nowClick=0;
    // The strip each finger went down on, by pointer id.
    private final SparseIntArray pressedStrips=new SparseIntArray();
    public PlayStringView(Context context) {
        super(context);
        paint=new Paint();
        paint.setAntiAlias(true);
        holder=getHolder();
        holder.addCallback(this);
        //透明背景
        this.setZOrderOnTop(true);
        this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        this.setBackgroundColor(bgColor);
    }

    public static void setMidiListener(MidiListener listener) {
        midiListener_ = listener;
    }
    private Paint paint;
    @Override
    public void drawView(Canvas canvas) {
        paint.setColor(Color.rgb(55, 55, 55));
        canvas.drawCircle(getWidth() / 2.0F, getHeight() / 2, (float) (getWidth() / 2 * 0.9), paint);
        // Column width: the view is split into seven, with lines at columns one to six. Example: a
        // width of 700 gives 100, with lines at x 100 to 600.
        int xian = getWidth() / 7;
        // Built anew and then swapped in, as touches walk the list on the UI thread meanwhile.
        List<Rect> rects=new ArrayList<Rect>();
        for (int i = 1; i < 7; i++) {
            // Each strip is one column wide and centred on its line; with a width of 700, strip 0
            // spans x 50 to 149 and strip 1 spans 150 to 249.
            Rect mRect = new Rect(xian * i-xian/2, 0,  xian * i + xian/2-1, getHeight());
            rects.add(mRect);
        }
        pressListRect=rects;
        paint.setColor(Color.WHITE);
        paint.setTextSize(xian/5);
        float textsize = paint.getTextSize();
        for (int i = 1; i < 7; i++) {
            // Stroke width falls from 18 for the leftmost line to 3 for the rightmost, in step
            // with labels 6 down to 1.
            paint.setStrokeWidth((7-i)*3);
            canvas.drawLine(xian*i, 0, xian * i, getHeight(), paint);
            canvas.drawText(""+(7-i), xian*i-textsize, getHeight(), paint);
            // i counts from 1 while nowPress counts from 0, so strip 0 circles the line drawn at i
            // 1.
            if (i-1==nowPress)
                canvas.drawCircle(xian*i,getHeight()/2, (float) (getHeight()*0.2), paint);
        }

        paint.setColor(Color.BLACK);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The masked action lets second and later fingers arrive as POINTER_DOWN and POINTER_UP
        // and take the same paths as the first.
        switch (event.getActionMasked()){
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                int i = 0;
                // The finger that went down, which for a second finger is not the first one.
                int pointer = event.getActionIndex();
                // i tracks the rectangle's index, which is also the index into GDF.tuning and the
                // value stored for the pointer; the first strip containing the point wins.
                for (Rect mRect:pressListRect) {
                    if (mRect.contains((int)event.getX(pointer),(int)event.getY(pointer))){
                        nowPress=i;
                        nowClick = GDF.tuning[i];
                        pressedStrips.put(event.getPointerId(pointer), i);
                        // Channel 0, velocity 100.
                        midiListener_.onNoteOn(0, nowClick, 100);
                        break;
                    }
                    i++;
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // The note-off goes to the strip the lifted finger went down on, wherever it lifts.
                // A finger that went down outside every strip sends none.
                pointer = event.getActionIndex();
                i = pressedStrips.get(event.getPointerId(pointer), -1);
                // Removed so that a pointer id reused by a later touch starts with no strip.
                pressedStrips.delete(event.getPointerId(pointer));
                if (i != -1){
                    nowPress=-1;
                    nowClick = GDF.tuning[i];
                    midiListener_.onNoteOff(0, nowClick, 100);
                }
                break;
        }

        // Returning true for every action keeps the view receiving the rest of the gesture,
        // including the up events.
        return true;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With PluginNum views to share, the height is the parent's height divided by it, so 900
        // over 3 gives 300; a count of 0 keeps the default measurement and avoids dividing by
        // zero.
        if(TunerInfo.PluginNum!=0)
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), ((View)getParent()).getHeight()/TunerInfo.PluginNum);
    }
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Each surface creation starts another draw thread. A thread stops when
        // TunerInfo.RUNNING turns false, a newer one starts or the surface is destroyed.
        startRecord();
    }
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The running thread sees a different drawThread at its next loop check and returns.
        drawThread=null;
    }
    private volatile Thread drawThread;
    @Override
    public void startRecord(){
        // Also part of ViewInterface, so callers other than surfaceCreated can start a thread this
        // way.
        drawThread=new Thread(new DrawThread());
        drawThread.start();
    }
    class DrawThread implements Runnable{
        @Override
        public void run() {
            Log.v("PlayStringView","========"+ TunerInfo.RUNNING);
            while(TunerInfo.RUNNING && Thread.currentThread()==drawThread){
                Canvas canvas=null;
                try{
                    // If the surface gives no canvas, drawView fails on the null canvas and the
                    // catch below drops that frame.
                    canvas=holder.lockCanvas(null);
                    drawView(canvas);
                    holder.unlockCanvasAndPost(canvas);
                    // Cleared after posting so the finally block posts only when a failure came
                    // between lock and post.
                    canvas=null;
                }catch(Exception e){
                }finally{
                    if(canvas!=null){
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
                try {
                    // Pauses TunerInfo.drawSleep milliseconds between frames.
                    Thread.sleep(TunerInfo.drawSleep);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
