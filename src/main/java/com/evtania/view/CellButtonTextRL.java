/*
 * The same cell as CellButtonTextNotify but built from the cell_bt_rl layout; only initWithContext
 * is replaced, and all setters and getters are inherited.
 */
package com.evtania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lib.tan8.R;

public class CellButtonTextRL extends CellButtonTextNotify{

	/**
	 * Separate from the superclass's private fields with the same names; only the override below
	 * fills these.
	 */
	private Context mContext;
	private LinearLayout mLl_clet;
	private LinearLayout mLl_content;

	public CellButtonTextRL(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CellButtonTextRL(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CellButtonTextRL(Context context) {
		super(context);
	}

	/**
	 * Runs once, from the superclass constructors. It sets mIv and mTv_notify to views in
	 * cell_bt_rl.
	 */
	@Override
	public void initWithContext(Context context) {
		// Runs inside the superclass constructor; these fields have no initializers, so the values
		// assigned here are not reset once this class's own field setup runs.
		mContext = context;
		// No super call, so cell_bt_rl_notify is never inflated; only this layout is added.
		LayoutInflater.from(context).inflate(R.layout.cell_bt_rl, this);
		mLl_clet = (LinearLayout) findViewById(R.id.ll_clet);
		mLl_content = (LinearLayout) findViewById(R.id.ll_content);
		mIv = (ImageView) findViewById(R.id.iv);
		mTv_notify = (TextView) findViewById(R.id.tv_notify);
	}
}
