/*
 * Stand-in for the Android-Toggle-Switch library, which no registry serves: the single-choice
 * switch, exactly one of its toggles checked.
 */
package belka.us.androidtoggleswitch.widgets;

import android.content.Context;
import android.util.AttributeSet;

public class ToggleSwitch extends BaseToggleSwitch {

	private int mCheckedPosition = -1;

	public ToggleSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Checks the toggle without reporting it to the listener.
	public void setCheckedTogglePosition(int position) {
		if (mCheckedPosition >= 0) {
			setChecked(mCheckedPosition, false);
		}
		mCheckedPosition = position;
		setChecked(position, true);
	}

	// A tap checks the toggle and reports it, also when it was checked already.
	@Override
	protected void onToggleClick(int position) {
		setCheckedTogglePosition(position);
		if (mListener != null) {
			mListener.onToggleSwitchChangeListener(position, true);
		}
	}
}
