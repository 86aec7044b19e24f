/*
 * Stand-in for the AndroidViewAnimations library, which no registry serves: the fades the code
 * names, plain or sliding by a quarter of the view's size, built from Android's ObjectAnimators.
 */
package com.daimajia.androidanimations.library;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public enum Techniques {

	// dx, dy: the side the view comes from (fade in) or goes to (fade out); -1 left/up, 1 right/down.
	FadeIn(true, 0, 0),
	FadeInLeft(true, -1, 0),
	FadeInRight(true, 1, 0),
	FadeInUp(true, 0, 1),
	FadeInDown(true, 0, -1),
	FadeOut(false, 0, 0),
	FadeOutLeft(false, -1, 0),
	FadeOutRight(false, 1, 0),
	FadeOutUp(false, 0, -1),
	FadeOutDown(false, 0, 1);

	private final boolean mIn;
	private final int mDx, mDy;

	Techniques(boolean in, int dx, int dy) {
		mIn = in;
		mDx = dx;
		mDy = dy;
	}

	AnimatorSet animatorFor(View target) {
		float x = mDx * target.getWidth() / 4f;
		float y = mDy * target.getHeight() / 4f;
		AnimatorSet set = new AnimatorSet();
		if (mIn) {
			set.playTogether(ObjectAnimator.ofFloat(target, "alpha", 0, 1),
					ObjectAnimator.ofFloat(target, "translationX", x, 0),
					ObjectAnimator.ofFloat(target, "translationY", y, 0));
		} else {
			set.playTogether(ObjectAnimator.ofFloat(target, "alpha", 1, 0),
					ObjectAnimator.ofFloat(target, "translationX", 0, x),
					ObjectAnimator.ofFloat(target, "translationY", 0, y));
		}
		return set;
	}
}
