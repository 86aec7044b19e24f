/*
 * A bottom tab item: the constructor inflates the view returned by getBottomView, adds it to fill
 * this RelativeLayout, then finds the icon and label by id. The setters change the icon, label
 * text and label colour together. setChecked uses the selected colour, while setAtt and setNormal
 * use the normal one.
 */
package com.evtania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtania.util.UIBeautify;

import lib.tan8.R;

public class BottomTabView extends RelativeLayout {
	
	protected Context mb_context;
	protected ImageView mb_imvBottom;
	protected TextView mb_lblBottom;
	/**
	 * Protected and non-final, so a subclass may assign other colours before the setters run;
	 * TEXT_COLOR_UNNORMAL holds the selected colour and is used only by setChecked.
	 */
	protected int TEXT_COLOR_NORMAL = UIBeautify.COLOR_TEXT_NORMAL;
	protected int TEXT_COLOR_UNNORMAL = UIBeautify.COLOR_TEXT_SELECTED;
	
	public BottomTabView(Context context) {
		this(context, null);
	}
	
	public BottomTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// 加载布局文件
		mb_context = context;
		// getBottomView is called from the constructor, so a subclass override runs before that
		// subclass's own fields are initialized.
		View view=getBottomView(context);
		addView(view, new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));

		// 找到组件
		mb_imvBottom = (ImageView) findViewById(R.id.imvBottom);
		mb_lblBottom = (TextView) findViewById(R.id.lblBottom);
	}
	
	public void setAtt(int img, String lable) {
		mb_imvBottom.setImageResource(img);
		mb_lblBottom.setTextColor(TEXT_COLOR_NORMAL);
		mb_lblBottom.setText(lable);
	}
	
	public void setAtt(int img, int strId) {
		mb_imvBottom.setImageResource(img);
		mb_lblBottom.setTextColor(TEXT_COLOR_NORMAL);
		// Same as the String variant, except the label is looked up from a string resource id.
		mb_lblBottom.setText(getResources().getString(strId));
	}
	
	
	public void setChecked(int img, String lable) {
		mb_imvBottom.setImageResource(img);
		mb_lblBottom.setTextColor(TEXT_COLOR_UNNORMAL);
		mb_lblBottom.setText(lable);
	}
	
	public void setNormal(int img, String lable) {
		mb_imvBottom.setImageResource(img);
		mb_lblBottom.setTextColor(TEXT_COLOR_NORMAL);
		mb_lblBottom.setText(lable);
	}
	
	public View getBottomView(Context context){
		// Inflated without a root so the layout params given to addView above are the ones
		// applied.
		return View.inflate(context, R.layout.bottom_tab, null);
	}
	
	
}
