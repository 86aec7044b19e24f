/*
 * Loads the app's shared colors and text sizes from resources once, when the class is first
 * initialized, and keeps them in public static fields for use across the UI. Every field reads
 * TanApplication.getContext(), so the application context must be set before any member of this
 * class is first touched. The fields are not final, so code elsewhere can change a value for every
 * reader.
 */
package com.evtania.util;

import lib.tan8.R;
import lib.tan8.global.TanApplication;

/**
 * 界面美化常量
 */
public class UIBeautify {

	
	/*颜色部分*/
	public static String UIBeautifyTag = UIBeautify.class.getName();
	/**
	 * getColor returns a resolved color int, not a resource id, so these values can be passed
	 * straight to text and background color setters.
	 */
	public static int COLOR_TITLE 					= TanApplication.getContext().getResources().getColor(R.color.color_title);//主标题颜色
	public static int COLOR_CONTENT 				= TanApplication.getContext().getResources().getColor(R.color.color_content);//正文颜色
	public static int COLOR_TIME 					= TanApplication.getContext().getResources().getColor(R.color.color_time);//时间颜色
	public static int COLOR_PAGE_BG  				= TanApplication.getContext().getResources().getColor(R.color.color_page_bg); //页面背景颜色
	public static int COLOR_PAGE_BG_WHITE  			= TanApplication.getContext().getResources().getColor(R.color.color_page_bg_white);// 页面背景白色
	public static int COLOR_LINE  					= TanApplication.getContext().getResources().getColor(R.color.color_line); //分割线颜色
	public static int COLOR_MAIN_THEME 				= TanApplication.getContext().getResources().getColor(R.color.color_main_theme);//应用主题色
	public static int COLOR_BOTTOM_BG				= TanApplication.getContext().getResources().getColor(R.color.color_bottom_bg);//底部导航栏背景颜色
	public static int COLOR_TEXT_NORMAL 	        = TanApplication.getContext().getResources().getColor(R.color.color_text_normal);//未选中时文字颜色
	public static int COLOR_TEXT_SELECTED 			= TanApplication.getContext().getResources().getColor(R.color.color_text_selected);//选中状态文字颜色
	public static int COLOR_NAV_BAR_LINE 			= TanApplication.getContext().getResources().getColor(R.color.color_nav_bar_line);//分割线颜色
	public static int COLOR_TEXT_GREEN 				= TanApplication.getContext().getResources().getColor(R.color.color_text_green);//绿色文字颜色
	/**
	 * COLOR_TEXT_GRAY reads the same color_time resource as COLOR_TIME, so the two always start
	 * out equal.
	 */
	public static int COLOR_TEXT_GRAY 				= TanApplication.getContext().getResources().getColor(R.color.color_time);//时间的颜色
	public static int COLOR_TEXT_light_red 			= TanApplication.getContext().getResources().getColor(R.color.color_text_light_red);
	public static int COLOR_FONT 					= TanApplication.getContext().getResources().getColor(R.color.color_font);
	public static int COLOR_LISTVIEW_BG_LIGHT_GRAY 	= TanApplication.getContext().getResources().getColor(R.color.color_listview_bg_light_gray);
	public static int COLOR_SUB_LISTVIEW_TXT 	    = TanApplication.getContext().getResources().getColor(R.color.color_sub_listview_txt);//钢琴吉他等文字
	public static int COLOR_SUB_LISTVIEW_TITLE_TXT  = TanApplication.getContext().getResources().getColor(R.color.color_sub_listview_title_txt);//钢琴吉他等文字
	public static int COLOR_LISTVIEW_DESC 	        = TanApplication.getContext().getResources().getColor(R.color.color_listview_desc);//点赞分享等文字颜色
	/**
	 * The three dynamic-list colors reuse color_title and color_time, so changing either resource
	 * changes them together with COLOR_TITLE, COLOR_TIME and COLOR_TEXT_GRAY.
	 */
	public static int COLOR_DYNAMIC_LISTVIEW_TITLE 	= TanApplication.getContext().getResources().getColor(R.color.color_title);//接口信息部分文字颜色
	public static int COLOR_DYNAMIC_LISTVIEW_DESC1 	= TanApplication.getContext().getResources().getColor(R.color.color_time);//接口简介信息部分文字颜色
	public static int COLOR_DYNAMIC_LISTVIEW_DESC2 	= TanApplication.getContext().getResources().getColor(R.color.color_time);//简介里面点赞分享的文字颜色
	
	
	
	
	
	/*尺寸部分*/
	// Dimensions come back in pixels already.
	public static int SIZE_TITLE                    = TanApplication.getContext().getResources().getDimensionPixelSize(R.dimen._14dp);
	/**
	 * Title and content sizes both come from _14dp, and getDimensionPixelSize rounds them to whole
	 * pixels.
	 */
	public static int SIZE_CONTENT                  = TanApplication.getContext().getResources().getDimensionPixelSize(R.dimen._14dp);
	public static int SIZE_TIME                     = TanApplication.getContext().getResources().getDimensionPixelSize(R.dimen._12dp);
	
	
	/*标题部分*/
	public static int SIZE_TITLE_CENTER 			= TanApplication.getContext().getResources().getDimensionPixelSize(R.dimen. _16dp);//顶部栏中间标题文字大小
	public static int SIZE_TITLE_SIDE   			= TanApplication.getContext().getResources().getDimensionPixelSize(R.dimen. _13dp);//顶部栏两边文字大小
	 
	
	/**
	 * The body is empty; calling it only forces class initialization, which loads every field
	 * above at a moment the caller chooses.
	 */
	public static void init(){
		
	}
	
	
	
}
