/*
 * A button made of an icon and a label, inflated from layout_custom_guipaly_button into this
 * LinearLayout. The constructor takes the initial label and icon from un-namespaced title and src
 * XML attributes. The setContentChange variants swap the icon for a decoded bitmap, colour the
 * label blue or the default font colour, and centre the label horizontally.
 */
package com.evtania.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtania.guitar.R;

public class CustomGuiPlayButtonView extends LinearLayout {
	private ImageView imvGuiPlayButton;
	private TextView lblGuiPlayButton;
	public CustomGuiPlayButtonView(Context context) {
		this(context, null);
	}
	
	public CustomGuiPlayButtonView(Context context,AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_custom_guipaly_button, this);
		imvGuiPlayButton=(ImageView) findViewById(R.id.imvGuiPlayButton);
		lblGuiPlayButton=(TextView) findViewById(R.id.lblGuiPlayButton);	
		
		String title="";
		// Read with a null namespace, so the XML must say title="@string/x" with no prefix; a
		// plain string is not a resource id and yields 0.
		int resouceTitleId=attrs != null ? attrs.getAttributeResourceValue(null, "title", 0) : 0;
		if(resouceTitleId!=0){
			title=context.getResources().getText(resouceTitleId).toString();
		}
		// Always set, so a missing title clears any text from the layout.
		lblGuiPlayButton.setText(title);
        
        int resouceSrcId=attrs != null ? attrs.getAttributeResourceValue(null, "src", 0) : 0;
        if(resouceSrcId!=0){
        	// 0 keeps the layout's own image.
        	imvGuiPlayButton.setImageResource(resouceSrcId);
        }
	}
	
	/**
	 * 根据paramater更改button里面的内容
	 * @param     resId      R.drawable中button的id号
	 * @param 	  draw       字体是否为蓝色
	 * 
	 * */
	public CustomGuiPlayButtonView setContentChange(int resId,boolean draw){
		// resId must name a bitmap resource, since it is decoded with BitmapFactory rather than
		// loaded as a drawable.
		Bitmap btm = BitmapFactory.decodeResource(getResources(), resId);
		imvGuiPlayButton.setImageBitmap(btm);
		if (draw) {
			// Uses line_blue, while the three-argument variant uses col_little_blue for the same
			// flag.
			lblGuiPlayButton.setTextColor(getResources().getColor(
					R.color.line_blue));
		} else {
			lblGuiPlayButton.setTextColor(getResources().getColor(
					R.color.font_col));
		}
		centerContextText(lblGuiPlayButton);
		return this;
	}
	
	/**
	 * 根据paramater更改button里面的内容
	 * @param     resId      R.drawable中button的id号
	 * @param 	  draw       字体是否为蓝色
	 * @param     txtId      标题文字的string id
	 * */
	public CustomGuiPlayButtonView setContentChange(int resId,boolean draw,int txtId){
		Bitmap btm = BitmapFactory.decodeResource(getResources(), resId);
		imvGuiPlayButton.setImageBitmap(btm);
		if (draw) {
			lblGuiPlayButton.setTextColor(getResources().getColor(
					R.color.col_little_blue));
		} else {
			lblGuiPlayButton.setTextColor(getResources().getColor(
					R.color.font_col));
		}
		// setText(int) looks the string up by resource id.
		lblGuiPlayButton.setText(txtId);
		centerContextText(lblGuiPlayButton);
		return this;
	}
	
	/**
	 * 使view内文字剧中
	 * @param v View
	 * 
	 * */
	public void centerContextText(View v) {
		// Sets layout gravity, which places the label within its parent rather than aligning text
		// inside it; params of any other type pass through unchanged.
		ViewGroup.LayoutParams ll = v.getLayoutParams();
		if (ll instanceof FrameLayout.LayoutParams) {
			FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) ll;
			param.gravity = Gravity.CENTER_HORIZONTAL;
		}
		if (ll instanceof LinearLayout.LayoutParams) {
			LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) ll;
			param2.gravity = Gravity.CENTER_HORIZONTAL;
		}
		v.setLayoutParams(ll);
	}
}
