/*
 * Keeps screen width, screen height and the content view's top offset in static fields, filled on
 * the first instance call and kept afterwards. The static getters read these cached values, so
 * instance must run first or they return 0.
 */
package com.evtania.guitar.solbevik.lguitar.library.comm;

import android.app.Activity;
import android.view.Window;

import lib.tan8.util.ScreenTools;

public class windowsHW{
	private static windowsHW instance;
	private static int WinW;
	private static int WinH;
	private static int titleHeight;
	private windowsHW(){
	}

	public static windowsHW instance(Activity At) {
		if (instance == null) {
			titleHeight = At.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
			WinW = ScreenTools.getScreenWidth();
			WinH = ScreenTools.getScreenHeight();
			instance =new windowsHW();
		} else {
			refesh();
		}
		return instance;
	}
	
	public static int getProgramH(){//减去标签栏和标题栏后的程序高度
		// E.g. height 1920, width 1080 and title 0 give 1920 - 97 - 0 = 1823.
		return WinH-getTabViewH()-titleHeight;
	}
	
	/** 
	 * 获取tabViewH 
	 */  
	public static int getTabViewH(){
		// Nine percent of screen width, rounded: 1080 gives round(97.2) = 97.
		return (int) Math.round(WinW*0.09);
	}
	
	public static void refesh(){
		
	}
	/** 
	 * 获取屏幕宽度
	 */  
	public static int getWidth() {
		return WinW;
	}
	/** 
	 * 获取屏幕高度
	 */
	public static int getheight() {
		return WinH;
	}
	/** 
	 * 获取状态栏高度
	 */
	public static int getTitleHeight(){
		return titleHeight;
	}
}
