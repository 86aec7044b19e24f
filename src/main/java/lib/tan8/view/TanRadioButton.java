/*
 * A RadioButton subclass that adds no behaviour; each constructor passes straight to the
 * superclass, so it can also be inflated from XML.
 */
package lib.tan8.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * TanRadioButton
 */
public class TanRadioButton extends RadioButton {

	public TanRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
	}

	public TanRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public TanRadioButton(Context context) {
		super(context);
	}

}
