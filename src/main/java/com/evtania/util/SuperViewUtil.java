/*
 * Supplies view ids and layout checks that work on devices below API 17, and uses the platform
 * calls at API 17 and above.
 */
package com.evtania.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 对SuperView的增强公用类
 */
public class SuperViewUtil {
	private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);


	/**
	 * api 17添加的方法，直接使用可能导致程序再17以下闪退
	 * 先检测Build版本，如果是17以上直接使用系统的generateViewId
	 * 否则使用本地计数器生成ID
	 * @return
	 */
	@SuppressLint("NewApi")
	public static int generateViewId() {
		int id = 0;
		// Below API 17, ids come from a shared counter updated by compare-and-set, so concurrent
		// callers get distinct values. The counter runs from 1 to 0x00FFFFFF and then wraps:
		// handing out 0x00FFFFFF stores 1 as the next id.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			for (;;) {
				id = sNextGeneratedId.get();

				int newVlue = id + 1;
				// 如果这个值大于所有未使用资源ID最大值则设置为1
				if (newVlue > 0x00FFFFFF) {
					newVlue = 1;
				}

				if (sNextGeneratedId.compareAndSet(id, newVlue)) {
					return id;
				}
			}
		} else {
			id = View.generateViewId();
		}
		return id;

	}

	@SuppressLint("NewApi")
	public static boolean isInLayout(@SuppressLint("NewApi") View view) {
		boolean ret = false;
		// Below API 17 the answer is always false.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return ret;
		}
		ret = view.isInLayout();
		return ret;
	}

}
