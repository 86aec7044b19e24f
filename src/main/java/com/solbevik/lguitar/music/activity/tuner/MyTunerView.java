/*
 * Draws the static scale behind the tuning pointer: a translucent centre band, 51 ticks spread
 * over the width minus a 20dp margin each side, and labels from -150 to +150 on every fifth tick.
 * It keeps no state between frames except one shared Paint, so each drawing step sets the colour,
 * size or alignment it needs before use.
 */
package com.solbevik.lguitar.music.activity.tuner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.GDF1;
import com.evtania.util.WindowSize;

/**
 * 音频分析仪 仪器样式（view）
 */
public class MyTunerView extends View {

    private int col1 = Color.rgb(0x88, 0x88, 0x88);

    private Paint paint;
    private int height;

    public MyTunerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // One seventh of the screen height, also used for the band and tick positions.
        height = WindowSize.getScreenHeight() / 7;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, height);
    }

    protected void onDraw(Canvas canvas) {
        drawScale(canvas);
    }

    /**
     * 
     * @Title: drawScale
     * @Description: 画刻度尺和中间区域
     * @return: void
     */
    private void drawScale(Canvas canvas) {
        try {
            int dev = WindowSize.dip2px(20);
            float scalWidth = getWidth() - dev * 2;

            paint.setColor(Color.argb(36, 208, 208, 208));
            
            // The band is CENT_RANGE * 2 / 3 of scalWidth, truncated to whole pixels and centred
            // on the view.
            float centerArea = (int) (GDF1.CENT_RANGE * 2 / 3
                    * scalWidth);
            canvas.drawRect(getWidth() / 2 - centerArea / 2, 0, getWidth() / 2
                    + centerArea / 2, height, paint);

            paint.setStrokeWidth(2);
            // Every label draw overwrites this size with 15.
            paint.setTextSize(22);
            paint.setAntiAlias(true);
            int j = 30;
            int len = 0;
            for (int i = 0; i <= 50; i++) {

                if ((i % 5) == 0) {// 长刻度

                    // Labels step by 30: i = 0 gives -150, i = 25 gives 0 and i = 50 gives +150;
                    // only the 0 tick runs full height in a tinted colour.
                    len = (i / 5) * j - 150;
                    
                    if(len==0){
                        paint.setColor(Color.argb(33, 150, 215, 221));
                        canvas.drawLine(scalWidth / 50 * i + dev, height
                                - 40, scalWidth / 50 * i + dev, 0, paint);
                    }else{
                        paint.setColor(col1);
                        canvas.drawLine(scalWidth / 50 * i + dev, height
                                - 40, scalWidth / 50 * i + dev, height - 60, paint);
                    }

                    // Each label sits in a 15dp box starting 8dp left of its tick, between height
                    // - 30 and height - 10.
                    int widthStart = (int) (scalWidth / 50 * i + dev - WindowSize.dip2px(8));
                    if(len>0){
                        this.drawText(canvas, "+" + len, widthStart,
                                height - 30, widthStart+WindowSize.dip2px(15),
                                height - 10);
                    }else{
                        this.drawText(canvas, "" + len, widthStart,
                                height - 30, widthStart+WindowSize.dip2px(15),
                                height - 10);
                    }

                } else {// 短刻度
                    paint.setColor(col1);
                    canvas.drawLine(scalWidth / 50 * i + dev, height
                            - 40, scalWidth / 50 * i + dev, height - 50, paint);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void drawText(Canvas canvas, String str, int x, int y, int x2, int y2) {
        Rect targetRect = new Rect(x, y, x2, y2);
        // This changes the shared paint's colour, size and alignment, so drawScale sets the colour
        // again before each line; the transparent rectangle leaves nothing visible.
        paint.setColor(Color.TRANSPARENT);// 背景颜色

        canvas.drawRect(targetRect, paint);

        paint.setTextSize(15);
        paint.setColor(col1);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();

        // The baseline centres text vertically: for a box from 100 to 120 with font top -16 and
        // bottom 4, it is (120 + 100 - 4 + 16) / 2 = 116.
        int baseline = (targetRect.bottom + targetRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        // 下面这行是实现水平居中
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(str, targetRect.centerX(), baseline, paint);
    }

}
