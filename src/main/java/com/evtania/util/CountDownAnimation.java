/*
 * Runs a countdown by reposting one Runnable on a main-looper Handler. start resets the counter
 * and posts it at once. Each run shows and decrements the number and posts again after mInterval,
 * and the run that finds zero hides the view and calls the listener. cancel removes the pending
 * run, so the listener is not called.
 */
package com.evtania.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

/**
 * Counts down on a TextView: startCount, ..., 1, one number per interval, playing the animation on
 * each; then hides the view and tells the listener.
 */
public class CountDownAnimation {
	private TextView mTextView;
	private int mStartCount;
	private int mCurrentCount;
	private long mInterval;
	private Animation mAnimation;
	private CountDownListener mListener;
	/**
	 * The main looper makes every run touch the TextView on the UI thread, whichever thread calls
	 * start.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public interface CountDownListener {
		void onCountDownEnd(CountDownAnimation animation);
	}

	private final Runnable mCountDown = new Runnable() {
		@Override
		public void run() {
			// A startCount of 0 or less goes straight to this else branch: the first run hides the
			// view and calls the listener.
			if (mCurrentCount > 0) {
				mTextView.setText(String.valueOf(mCurrentCount));
				mTextView.setVisibility(View.VISIBLE);
				if (mAnimation != null) {
					mTextView.startAnimation(mAnimation);
				}
				mCurrentCount--;
				mHandler.postDelayed(this, mInterval);
			} else {
				mTextView.clearAnimation();
				mTextView.setVisibility(View.GONE);
				if (mListener != null) {
					mListener.onCountDownEnd(CountDownAnimation.this);
				}
			}
		}
	};

	public CountDownAnimation(TextView textView, int startCount, long interval) {
		mTextView = textView;
		mStartCount = startCount;
		mInterval = interval;
	}

	public void setAnimation(Animation animation) {
		mAnimation = animation;
	}

	public void setCountDownListener(CountDownListener listener) {
		mListener = listener;
	}

	public void start(long interval) {
		mInterval = interval;
		// A pending run is dropped first, so a restart does not leave two chains counting at once.
		mHandler.removeCallbacks(mCountDown);
		mCurrentCount = mStartCount;
		mHandler.post(mCountDown);
	}

	public void cancel() {
		mHandler.removeCallbacks(mCountDown);
		mTextView.clearAnimation();
		mTextView.setVisibility(View.GONE);
	}
}
