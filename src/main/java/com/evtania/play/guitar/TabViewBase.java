/*
 * Renders a guitar or ukulele fretboard background once into a cached bitmap: a scaled wood image,
 * 25 fret lines, inlay dots, string lines and an optional capo marker. While drawing, it records
 * the fret centres, string heights and dot size that subclasses use to place note dots, so these
 * are valid only after the first onDraw. setCapo marks the bitmap for rebuilding on the next draw.
 * Static helpers read the two light-power levels from shared preferences once, format binary and
 * hex strings, and reach the Bluetooth control singleton.
 */
package com.evtania.play.guitar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.bluetooth.BlueToothControl;
import com.evtania.guitar.solbevik.lguitar.library.comm.AboutMenuInit;
import com.evtania.guitar.solbevik.lguitar.library.comm.Tools;
import com.evtania.util.Logger;
import com.evtania.util.WindowSize;

import lib.tan8.global.TanApplication;
import lib.tan8.util.CommonConstant;

@SuppressLint("DrawAllocation")
public class TabViewBase extends View {
    private Context context;
    private final double topspace = 10;

    private double winWidth;
    /**
     * X midpoint of each fret space and Y of each string. Only the first stringNum entries of
     * tabPressY are filled.
     */
    public float[] tabPressX = new float[25];
    public float[] tabPressY = new float[12];
    /**
     * Stays 0 until the background is first built, and guitarBgImgFroHeng treats a positive value
     * as part of its proof that the cache is current.
     */
    public float dotSize = 0;
    public Paint paint;
    private Matrix matrix;
    // 缓存生成的背景位图
    private Bitmap bitmapGuitar;


    /**
     * 当前灯信号强度，初始化为-1 *
     */
    public static int currentLight = -1;

    /**
     * 下拍灯信号强度，初始化为-1
     */
    public static int nextLight = -1;
    /**
     * 变调夹
     */
    protected int capo;

    private Bitmap bitmap;//位图作为缓存
    private Canvas mCanvas;

    /**
     * Read at construction; when true, the background is drawn with 4 strings instead of 6.
     */
    public boolean isUkelili;

    @SuppressWarnings("deprecation")
    public TabViewBase(Context context) {
        super(context);
        isUkelili = CommonConstant.isCurrentUkelili();

        this.context = context;
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.font_col));
        paint.setAntiAlias(true);
    }

    public TabViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        isUkelili = CommonConstant.isCurrentUkelili();
        this.context = context;

        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.font_col));
        paint.setAntiAlias(true);
    }


    /**
     * 功能：将十进制数转为二进制数，给定位数不够的在前面补0
     */
    public static String DecTobin(int iDec, int num) {
        StringBuilder sb = new StringBuilder(Integer.toBinaryString(iDec));
        while (sb.length() < num) {
            sb.insert(0, "0");// 左补零
        }
        return sb.toString();
    }


    /**
     * 将字节数组转为大写十六进制字符串
     * src - byte[] data
     */
    public static String bytesToHexString(byte[] src) {
        String stringBuilder = "";
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF stops sign extension, so byte -1 gives "ff" and not "ffffffff".
            // Combined with padding and upper-casing, {-1, 10} becomes "FF0A".
            String hv = Integer.toHexString(src[i] & 0xFF);
            if (hv.length() == 1) {
                hv = "0" + hv;
            }
            stringBuilder += (hv.toUpperCase());
        }
        return stringBuilder;
    }


    /**
     * 需要重新构建位图
     */
    public void needRegenImg() {
        if (bitmap != null) {
            bitmap.recycle();//回收
            bitmap = null; //回收
        }
        bitmap = guitarBgImgFroHeng();
        mIsNeedRegenImg = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int screamWidth = WindowSize.getScreamWidth();
        setMeasuredDimension(screamWidth,
                GuitarPlayControl.getInstance().getTabViewH());
    }

    /**
     * onDraw方法1：用bitmap作为缓冲
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilds when nothing is cached yet or when a capo change flagged it; otherwise each
        // frame only copies the cached bitmap.
        if (bitmap == null || mIsNeedRegenImg) {
            needRegenImg();
        }
        if (matrix == null) {
            matrix = new Matrix();
        }
        canvas.drawBitmap(bitmap, matrix, null);
    }

    /**
     * 变调夹标记的半宽
     */
    private int WAVEINDICATORHALFWIDTH = 8;


    private Bitmap original;
    private boolean mIsNeedRegenImg = false;


    /**
     * 产生横屏tabView背景图
     */
    private Bitmap guitarBgImgFroHeng() {
        final int Xw = WindowSize.getScreamWidth();
        // 宽度未变且已生成过时直接返回缓存
        if (dotSize > 0 && Xw == winWidth && bitmapGuitar != null) {
            return bitmapGuitar;
        }
        winWidth = WindowSize.getScreamWidth();
        int wow = (int) winWidth;

        int tabViewH = GuitarPlayControl.getInstance().getTabViewH();
        final Bitmap canvasBm = Bitmap.createBitmap(wow, tabViewH, Bitmap.Config.RGB_565);

        if (original == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();//加载到内存中控制方式
            options.inPreferredConfig = Bitmap.Config.RGB_565;  //节约一半空间，配置色彩
            // Decodes at half width and height in RGB_565 and keeps the result, so the resource is
            // decoded only once per view.
            options.inSampleSize = 2;
            original = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_guitar_tabview, options);
        }


        /**
         * 木质背景图缩放到view大小
         */

        Bitmap woodBg = Tools.resizeBitmap(original, getWidth(), tabViewH);


        mCanvas = new Canvas(canvasBm);

        mCanvas.drawBitmap(woodBg, new Matrix(), paint);//画背景底图


        int stringNum = 6;
        if (isUkelili)
            stringNum = 4;
        float totalLenght = (float) topspace;
        // Each fret gap is the remaining length divided by 17.817, and each step subtracts the
        // previous gap. For a width of 1080, the length becomes 1439.64, fret 1 gets 80.80 and
        // fret 2 gets 1358.84 / 17.817 = 76.27.
        winWidth *= 1.333;
        int fretNum = 25;
        float[] tabX = new float[fretNum];//品间距（丝与丝）

        RectF rectF = null;

        for (int ii = 0; ii < fretNum; ii++) {
            if (ii == 0) {
                tabX[ii] = 0;
                // Index 0 has zero width and is drawn as a thick translucent line at x = topspace.
                paint.setStrokeWidth(20);
                paint.setColor(Color.argb(125, 123, 123, 123));//琴枕

            } else {
                winWidth -= tabX[ii - 1];
                tabX[ii] = (float) (winWidth / 17.817);
                paint.setStrokeWidth(1);
                paint.setColor(Color.argb(255, 69, 59, 49));//其他品丝
            }
            mCanvas.drawLine(tabX[ii] + totalLenght, 0, tabX[ii] + totalLenght, tabViewH, paint);

            // A non-zero capo puts a marker 2 × WAVEINDICATORHALFWIDTH wide, centred on that
            // fret's midpoint and inset 5 px from the top and bottom. It is drawn after the
            // strings so it stays on top.
            if (capo != 0 && capo == ii) {
                Logger.w("setCapo1", "" + capo);
                rectF = new RectF(((tabX[capo] / 2) + totalLenght - (WAVEINDICATORHALFWIDTH)), 5, ((tabX[capo] / 2) + totalLenght + (WAVEINDICATORHALFWIDTH)), tabViewH - 5);
            }
            // totalLenght still holds the previous line's x, so this is halfway between the
            // previous fret line and this one.
            tabPressX[ii] = (tabX[ii] / 2) + totalLenght;//此时应有x的中点
            paint.setAntiAlias(true);
            paint.setColor(Color.argb(255, 69, 59, 49));
            float dotSize = tabViewH / (float) (stringNum * 3);
            // Frets 5 and 9 get one centred inlay; frets 7 and 12 get two, at one third and two
            // thirds of the height.
            if (ii == 5 || ii == 9) {
                paint.setStyle(Paint.Style.FILL);
                mCanvas.drawCircle(tabPressX[ii], tabViewH / 2, dotSize, paint);
            } else if (ii == 7 || ii == 12) {
                mCanvas.drawCircle(tabPressX[ii], tabViewH / 6 * 2, dotSize, paint);
                mCanvas.drawCircle(tabPressX[ii], tabViewH / 6 * 4, dotSize, paint);
            }
            paint.setAntiAlias(false);

            //下一次将横坐标x需要累加的
            totalLenght += tabX[ii];
        }


        // 画弦
        paint.setStrokeWidth(1);
        paint.setColor(getResources().getColor(R.color.font_col));
        // Strings sit at odd multiples of height / (2 × stringNum). With 6 strings and height 240,
        // they land at 20, 60, …, 220 and are stored in tabPressY[0..5].
        for (int ii = 0; ii < stringNum * 2; ii++) {
            if (ii % 2 == 1) {
                int pY = GuitarPlayControl.getInstance().getTabViewH() * ii / (stringNum * 2);
                mCanvas.drawLine(0, pY, wow, pY, paint);// strings
                tabPressY[ii / 2] = pY;
            }
        }


        if (rectF != null) {
            paint.setColor(Color.argb(255, 200, 200, 200));
            mCanvas.drawRoundRect(rectF, 10f, 10f, paint);//画圆弧
            Logger.w("setCapo", "rectF null");
        } else {
            Logger.w("setCapo", "rectF null");
        }

        // Dots are one third of a string slot, for example 240 / 18 ≈ 13.3.
        dotSize = tabViewH / (float) (stringNum * 3);
        bitmapGuitar = canvasBm;
        return bitmapGuitar;
    }

    /**
     * 设置变调夹，变化时需要重建背景图
     */
    public void setCapo(int capo) {

        // Only a real change flags a rebuild, so repeated calls with the same value cost nothing.
        // TabView also adds capo to every fret it draws or sends.
        if (this.capo != capo) {
            this.capo = capo;
            mIsNeedRegenImg = true;
        }

    }

    public static int getCurrentViewPower() {
        if (currentLight == -1) {
            SharedPreferences settings = TanApplication.getContext()
                    .getSharedPreferences("guitarSetting", Context.MODE_PRIVATE);
            int fvPower = settings.getInt(AboutMenuInit.fvPower,
                    AboutMenuInit.fvPowerDefault);
            // Read once and cached; a stored level of 5 gives 127 − 20 = 107.
            currentLight = 127 - fvPower * 4;
        }
        return currentLight;
    }

    //同上
    public static int getNextViewPower() {
        if (nextLight == -1) {
            SharedPreferences settings = TanApplication.getContext()
                    .getSharedPreferences("guitarSetting", Context.MODE_PRIVATE);
            int gvPower = settings.getInt(AboutMenuInit.bvPower,
                    AboutMenuInit.bvPowerDefault);
            nextLight = 127 - gvPower * 4;
        }
        return nextLight;
    }


    public Paint getPaint() {
        return paint;
    }


    /**
     * 获取蓝牙控制类
     */
    public BlueToothControl getBTC() {
        return BlueToothControl.getInstance();
    }

}
