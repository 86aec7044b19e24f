package lib.tan8.util;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import lib.tan8.global.TanApplication;

/**
 * Screen size and unit helpers, on the application context.
 */
public class ScreenTools {

	/** False on large and xlarge screens (tablets). */
	public static boolean isPhone = !ConfigUtil.isPad();

	private static DisplayMetrics getMetrics() {
		return TanApplication.getContext().getResources().getDisplayMetrics();
	}

	public static int getScreenWidth() {
		return getMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return getMetrics().heightPixels;
	}

	/** dp to px, rounded. */
	public static int dip2px(float dpValue) {
		return (int) (dpValue * getMetrics().density + 0.5f);
	}

	/** A dimen resource in dp (its pixel size divided by the density). */
	public static float getTextSizeFromXML(int dimenId) {
		return TanApplication.getContext().getResources().getDimension(dimenId) / getMetrics().density;
	}

	/**
	 * Moves view, a child of a RelativeLayout, so that its horizontal centre sits over the centre of
	 * pivotView, and puts its pivot there too (for scale animations from the button).
	 */
	public static void setViewsPivotAlignInRelativeLayout(View view, View pivotView) {
		int[] pivotLoc = new int[2];
		int[] parentLoc = new int[2];
		pivotView.getLocationInWindow(pivotLoc);
		((View) view.getParent()).getLocationInWindow(parentLoc);
		int centerX = pivotLoc[0] - parentLoc[0] + pivotView.getWidth() / 2;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
		lp.leftMargin = centerX - view.getWidth() / 2;
		view.setLayoutParams(lp);
		view.setPivotX(view.getWidth() / 2f);
		view.setPivotY(view.getHeight());
	}
}
