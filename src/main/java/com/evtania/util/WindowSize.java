/*
 * Reads screen sizes from the default display through the application context's window manager,
 * and an activity's visible window height from its decor view. The two static size fields hold
 * only the last value read, because every getter queries the display again. outRect is created on
 * first use and then reused. Dip conversion is passed straight to ScreenTools.
 */
package com.evtania.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Display;
import android.view.WindowManager;

import lib.tan8.global.TanApplication;
import lib.tan8.util.ScreenTools;

/**
 * 标示窗口大小工具类
 * 
 */
@Deprecated
public class WindowSize {
	private static int screamWidth;
	private static int screamHeight;

	/**
	 * Created by the first getProHeight call and overwritten by every later call rather than
	 * reallocated.
	 */
	private static Rect outRect;

	/**
	 * 获取屏幕宽度
	 * @deprecated
	 * @return the screamWidth
	 */
	@Deprecated
	public static int getScreamWidth() {
		WindowManager my_windowManager = (WindowManager) TanApplication
				.getContext().getSystemService(Context.WINDOW_SERVICE);
		Display my_Display = my_windowManager.getDefaultDisplay();
		// Queried on each call, so a rotation between calls is reflected; the static field keeps
		// only a copy of the last width.
		screamWidth = my_Display.getWidth();
		return screamWidth;
	}

	/**
	 * 获取屏幕高度
	 * @return the screamHeight
	 */
	public static int getScreenHeight() {
		WindowManager my_windowManager = (WindowManager) TanApplication
				.getContext().getSystemService(Context.WINDOW_SERVICE);
		Display my_Display = my_windowManager.getDefaultDisplay();
		// Same as the width getter: the display is read again each call and the field is just the
		// latest result.
		screamHeight = my_Display.getHeight();
		return screamHeight;
	}

	/**
	 * 获取可用屏幕高度
	 * 
	 * @param context
	 * @return
	 */
	public static int getProHeight(Context context) {
		// The context must be an Activity, because it is cast to reach its window.
		if (outRect == null) {
			outRect = new Rect();
		}
		((Activity) context).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(outRect);
		// The visible frame leaves out areas covered by system decorations; for example, top 72
		// and bottom 1920 give a usable height of 1848.
		return outRect.bottom - outRect.top;
	}
	
	/**
	 * 将dip或dp值转换为px值，保证尺寸大小不变
	 * 
	 * @param dpValue
	 * @return
	 * @deprecated 应使用 ScreenTools 里的方法 
	 */
	@Deprecated
	public static int dip2px(float dpValue) {
		// Kept for existing callers; the conversion itself lives in ScreenTools.
		return ScreenTools.dip2px(dpValue);
	}

}
