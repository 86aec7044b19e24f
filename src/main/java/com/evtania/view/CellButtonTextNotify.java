/*
 * A cell that inflates cell_bt_rl_notify into this FrameLayout and keeps its icon and notify text
 * views. Every constructor ends in the protected initWithContext, so a subclass swaps the layout
 * by overriding that one method, as CellButtonTextRL does. The setters that return this can be
 * chained, for example setButtonRes(r).setNotifyText("3").
 */
package com.evtania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lib.tan8.R;

public class CellButtonTextNotify extends FrameLayout{
	/**
	 * Protected so an overriding initWithContext can bind them to another layout's views.
	 */
	protected ImageView mIv;// 图片
	protected TextView mTv_notify;// 带提醒数字的文本

	private Context mContext;
	private LinearLayout mLl_clet;
	private LinearLayout mLl_content;

	public CellButtonTextNotify(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	public CellButtonTextNotify(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public CellButtonTextNotify(Context context) {
		super(context);
		initWithContext(context);
	}

	protected void initWithContext(Context context) {
		mContext = context;
		// Inflates with this as root, so the layout's views become children of this FrameLayout
		// and findViewById below finds them.
		LayoutInflater.from(context).inflate(R.layout.cell_bt_rl_notify, this);
		mLl_clet = (LinearLayout) findViewById(R.id.ll_clet);
		mLl_content = (LinearLayout) findViewById(R.id.ll_content);
		mIv = (ImageView) findViewById(R.id.iv);
		mTv_notify = (TextView) findViewById(R.id.tv_notify);
	}
	
	public void switchToButtonOnlyMode() {
		// GONE also removes the text from layout; nothing in this class makes it visible again.
		mTv_notify.setVisibility(View.GONE);
	}
	
	public void setButtonMode(int mode){
	}
	
	public CellButtonTextNotify setButtonRes(int res){
		mIv.setImageResource(res);
		return this;
	}
	
	public CellButtonTextNotify setButtonSelected(boolean is){
		mIv.setSelected(is);
		return this;
	}
	
	public CellButtonTextNotify setNotifyText(String txt){
		mTv_notify.setText(txt);
		return this;
	}

	public CellButtonTextNotify setNotifyTextColor(int color){
		mTv_notify.setTextColor(color);
		return this;
	}
	
	public TextView getNotifyTextView(){
		return mTv_notify;
	}
	
	public String getNotifyText(){
		// Returns an empty string, never null, when the view or its text is missing.
		return mTv_notify != null && mTv_notify.getText() != null ? mTv_notify.getText().toString() : "";
	}
	
}
