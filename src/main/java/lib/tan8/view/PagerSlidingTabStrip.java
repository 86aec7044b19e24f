package lib.tan8.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Tab strip over a ViewPager. An adapter that implements IconTabProvider shows an icon per page
 * (BaseIndicatorAdapter) instead of the page title.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	public interface IconTabProvider {
		int getPageIconResId(int position);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
