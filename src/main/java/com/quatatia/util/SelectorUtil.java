/*
 * Builds state-dependent backgrounds and text colors for a view from an array of ButtonStateItem
 * descriptions. setSelector turns the items' text colors into one ColorStateList for TextViews,
 * and each item's fill, stroke and corner radius into a GradientDrawable added to one
 * StateListDrawable used as the background. getStateIntArray maps an item's state byte to the
 * Android state set both lists key on. Array order decides which entry wins, since both lists pick
 * the first entry whose state set matches.
 */
package com.quatatia.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import lib.tan8.util.TanDebug;

public class SelectorUtil {
	public static String tag=SelectorUtil.class.getSimpleName();
	public static void setSelector(View view,ButtonStateItem[] stateItems)
	{
		// A null array only logs in debug and leaves the view alone; views that aren't TextViews
		// get only the background, and buttonStateItem2State skips null items and unknown state
		// bytes.
		if(stateItems==null){
			if(TanDebug.mIsDebug)
			Log.w(tag, "stateItems==null");
			return;
		}
		if(view instanceof TextView)
		{
			ColorStateList colorStateList=SelectorUtil.stateItems2ColorStateList(stateItems);
			if(colorStateList!=null)
			{
				((TextView) view).setTextColor(colorStateList);
			}
		}
		StateListDrawable stateListDrawable=new StateListDrawable();
		for (int i = 0; i < stateItems.length; i++) {
			ButtonStateItem item=stateItems[i];
			SelectorUtil.buttonStateItem2State(stateListDrawable, item);
		}
		// setBackground exists from API 16; older releases take setBackgroundDrawable.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
			view.setBackground(stateListDrawable);
		else{
			view.setBackgroundDrawable(stateListDrawable);
		}
	}
	public static ColorStateList stateItems2ColorStateList(ButtonStateItem[] stateItems) {
		// Parallel arrays with one row per item, so item i's state set pairs with its textColor;
		// expects a non-null array with non-null entries.
		int[][] states =new int[stateItems.length][];
		int[] colors=new int[stateItems.length];
	     for (int i = 0; i < stateItems.length; i++) {
	     	states[i]=SelectorUtil.getStateIntArray(stateItems[i].state); 
	     	colors[i]=stateItems[i].textColor;
	     }
	     ColorStateList colorStateList = new ColorStateList(states, colors );
	     return colorStateList;
	}
	public static void buttonStateItem2State(StateListDrawable stateListDrawable,ButtonStateItem item)
	{
		if(stateListDrawable==null){
			if(TanDebug.mIsDebug)
			Log.w(tag, "stateListDrawable==null");
			return;
		}
		if(item==null){
			if(TanDebug.mIsDebug)
			Log.w(tag, "item==null");
			return;
		}
		byte state=item.state;
		int[] states=getStateIntArray(state);
		// A state byte other than 0, 1 or 2 maps to null, and the item adds nothing.
		if(states==null)
		{
			if(TanDebug.mIsDebug)
			Log.w(tag, "states==null");
			return;
		}
		if(TanDebug.mIsDebug)
		Log.w(tag, "item==null");
		 GradientDrawable gd = new GradientDrawable();//创建drawable 
	     gd.setColor(item.fillColor);  
	     gd.setStroke(item.strokeWidth, item.strokeColor);
	     // roundRadiusArray, when set by setPosition or setRoundRadiusArray, overrides the single
	     // roundRadius.
	     if(item.roundRadiusArray==null)
	     	gd.setCornerRadius(item.roundRadius); 
	     else{
	     	gd.setCornerRadii(item.roundRadiusArray);
	     }
	     stateListDrawable.addState(states, gd);
	}

	/**
	 * Maps state_normal, state_press and state_selected to their SelectorState sets; any other
	 * value returns null.
	 */
	public static int[] getStateIntArray(byte state){
		int[] states=null;
		if(state==ButtonStateItem.state_normal)
		states = SelectorState.WILD_CARD.getStates();
		else if(state==ButtonStateItem.state_press)
		states = SelectorState.PRESSED.getStates();
		else if(state==ButtonStateItem.state_selected)
		states = SelectorState.SELECTED.getStates();
		return states;
	}
	
	/**
	 * One state's look for SelectorUtil: its state byte, stroke, fill color, single corner radius
	 * or per-corner radii, and text color.
	 */
	public static class ButtonStateItem{ 
		public static final byte state_normal= 0;
		public static final byte state_press= 1; 
		public static final byte state_selected= 2; 
		public static final int POSITION_LEFT= 0;
		public static final int POSITION_MIDDLE= 1;
		public static final int POSITION_RIGHT= 2;
		public int strokeWidth;
		public int strokeColor;
		public boolean isFillColorGradual=false;
		public int fillColor;
		public int gradualOrietation;//Orientation
		public int gradualStartColor;
		public int gradualMiddleColor;
		public int gradualEndColor;
		public float roundRadius;
		public float []roundRadiusArray;
		public int textColor;
		public byte state;//1:按下，0 ：普通，2选中
		
		
		/**
		 * roundRadius starts at 0 and roundRadiusArray at null, so a freshly built item draws
		 * square corners until a radius is set.
		 */
		public ButtonStateItem(byte state, int strokeWidth, int strokeColor,
				int fillColor, int textColor) {
			super();
			this.strokeWidth = strokeWidth;
			this.strokeColor = strokeColor;
			this.fillColor = fillColor;
			this.textColor = textColor;
			this.state = state;
		}
		public int getStrokeWidth() {
			return strokeWidth;
		}
		public void setStrokeWidth(int strokeWidth) {
			this.strokeWidth = strokeWidth;
		}
		public float getRoundRadius() {
			return roundRadius;
		}
		public void setRoundRadius(float roundRadius) {
			this.roundRadius = roundRadius;
		}
		public float[] getRoundRadiusArray() {
			return roundRadiusArray;
		}
		public void setRoundRadiusArray(float[] roundRadiusArray) {
			this.roundRadiusArray = roundRadiusArray;
		}
		public int getStrokeColor() {
			return strokeColor;
		}
		public void setStrokeColor(int strokeColor) {
			this.strokeColor = strokeColor;
		}
		public boolean isFillColorGradual() {
			return isFillColorGradual;
		}
		public void setFillColorGradual(boolean isFillColorGradual) {
			this.isFillColorGradual = isFillColorGradual;
		}
		public int getFillColor() {
			return fillColor;
		}
		public void setFillColor(int fillColor) {
			this.fillColor = fillColor;
		}
		public int getGradualOrietation() {
			return gradualOrietation;
		}
		public void setGradualOrietation(int gradualOrietation) {
			this.gradualOrietation = gradualOrietation;
		}
		public int getGradualStartColor() {
			return gradualStartColor;
		}
		public void setGradualStartColor(int gradualStartColor) {
			this.gradualStartColor = gradualStartColor;
		}
		public int getGradualMiddleColor() {
			return gradualMiddleColor;
		}
		public void setGradualMiddleColor(int gradualMiddleColor) {
			this.gradualMiddleColor = gradualMiddleColor;
		}
		public int getGradualEndColor() {
			return gradualEndColor;
		}
		public void setGradualEndColor(int gradualEndColor) {
			this.gradualEndColor = gradualEndColor;
		}
		public int getTextColor() {
			return textColor;
		}
		public void setTextColor(int textColor) {
			this.textColor = textColor;
		}
		public byte getState() {
			return state;
		}
		public void setState(byte state) {
			this.state = state;
		}
		
		/**
		 * Copies roundRadius at call time, so call it after setRoundRadius; with roundRadius 8,
		 * POSITION_LEFT gives {8, 8, 0, 0, 0, 0, 8, 8}. POSITION_MIDDLE and any other value leave
		 * roundRadiusArray as it was, null unless set earlier, so the single radius applies.
		 */
		public void setPosition(int position){
			switch (position) {
			// setCornerRadii takes top-left, top-right, bottom-right, bottom-left, x and y each: the
			// left item rounds its left corners, the right one its right corners.
			case POSITION_LEFT:
				roundRadiusArray=new float[]{roundRadius, roundRadius, 0, 0, 0, 0, roundRadius, roundRadius};
				break;

			case POSITION_RIGHT:
				roundRadiusArray=new float[]{0, 0, roundRadius, roundRadius, roundRadius, roundRadius, 0, 0};
				break;
			}
		}
	}
}
