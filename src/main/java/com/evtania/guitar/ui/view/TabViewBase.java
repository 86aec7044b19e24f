/*
 * Renders a guitar fretboard into a bitmap that is built once and reused, and records fret and
 * string positions in public arrays. On the first draw it scales a wood texture and draws 25 fret
 * lines, each spaced as a fixed fraction of the remaining length. It then adds inlay dots, draws
 * six string lines and fills tabPressX and tabPressY. Later draws return the cached bitmap once
 * dotSize is positive. The remaining members are helpers: binary and hex formatting, two volume
 * values derived from SharedPreferences, and accessors for the paint and the BlueToothControl
 * singleton.
 */
package com.evtania.guitar.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.bluetooth.BlueToothControl;
import com.evtania.guitar.solbevik.lguitar.library.comm.AboutMenuInit;
import com.evtania.guitar.solbevik.lguitar.library.comm.Tools;
import com.evtania.guitar.solbevik.lguitar.library.comm.windowsHW;

@SuppressLint("DrawAllocation")
public class TabViewBase extends View{
    /**
     * Offset added to the y of the paired dots at frets 12 and 24.
     */
    private final double topspace = 10;  //下边保留的距离，后面是处理这个像素范围位置问题的
    private Bitmap bitmapGuitar;
    private Canvas mCanvas;
    private Context context;
    /**
     * Holds the midpoint x of each fret space; index 0 is the nut line at x = 10. The array is
     * filled by guitarBgImg.
     */
    public float[] tabPressX = new float[25];
    /**
     * Only indexes 0 to 5 are filled, one per string line; the rest stay 0.
     */
    public float[] tabPressY = new float[12];
    /**
     * Also acts as the cache flag: it stays 0 until the first bitmap is built, then becomes
     * tabX[1]/10 - 2. If that result is 0 or below, the bitmap is rebuilt on every draw.
     */
    public float dotSize = 0;
    public Paint paint;
    
    public TabViewBase(Context context) {
        super(context);
        this.context = context;
        paint = new Paint();
        paint.setColor(Color.YELLOW);
        paint.setAntiAlias(true);
    }
    
    public TabViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint = new Paint();
        paint.setColor(Color.YELLOW);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height comes from windowsHW.getTabViewH() rather than from the parent's measure
        // spec.
        setMeasuredDimension(widthMeasureSpec, windowsHW.getTabViewH());//动态去 提供高度
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	Bitmap bb = guitarBgImg();
        canvas.drawBitmap(bb, new Matrix(), null);
    }

    private Bitmap guitarBgImg(){
        // 已经绘制过则直接复用缓存的位图
        if(dotSize > 0){
            return bitmapGuitar;
        }
    	double winWidth = windowsHW.getWidth();
        bitmapGuitar = Bitmap.createBitmap((int)winWidth, windowsHW.getTabViewH(), Bitmap.Config.ARGB_8888);//非透视字体吉塔
         int tabViewH=windowsHW.getTabViewH();
        Bitmap _woodBg = BitmapFactory.decodeResource(context.getResources(), R.drawable.tabview_bg1);
        Bitmap woodBg = Tools.resizeBitmap(_woodBg, getWidth(), tabViewH);
        mCanvas = new Canvas(bitmapGuitar);
        mCanvas.drawBitmap(woodBg, new Matrix(), paint);

        // Holds the x where the current fret space starts; starting at 10 leaves a margin before
        // the nut line.
        float totalLenght = 10.0f;
        // Spacing is computed on 1.333 times the window width; the 24 fret spaces use about 75% of
        // that, which comes to roughly the full window width.
        winWidth = winWidth * 1.333;
        paint.setStrokeWidth(3);
        float[] tabX = new float[25];
        for(int i = 0; i < 25; i++){
            if(i == 0){
                tabX[i] = 0.0f;
            } else {
                // Each fret takes 1/17.817 of what remains after the previous one. A 1080 window
                // becomes 1439.64, giving tabX[1] ≈ 80.80; then 1358.84 remains, giving tabX[2] ≈
                // 76.27.
                winWidth -= tabX[i-1];
                tabX[i] = (float) (winWidth / 17.817);
            }
            paint.setColor(Color.argb(200, 0, 0, 0));
            // Draws the line at the end of fret space i; for i = 0 this is the nut at x = 10.
            mCanvas.drawLine(tabX[i] + totalLenght, 0, tabX[i] + totalLenght, tabViewH, paint);
            paint.setColor(Color.argb(255, 0, 0, 0));
            // Midpoint of fret space i: with the numbers above, fret 1 spans 10 to 90.80, so its
            // press x is 50.40.
            tabPressX[i] = tabX[i] / 2 + totalLenght;
            
            paint.setAntiAlias(true);
            // A local radius that hides the field of the same name: tabX[1]/20, which is about
            // 4.04 when tabX[1] = 80.80.
            float dotSize = tabX[1]/5/4;
            // These frets get a single dot at mid height; frets 12 and 24 get a pair near the top
            // instead.
            if(i == 3 || i == 5 || i == 7 || i == 9 || i == 13 || i == 15 || i == 17 || i == 19){
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.argb(150, 255, 255, 255));
                mCanvas.drawCircle(tabPressX[i], tabViewH / 2, dotSize, paint);
                paint.setColor(Color.BLACK);
            } else if(i == 12 || i == 24){
                paint.setColor(Color.argb(150, 255, 255, 255));
                // Both dots lie within one fret width below topspace, each inset by a tenth of
                // that width from one end.
                mCanvas.drawCircle(tabPressX[i], (float) (topspace+tabX[1]/5/2), dotSize, paint);
                mCanvas.drawCircle(tabPressX[i], (float) (topspace+tabX[1]-tabX[1]/5/2), dotSize, paint);
                paint.setColor(Color.BLACK);
            }
            paint.setAlpha(255);
            paint.setAntiAlias(false);
            // Moves to the start of the next space; since tabX[0] is 0, the first step stays at
            // 10.
            totalLenght += tabX[i];
        }
        paint.setStrokeWidth(1);
        int pY;
        for(int i = 0; i < 12; i++){
            // Only odd i draw a line, at 1/12, 3/12 and so on up to 11/12 of the height, stored as
            // tabPressY[0..5]. A height of 240 puts them at 20, 60, 100, 140, 180 and 220.
            if(i % 2 == 1){
            	pY = windowsHW.getTabViewH() * i/ 12;
                mCanvas.drawLine(0, pY, bitmapGuitar.getWidth(), pY, paint);
                tabPressY[i/2] = pY;
            }
        }
        
        dotSize = tabX[1]/5 /2 -2;
        return bitmapGuitar;
    }

    /**
     * Left-pads the binary form with zeros up to num digits, so (5, 8) gives 00000101. A longer
     * result is returned unchanged, and a negative number gives all 32 two's-complement bits.
     */
    public static String DecTobin(int DecNumber, int num){
        StringBuilder binaryTemp = new StringBuilder(Integer.toBinaryString(DecNumber));
        while(binaryTemp.length() < num) {
            binaryTemp.insert(0, "0");
        }
         return binaryTemp.toString();
    }
    
    /**
     * Writes two upper-case hex digits per byte, read as unsigned through & 0xFF: -1 becomes FF
     * and 10 becomes 0A. An empty array gives an empty string.
     */
    public static String bytesToHexString(byte[] src){
        String stringBuilder = "";  
        for (int i = 0; i < src.length; i++) {  
            int v = src[i] & 0xFF;  
            String hv = Integer.toHexString(v);  
            if (hv.length() < 2) {  
                stringBuilder += 0;  
            }  
            stringBuilder +=hv.toUpperCase();  
        }  
        return stringBuilder;  
    }
    
    /**
     * Maps the stored setting to 127 - 4*value, so 0 gives 127 and 5 gives 107; getBvPower uses
     * the same mapping for its own key.
     */
    public int getFvPower(){
        SharedPreferences setting = context.getSharedPreferences("guitarSetting", Context.MODE_PRIVATE);
        int value = setting.getInt(AboutMenuInit.fvPower, AboutMenuInit.fvPowerDefault);
        return 127 -  value * 4;
    }
    
    public int getBvPower(){
        SharedPreferences setting = context.getSharedPreferences("guitarSetting", Context.MODE_PRIVATE);
        int value = setting.getInt(AboutMenuInit.bvPower, AboutMenuInit.bvPowerDefault);
        return 127 -  value * 4;
    }
    
    public Paint getPaint(){
        return paint;
    }
    
    public BlueToothControl getBTC(){
        return BlueToothControl.getInstance();
    }
}
