/*
 * Stand-in for the Android-Toggle-Switch library, which no registry serves: a row of labelled
 * toggles built in code. A stub owns no resources, so the labels come from the framework
 * attribute android:entries (a string-array) in the layout.
 */
package belka.us.androidtoggleswitch.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds one equal-width TextView toggle per android:entries label, each first coloured as
 * unchecked; a tap goes to the subclass's onToggleClick, and setChecked only recolours the toggle
 * at that child position.
 */
public abstract class BaseToggleSwitch extends LinearLayout {

	public interface OnToggleSwitchChangeListener {
		void onToggleSwitchChangeListener(int position, boolean isChecked);
	}

	private static final int COLOR_CHECKED = Color.parseColor("#009688");
	private static final int COLOR_UNCHECKED = Color.parseColor("#DDDDDD");

	protected OnToggleSwitchChangeListener mListener;

	public BaseToggleSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
		CharSequence[] labels = a.getTextArray(0);
		a.recycle();
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < labels.length; i++) {
			final int position = i;
			TextView toggle = new TextView(context);
			toggle.setText(labels[i]);
			toggle.setGravity(Gravity.CENTER);
			toggle.setPadding(pad, pad, pad, pad);
			toggle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onToggleClick(position);
				}
			});
			addView(toggle, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			setChecked(i, false);
		}
	}

	public void setOnToggleSwitchChangeListener(OnToggleSwitchChangeListener listener) {
		mListener = listener;
	}

	protected void setChecked(int position, boolean checked) {
		TextView toggle = (TextView) getChildAt(position);
		toggle.setBackgroundColor(checked ? COLOR_CHECKED : COLOR_UNCHECKED);
		toggle.setTextColor(checked ? Color.WHITE : Color.DKGRAY);
	}

	protected abstract void onToggleClick(int position);
}
