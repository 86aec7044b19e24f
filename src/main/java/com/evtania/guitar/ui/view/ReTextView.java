package com.evtania.guitar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView for the chord theory text.
 */
public class ReTextView extends TextView {

	public ReTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
