/*
 * A cell that inflates cell_btn_text_tb into this FrameLayout, then styles its square image and
 * its text from CellButtonText XML attributes: text, text colour list, background and image. Each
 * constructor calls initWithContext, which inflates before applyAttributes so the child views
 * exist when styled. The chained setters change the same kinds of properties from code.
 */
package com.evtania.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evtania.util.DeviceUtils;

import lib.tan8.R;

@SuppressLint("NewApi")
public class CellButtonTextTB extends FrameLayout{
	
	private SquareImageView iv_clef;
	private TextView tv_clef;
	private Context mContext;
	

	public CellButtonTextTB(Context context, AttributeSet attrs, int defStyle, int style) {
		super(context, attrs, defStyle, style);
		initWithContext(context, attrs);
	}

	public CellButtonTextTB(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context, attrs);
	}
	
	public CellButtonTextTB(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context, attrs);
	}

	public CellButtonTextTB(Context context) {
		super(context);
		// No attributes in code-only construction, so applyAttributes leaves the layout's
		// defaults.
		initWithContext(context, null);
	}
	
	
	private void initWithContext(Context context, AttributeSet attrs) {
		mContext=context;
		LayoutInflater.from(mContext).inflate(R.layout.cell_btn_text_tb, this);
		iv_clef=(SquareImageView) findViewById(R.id.iv_clef);
		tv_clef=(TextView) findViewById(R.id.tv_clef);
		applyAttributes(attrs);
	}
	
	/**
	 * Each attribute missing from XML comes back null and leaves that property as the layout set
	 * it.
	 */
	protected void applyAttributes(AttributeSet attrs) {
		if( attrs != null) {
			TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CellButtonText);
			Drawable Clef_bg = ta.getDrawable(R.styleable.CellButtonText_cell_bg_selector);
			String  Clef_text = ta.getString(R.styleable.CellButtonText_cell_text);
			Drawable Clef_img = ta.getDrawable(R.styleable.CellButtonText_cell_img_selector);
			ColorStateList Clef_text_color = ta.getColorStateList(R.styleable.CellButtonText_cell_text_selector);
			// Recycled once all values are read; the drawables and colour list stay usable
			// afterwards.
			ta.recycle();
			if(Clef_text!=null){
				tv_clef.setText(Clef_text);
			}
			if(Clef_text_color!=null){
				tv_clef.setTextColor(Clef_text_color);
			}
			if(Clef_bg!=null){	
				// setBackground exists only from Jelly Bean; older versions use the deprecated
				// setBackgroundDrawable.
				if(DeviceUtils.hasJellyBean()){
					this.setBackground(Clef_bg);
				}else{
					this.setBackgroundDrawable(Clef_bg);
				}
			}
			if(Clef_img!=null){
				iv_clef.setImageDrawable(Clef_img);
			}
		}
	}
	
	public CellButtonTextTB setTextColorSelector(int selector){
		// A colour state list, so the text follows the pressed and selected states.
		tv_clef.setTextColor(getResources().getColorStateList(selector));
		return this;
	}
	
	public CellButtonTextTB setIconSelector(int selector){
		// Sets the image view's background, not its image, so an image from cell_img_selector
		// still draws on top of it.
		iv_clef.setBackgroundResource(selector);
		return this;
	}
	
	public CellButtonTextTB setCellBGSelector(int selector){
		// Replaces any background applied from the cell_bg_selector attribute.
		this.setBackgroundResource(selector);
		return this;
	}
	
	
	

}
