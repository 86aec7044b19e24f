/*
 * Holds two square images that split the available width by layout weight, inflated from
 * cell_mix_img_rl. XML attributes of CellMixImg give each image a drawable and a weight, with 1.0
 * as the default weight; setImgSelector and setImgWeight change the same things at runtime.
 * setChecked selects or clears both images at once, so their selector drawables switch together.
 */
package com.evtania.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import lib.tan8.R;

@SuppressLint("NewApi")
public class CellMixImgLR extends FrameLayout{
	
	private SquareImageView iv_clef;
	private SquareImageView iv_clef2;
	private Context mContext;
	

	public CellMixImgLR(Context context, AttributeSet attrs, int defStyle, int style) {
		super(context, attrs, defStyle, style);
		initWithContext(context, attrs);
	}

	public CellMixImgLR(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context, attrs);
	}
	
	public CellMixImgLR(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context, attrs);
	}

	public CellMixImgLR(Context context) {
		super(context);
		initWithContext(context, null);
	}
	
	
	private void initWithContext(Context context, AttributeSet attrs) {
		mContext=context;
		LayoutInflater.from(mContext).inflate(R.layout.cell_mix_img_rl, this);
		iv_clef=(SquareImageView) findViewById(R.id.iv_clef);
		iv_clef2=(SquareImageView) findViewById(R.id.iv_clef2);
		applyAttributes(attrs);
	}
	
	protected void applyAttributes(AttributeSet attrs) {
		if( attrs != null){
			TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CellMixImg);
			Drawable img1Selector = ta.getDrawable(R.styleable.CellMixImg_cell_img_selector1);
			Drawable img2Selector = ta.getDrawable(R.styleable.CellMixImg_cell_img_selector2);
			// With both weights at 1.0 each image gets half the width; weights 1 and 3 give 25%
			// and 75%.
			float i1Weight = ta.getFloat(R.styleable.CellMixImg_cell_img_weight1, 1.0f);
			float i2Weight = ta.getFloat(R.styleable.CellMixImg_cell_img_weight2, 1.0f);
			ta.recycle();
			// Width 0 lets the weight alone decide the width; these params only work inside a
			// LinearLayout parent.
			LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, i1Weight);
			LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, i2Weight);
			iv_clef.setLayoutParams(param1);
			iv_clef2.setLayoutParams(param2);
			// A missing drawable keeps the image from the layout.
			if(img1Selector!=null)iv_clef.setImageDrawable(img1Selector);
			if(img2Selector!=null)iv_clef2.setImageDrawable(img2Selector);
		}
	}
	
	public CellMixImgLR setImgSelector(int img1Selector, int img2Selector){
		// -1 means leave that image unchanged, so setImgSelector(r, -1) replaces only the first
		// image.
		if(img1Selector!=-1)iv_clef.setImageDrawable(getResources().getDrawable(img1Selector));
		if(img2Selector!=-1)iv_clef2.setImageDrawable(getResources().getDrawable(img2Selector));
		return this;
	}
	
	public CellMixImgLR setImgWeight(float i1Weight, float i2Weight){
		// New params replace the old ones whole, so margins set in the layout are dropped.
		LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, i1Weight);
		LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, i2Weight);
		iv_clef.setLayoutParams(param1);
		iv_clef2.setLayoutParams(param2);
		return this;
	}
	
	public void setChecked(boolean is){
		iv_clef.setSelected(is);
		iv_clef2.setSelected(is);
	}
	
}
