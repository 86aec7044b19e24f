/*
 * Stand-in for the AndroidViewAnimations library, which no registry serves: plays a Techniques
 * animation on a view with Android's animators and calls back on its start and end.
 */
package com.daimajia.androidanimations.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Unlike the library's playOn, which returns a YoYoString for stopping the animation, this one
 * returns nothing, and no delay, repeat or interpolator can be set.
 */
public class YoYo {

	public interface AnimatorCallback {
		void call(Animator animator);
	}

	public static AnimationComposer with(Techniques techniques) {
		return new AnimationComposer(techniques);
	}

	public static class AnimationComposer {

		private final Techniques mTechniques;
		private long mDuration = 1000;
		private AnimatorCallback mOnStart;
		private AnimatorCallback mOnEnd;

		private AnimationComposer(Techniques techniques) {
			mTechniques = techniques;
		}

		public AnimationComposer duration(long duration) {
			mDuration = duration;
			return this;
		}

		public AnimationComposer onStart(AnimatorCallback callback) {
			mOnStart = callback;
			return this;
		}

		public AnimationComposer onEnd(AnimatorCallback callback) {
			mOnEnd = callback;
			return this;
		}

		public void playOn(View target) {
			Animator animator = mTechniques.animatorFor(target);
			animator.setDuration(mDuration);
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					if (mOnStart != null) {
						mOnStart.call(animation);
					}
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					if (mOnEnd != null) {
						mOnEnd.call(animation);
					}
				}
			});
			animator.start();
		}
	}
}
