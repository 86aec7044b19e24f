/*
 * Draws a guitar fretboard as a cached bitmap, laid out across the width when type_show is 1 or
 * down the height otherwise. On first draw one of the two builders renders a wood background, fret
 * lines, inlay dots and six string lines. It fills tabPressX with the centre of each fret space
 * and tabPressY with each string position, which callers can read. The dotSize field is set only
 * at the end of a build and doubles as the "already built" flag. Small helpers format numbers and
 * read effect power values from stored settings.
 */
package com.solbevik.lguitar.music.activity.chord;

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
	 * Pixel offset added to the y (or x) of the paired dots at frets 12 and 24.
	 */
	private final double topspace = 10;//上
	private Context context;
	private Canvas mCanvas;
	/**
	 * Index 0 is the nut edge (10); index i is the centre between fret lines i-1 and i.
	 */
	public float[] tabPressX = new float[25];	//品位置点（25个）
	/**
	 * Only indices 0 to 5 are written, one per string line.
	 */
	public float[] tabPressY = new float[12];	//弦位置点
	/**
	 * Stays 0 until a bitmap is built; a positive value makes both builders return the cached
	 * bitmap, so changing type_show afterwards does not redraw.
	 */
	public float  dotSize = 0 ;	//弦盖点尺寸
	public int type_show = 1; //1横向 2 竖向 
	public Paint paint;
	private Bitmap bitmapGuitar;
	
	public TabViewBase(Context context) {
		super(context);
		this.context = context;
		this.paint = new Paint();
		this.paint.setColor(Color.YELLOW);
		this.paint.setAntiAlias(true);
	}
	
	public TabViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.paint = new Paint();
		this.paint.setColor(Color.YELLOW);
		this.paint.setAntiAlias(true);
	}
	
	/**
	 * Left-pads with zeros to num digits but never truncates, e.g. DecTobin(5, 8) gives
	 * "00000101"; negative input yields the 32-bit two's-complement form.
	 */
	public static String DecTobin(int DecNumber,int num) {
		StringBuilder binStr = new StringBuilder(Integer.toBinaryString(DecNumber));
		while (binStr.length() < num) {
			binStr.insert(0, "0"); // 左补0
		}
		return binStr.toString();
	}
	// 将字节数组转换为String类型的16进制的数据
	public static String bytesToHexString(byte[] src) {
		String strHex = "";
		StringBuilder sb = new StringBuilder("");
		for (int n = 0; n < src.length; n++) {
			// Masking with 0xFF keeps negative bytes to two digits, e.g. {0x0A, (byte)0xFF}
			// becomes "0AFF"; an empty array gives "".
			strHex = Integer.toHexString(src[n] & 0xFF);
			sb.append((strHex.length() == 1) ? "0" + strHex : strHex); // 每个字节由两个字符表示，位数不够，高位补0
		}
		return sb.toString().toUpperCase().trim();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Horizontal mode takes the fixed tab height from windowsHW; vertical mode uses 20% of the
		// window width and the full window height.
		if(type_show==1)
			setMeasuredDimension(widthMeasureSpec, windowsHW.getTabViewH());
		else
			setMeasuredDimension((int) (windowsHW.getWidth() * 0.2), windowsHW.getheight());
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (canvas != null) {
			if(type_show==1)
				canvas.drawBitmap(guitarBgImgFroHeng(), new Matrix(), null);
			else
				canvas.drawBitmap(guitarBgImgFroShu(), new Matrix(), null);	
		}
	}
	
	private Bitmap guitarBgImgFroShu() {
		if (dotSize > 0)
			return bitmapGuitar;
		double winWidth = windowsHW.getWidth() * 0.2;
		int Xw = (int) winWidth;
		// 减去50dp
		int tabViewH = windowsHW.getheight()
				- (int) (50.0F * this.context.getResources().getDisplayMetrics().density + 0.5F);
		
		// Bitmap height is the window height minus 50dp, rounded to the nearest pixel.
		bitmapGuitar = Bitmap.createBitmap(Xw, tabViewH, Bitmap.Config.ARGB_8888);
		Bitmap woodBg = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_tabview2); // 木质背景
		woodBg = Tools.resizeBitmap(woodBg, Xw, tabViewH);
		mCanvas = new Canvas(bitmapGuitar);
		mCanvas.drawBitmap(woodBg, new Matrix(), paint);
		
		float totalLenght = 10;
		// Start from 1.333 times the length; each fret takes 1/20.817 of what remains, so frets
		// shrink down the neck.
		double heightPin = tabViewH*1.333; 
		float[] tabX = new float[25];

		paint.setStrokeWidth(3);

		for (int i = 0; i < 25; i++) {
			if (i == 0) {
				tabX[i] = 0;
			} else {
				heightPin = heightPin - tabX[i-1];
				// With tabViewH 1000: tabX[1] = 1333/20.817 ≈ 64.0, tabX[2] = (1333 - 64.0)/20.817
				// ≈ 61.0.
				tabX[i] = (float) ((heightPin)/20.817);
			}
			
			paint.setColor(getResources().getColor(R.color.grade_red));
			mCanvas.drawLine(0, tabX[i] + totalLenght, Xw, tabX[i] + totalLenght, paint);
			paint.setColor(Color.argb(0xff, 0, 0, 0));
			// totalLenght has not yet had tabX[i] added, so this is the midpoint of the segment
			// ending at line i.
			tabPressX[i] = tabX[i] / 2 + totalLenght;
			paint.setAntiAlias(true);
			
			// Local value shadows the field, so the cache flag is untouched while drawing.
			float dotSize = tabX[1] / 5 / 4;

			if ((i == 3) || (i == 5) || (i == 7) || (i == 9) || (i == 13) || (i == 15) || (i == 17)|| (i == 19)) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(getResources().getColor(R.color.grade_red)); // 绘制（弦盖点）红点
				mCanvas.drawCircle(Xw / 2, tabPressX[i], dotSize, paint);
				paint.setColor(Color.BLACK);
			}
			
			if ((i == 12) || (i == 24)) {
				paint.setColor(getResources().getColor(R.color.grade_red));// 绘制（弦盖点）红点
				if (type_show == 1) {
					mCanvas.drawCircle(tabPressX[i], (float) (tabX[1] / 5 / 2f + topspace), dotSize, paint); // 红点
					mCanvas.drawCircle(tabPressX[i], (float) (tabX[1] + topspace - tabX[1] / 5 / 2f), dotSize, paint);
				} else {
					mCanvas.drawCircle((float) (Xw / 5 / 2 + topspace),tabPressX[i], dotSize, paint); // 红点
					mCanvas.drawCircle(Xw - Xw / 5 / 2, tabPressX[i], dotSize, paint);
				}
				paint.setColor(Color.BLACK);
			}
			paint.setAlpha(255);
			paint.setAntiAlias(false);
			totalLenght += tabX[i];
		}
			
		paint.setStrokeWidth(1); // 改画笔宽度
		int pY;
		// Odd i from 1 to 11 gives six evenly spaced strings at i/12 of the width; integer
		// division by 12 happens before multiplying.
		for (int i = 0; i < 12; i++) { // 绘制弦的位置
			if (i % 2 == 1) {
				pY = i * (Xw / 12);
				mCanvas.drawLine(pY, 0, pY, tabViewH, paint);
				tabPressY[i / 2] = pY;
			}
		}
		// E.g. tabX[1] = 64 gives 4.4, setting the cache flag; a result of 0 or less leaves the
		// bitmap rebuilt on every draw.
		dotSize = tabX[1] / 5 / 2.0f - 2;
		return bitmapGuitar;
	}

	
	private Bitmap guitarBgImgFroHeng() {
		if (dotSize > 0)
			return bitmapGuitar;
		double winWidth = windowsHW.getWidth();
		int Xw = (int) winWidth;
		int tabViewH = windowsHW.getTabViewH();
		
		bitmapGuitar = Bitmap.createBitmap(Xw, tabViewH, Bitmap.Config.ARGB_8888);
		Bitmap woodBg = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_tabview); // 木质背景
		woodBg = Tools.resizeBitmap(woodBg, getWidth(), tabViewH); // 调整大小
		mCanvas = new Canvas(bitmapGuitar);
		mCanvas.drawBitmap(woodBg, new Matrix(), paint);

		float totalLenght = 10;
		// Same geometry as the vertical builder but divides by 17.817, so frets are wider relative
		// to the window width.
		winWidth = winWidth * 1.333;
		float[] tabX = new float[25];

		paint.setStrokeWidth(3);

		for (int i = 0; i < 25; i++) {
			if (i == 0) {
				tabX[i] = 0;
			} else {
				winWidth = winWidth - tabX[i-1];
				tabX[i] = (float) ((winWidth)/17.817);
			}
			paint.setColor(getResources().getColor(R.color.grade_red));
			mCanvas.drawLine(tabX[i] + totalLenght, 0, tabX[i] + totalLenght,
					tabViewH, paint);
			paint.setColor(Color.argb(0xff, 0, 0, 0));
			tabPressX[i] = tabX[i] / 2 + totalLenght;
			paint.setAntiAlias(true);
			
			float dotSize = tabX[1] / 5 / 4;

			if ((i == 3) || (i == 5) || (i == 7) || (i == 9) || (i == 13)
					|| (i == 15) || (i == 17)|| (i == 19)) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(getResources().getColor(R.color.grade_red)); // 绘制（弦盖点）红点
				mCanvas.drawCircle(tabPressX[i],
						tabViewH / 2, dotSize, paint);
				paint.setColor(Color.BLACK);
			}
			if ((i == 12) || (i == 24)) {
				paint.setColor(getResources().getColor(R.color.grade_red));// 绘制（弦盖点）红点
				mCanvas.drawCircle(tabPressX[i], (float) (tabX[1] / 5 / 2f + topspace), dotSize, paint); // 红点
				mCanvas.drawCircle(tabPressX[i], (float) (tabX[1] + topspace - tabX[1] / 5 / 2f), dotSize, paint);
				paint.setColor(Color.BLACK);
			}
			paint.setAlpha(255);
			paint.setAntiAlias(false);
			totalLenght += tabX[i];
		}
		paint.setStrokeWidth(1); // 改画笔宽度
		int pY;
		for (int i = 0; i < 12; i++) { // 绘制弦的位置
			if (i % 2 == 1) {
				// With tab height 240, strings fall at 20, 60, 100, 140, 180 and 220.
				pY = windowsHW.getTabViewH() * i / 12;
				mCanvas.drawLine(0, pY, Xw, pY, paint);
				tabPressY[i / 2] = pY;
			}
		}
		dotSize = tabX[1] / 5 / 2.0f - 2;
		return bitmapGuitar;
	}
	
	public int getFvPower(){
		 SharedPreferences sp = context.getSharedPreferences("guitarSetting", Context.MODE_PRIVATE);
	 		int power = sp.getInt(AboutMenuInit.fvPower, AboutMenuInit.fvPowerDefault);
	 		// Maps the stored level onto 127 downward in steps of 4, e.g. level 5 gives 107.
	 		return 127 - power * 4;
	}
	
	public int getBvPower(){
		 SharedPreferences sp = context.getSharedPreferences("guitarSetting", Context.MODE_PRIVATE);
	 		int power = sp.getInt(AboutMenuInit.bvPower, AboutMenuInit.bvPowerDefault);
	 		return 127 -  power * 4;
	}
	
	public Paint getPaint(){
		return paint;
	}
	

	public BlueToothControl getBTC() {
		// Each call returns the shared BlueToothControl instance rather than one owned by this
		// view.
		return BlueToothControl.getInstance();
	}
	
	public int getType_show() {
		return type_show;
	}

	public void setType_show(int type_show) {
		this.type_show = type_show;
	}
	
}
