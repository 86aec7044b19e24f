/*
 * Stand-in for the ViewAnimator library, which no registry serves: animates the given views
 * together with Android's ObjectAnimators in one AnimatorSet.
 */
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library, animate() hands back this ViewAnimator rather than an AnimationBuilder,
 * there is no thenAnimate chaining, and start() returns nothing instead of the ViewAnimator.
 */
public class ViewAnimator {

	private final View[] mViews;
	private final List<Animator> mAnimators = new ArrayList<Animator>();
	private long mDuration = 300;
	private Interpolator mInterpolator;
	private AnimationListener.Start mStartListener;
	private AnimationListener.Stop mStopListener;

	private ViewAnimator(View... views) {
		mViews = views;
	}

	public static ViewAnimator animate(View... views) {
		return new ViewAnimator(views);
	}

	public ViewAnimator translationX(float... x) {
		return property("translationX", x);
	}

	public ViewAnimator translationY(float... y) {
		return property("translationY", y);
	}

	public ViewAnimator alpha(float... alpha) {
		return property("alpha", alpha);
	}

	// One animator per view, all played together by start().
	private ViewAnimator property(String name, float... values) {
		for (View view : mViews) {
			mAnimators.add(ObjectAnimator.ofFloat(view, name, values));
		}
		return this;
	}

	public ViewAnimator duration(long duration) {
		mDuration = duration;
		return this;
	}

	public ViewAnimator descelerate() {
		mInterpolator = new DecelerateInterpolator();
		return this;
	}

	public ViewAnimator onStart(AnimationListener.Start listener) {
		mStartListener = listener;
		return this;
	}

	public ViewAnimator onStop(AnimationListener.Stop listener) {
		mStopListener = listener;
		return this;
	}

	public void start() {
		AnimatorSet set = new AnimatorSet();
		set.playTogether(mAnimators);
		set.setDuration(mDuration);
		if (mInterpolator != null) {
			set.setInterpolator(mInterpolator);
		}
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (mStartListener != null) {
					mStartListener.onStart();
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (mStopListener != null) {
					mStopListener.onStop();
				}
			}
		});
		set.start();
	}
}
