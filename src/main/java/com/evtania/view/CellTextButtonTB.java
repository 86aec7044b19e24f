/*
 * A FrameLayout with no content of its own; each of the four constructors forwards to super and
 * then only stores the context.
 */
package com.evtania.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The four-argument FrameLayout constructor exists only from API 21; this annotation silences the
 * lint check, so that constructor must only be used on API 21 or later.
 */
@SuppressLint("NewApi")
public class CellTextButtonTB extends FrameLayout{
	
	private Context mContext;
	

	public CellTextButtonTB(Context context, AttributeSet attrs, int defStyle, int style) {
		super(context, attrs, defStyle, style);
		initWithContext(context);
	}

	public CellTextButtonTB(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}
	
	public CellTextButtonTB(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public CellTextButtonTB(Context context) {
		super(context);
		initWithContext(context);
	}
	
	private void initWithContext(Context context) {
		mContext=context;
	}
	
}
