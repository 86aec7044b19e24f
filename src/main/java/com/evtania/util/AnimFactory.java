/*
 * Builds one AnimationSet through chained calls and then plays it on a view. Each add method
 * creates one fade, scale or translate child, sets its timing, appends it to the shared set and
 * returns the same builder so calls can be chained. setAnimationListener attaches a callback to
 * the whole set. start runs everything added so far, so all add calls must come before it.
 */
package com.evtania.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimFactory {
	/**
	 * The one set that every add method appends to and that start plays. Reusing a builder keeps
	 * earlier children, so a second start replays all of them.
	 */
	private AnimationSet mAnim;

	public AnimFactory(boolean shareInterpolator) {
		// When shareInterpolator is true, the set's own interpolator drives every child instead of
		// each child's own.
		mAnim = new AnimationSet(shareInterpolator);
	}

	public static AnimFactory newAnim(boolean shareInterpolator) {
		return new AnimFactory(shareInterpolator);
	}

	// always fades from half to full opacity; fromAlpha, toAlpha and the
	// third argument are not used
	public AnimFactory addFadeAnimation(float fromAlpha, float toAlpha,
			long startTime, long durationMillis, long startOffset) {
		float alphaFrom = 0.5f;
		float alphaTo = 1.0f;

		AlphaAnimation alphaAnim = new AlphaAnimation(alphaFrom, alphaTo);
		// The offset is measured from the start of the set, so an offset of 200 with a duration of
		// 300 fades from 200 ms to 500 ms.
		alphaAnim.setStartOffset(startOffset);
		alphaAnim.setDuration(durationMillis);
		this.mAnim.addAnimation(alphaAnim);
		return this;
	}

	// uses a fixed duration of 300 ms; the timing arguments are not used
	public AnimFactory addScaleAnimation(float fromX, float toX, float fromY,
			float toY, long durationMillis, long startOffset) {
		ScaleAnimation scaleAnimation = new ScaleAnimation(fromX, toX, fromY,
				toY);
		scaleAnimation.setDuration(300L);
		mAnim.addAnimation(scaleAnimation);
		return this;
	}

	/**
	 * This overload treats pivotX and pivotY as absolute pixel coordinates in the view.
	 */
	public AnimFactory addScaleAnimation(float fromX, float toX, float fromY,
			float toY, float pivotX, float pivotY, long durationMillis,
			long startOffset) {
		ScaleAnimation scaleAnimation = new ScaleAnimation(fromX, toX, fromY,
				toY, pivotX, pivotY);
		scaleAnimation.setDuration(durationMillis);
		scaleAnimation.setStartOffset(startOffset);
		mAnim.addAnimation(scaleAnimation);
		return this;
	}

	/**
	 * The pivot types take Animation constants, so RELATIVE_TO_SELF with 0.5f on both axes scales
	 * about the view's centre.
	 */
	public AnimFactory addScaleAnimation(float fromX, float toX, float fromY,
			float toY, int pivotXType, float pivotXValue, int pivotYType,
			float pivotYValue, long durationMillis, long startOffset) {
		ScaleAnimation scaleAnimation = new ScaleAnimation(fromX, toX, fromY,
				toY, pivotXType, pivotXValue, pivotYType, pivotYValue);
		scaleAnimation.setDuration(durationMillis);
		scaleAnimation.setStartOffset(startOffset);
		mAnim.addAnimation(scaleAnimation);
		return this;
	}

	public AnimFactory addTranslateAnimation(float fromXDelta, float toXDelta,
			float fromYDelta, float toYDelta, long durationMillis,
			long startOffset) {
		TranslateAnimation translateAnimation = new TranslateAnimation(
				fromXDelta, toXDelta, fromYDelta, toYDelta);
		translateAnimation.setStartOffset(startOffset);
		translateAnimation.setDuration(durationMillis);
		mAnim.addAnimation(translateAnimation);
		return this;
	}

	/**
	 * Each coordinate has its own type constant, so ABSOLUTE pixels and RELATIVE_TO_SELF fractions
	 * can be mixed in one move.
	 */
	public AnimFactory addTranslateAnimation(int fromXType, float fromXValue,
			int toXType, float toXValue, int fromYType, float fromYValue,
			int toYType, float toYValue, long durationMillis, long startOffset) {
		TranslateAnimation translateAnimation = new TranslateAnimation(
				fromXType, fromXValue, toXType, toXValue, fromYType,
				fromYValue, toYType, toYValue);
		translateAnimation.setStartOffset(startOffset);
		translateAnimation.setDuration(durationMillis);
		mAnim.addAnimation(translateAnimation);
		return this;
	}

	/**
	 * The listener sees the set's start and end, not those of the individual children.
	 */
	public AnimFactory setAnimationListener(Animation.AnimationListener mListener) {
		mAnim.setAnimationListener(mListener);
		return this;
	}

	public void start(View v1) {
		// Any animation already running on the view is stopped first, so the set starts fresh
		// rather than queuing.
		v1.clearAnimation();
		v1.startAnimation(mAnim);
	}

	public AnimFactory alphaUp(float fromAlpha, float toAlpha, float fromY,
			float toY) {
		return this;
	}

	public AnimFactory alphaScale(float fromAlpha, float toAlpha, float fromY,
			float toY) {
		return this;
	}

	/**
	 * Supplies an empty repeat callback, so subclasses only need to implement start and end.
	 */
	public static abstract class AnimationStartEndListener implements
			Animation.AnimationListener {
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}
}
