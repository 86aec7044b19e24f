/*
 * Draws a background, a guitar image fitted to the view's height and centred horizontally at the
 * bottom, then a dot for each enabled GuitarLight. onSizeChanged turns the setting's raw image
 * size into mScale and mGuitartRect, and onDraw maps each light's fret and string through the
 * setting's point matrix using that scale. setGuitarSetting must come before the first size
 * change, since onSizeChanged returns early while the setting is null and the rect then stays
 * empty. setLight replaces the list and asks for a redraw.
 */
package com.evtania.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.evtania.confusion.entity.GuitarLight;
import com.evtania.util.EqGuitarSetting;

import java.util.ArrayList;

import lib.tan8.util.CommonConstant;

public class GuitarEQView extends View {
	private double mScale;
	Rect mGuitartRect = new Rect();

	private EqGuitarSetting mGuitarSetting;

	private int mHeight;
	private int mWidth;

	public GuitarEQView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Field initializers, including paint further down, run before this body, so paint already
		// exists here.
		paint.setColor(Color.rgb(0x00, 0xff, 0xff));
	}

	public void setGuitarSetting(EqGuitarSetting guitarSetting) {
		this.mGuitarSetting = guitarSetting;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private double preScaleRate = 0.0;

	double rateMin = 0.2;

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.mHeight = h;
		this.mWidth = w;

		if (mGuitarSetting == null || mGuitartRect == null) {
			return;
		}

		double mGuitarImgRawWidth = mGuitarSetting.mGuitarImgRawWidth;
		double mGuitarImgRawHeight = mGuitarSetting.mGuitarImgRawHeight;

		// Portrait views (h > w) use 95% of the height; for w=1080 and h=1920, scaledH is 1824.
		preScaleRate = (h > w ? 0.95 : 1);
		int scaledH = (int) (preScaleRate * h);

		// A zero height leaves the previous scale and rect in place.
		if (h == 0) {
			return;
		}

		// With a raw image of 300x1000 and scaledH 1824, mScale is 1.824 and scaleW is 547.2, so
		// the rect spans 266..813 horizontally and 96..1920 vertically.
		mScale = scaledH / mGuitarImgRawHeight;
		double scaleW = mGuitarImgRawWidth * mScale;

		mGuitartRect.left = (int) ((w - scaleW) / 2);
		mGuitartRect.top = this.mHeight - scaledH;
		mGuitartRect.right = (int) ((w + scaleW) / 2);
		mGuitartRect.bottom = this.mHeight;
	}

	private boolean isInPivotEditMode = false;

	public void setInPivotEditMode(boolean inPivotEditMode) {
		this.isInPivotEditMode = inPivotEditMode;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mGuitarSetting == null) {
			return;
		}
		Drawable mGuitartBg = mGuitarSetting.mGuitartBg;
		if (mGuitartBg != null) {
			mGuitartBg.setBounds(0, 0, mWidth, mHeight);
			mGuitartBg.draw(canvas);
		}

		Bitmap mGuitarImg = mGuitarSetting.mGuitarImg;
		if (mGuitarImg != null) {
			canvas.drawBitmap(mGuitarImg, null, mGuitartRect, paint);
		}

		// Without lights only the background and the guitar are drawn.
		if(guitarLight==null||guitarLight.size()==0)
			return ;
		final double[][] mGuitartPointMatrix = mGuitarSetting.mGuitartPointMatrix;

		final double[] sr = EqGuitarSetting.getRAW_Y_POINTS();
		// The matrix is indexed [fret][string]: its row length gives the string columns, while sr
		// holds one y position per fret.
		final int SEGMENT_COUNT = mGuitartPointMatrix[0].length;
		final int RAW_SEGMENT_COUNT = sr.length;
		int mGuitartLeft = mGuitartRect.left;
		// Matrix and y-point values are multiplied by this ratio and by mScale to become view
		// pixels.
		double mRawWidth = mGuitarSetting.mGuitarImgRawWidth
				/ mGuitarSetting.mOrignRawWidth;
		for (int i=0;i<guitarLight.size();i++) {
			GuitarLight light=guitarLight.get(i);
			if(!light.isEnable)
				continue;
			int fret=light.fret;
			// Frets without a y position are skipped.
			if(fret>=RAW_SEGMENT_COUNT)
				continue;
			float fy = (float) (sr[fret] * mScale * mRawWidth + mGuitartRect.top);
			if(!light.isEnable)
				continue;

			// 弦序号反向映射到矩阵列
			int string = SEGMENT_COUNT - 1 - light.string;
			if (string >= SEGMENT_COUNT || string < 0) {
				continue;
			}
			// x is offset from the guitar rect's left edge; y above is offset from its top.
			float fx = (float) (mGuitartLeft + (mGuitartPointMatrix[fret][string])
					* mScale * mRawWidth);
			 // Radius is 3 px, doubled to 6 px when CommonConstant.isCurrentUkelili() is true.
			 double zoom = (CommonConstant.isCurrentUkelili())?2:1;
			 float fuzoom = (float) (3 *zoom);
			 canvas.drawCircle(fx, fy, fuzoom, paint);
		}

	}

	private Paint paint = new Paint();
	
	private ArrayList<GuitarLight> guitarLight=null;
	
	
	public void setLight(ArrayList<GuitarLight> _guitarLight){
		this.guitarLight=_guitarLight;
		// postInvalidate may be called off the UI thread; the list is kept by reference, so later
		// changes to it show on the next draw.
		postInvalidate();
	}

}
