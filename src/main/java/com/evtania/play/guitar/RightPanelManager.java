/*
 * Tracks slide-in panels in four lists keyed by orientation, with an optional mask view behind
 * them. A panel is a ViewGroup whose tag, or failing that its first child, implements
 * I_PanelToggleable; add files it by that tag's orientation. show and hide animate the panel and
 * mask and call toggleOn or toggleOff on the tag, toggle hides other visible panels first, and a
 * click on the mask hides every visible panel.
 */
package com.evtania.play.guitar;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.daimajia.androidanimations.library.Techniques;
import com.evtania.play.guitar.listener.I_PanelToggleable;
import com.evtania.util.AnimFactory;
import com.evtania.util.Logger;

import java.util.ArrayList;

/**
 * 不同panel的管理类
 */
public class RightPanelManager {

	//支持上下左右滑动
	private ArrayList<View> mPanelsLeft = new ArrayList<>();
	private ArrayList<View> mPanelsTop= new ArrayList<>();
	private ArrayList<View> mPanelsRight= new ArrayList<>();
	private ArrayList<View> mPanelsBottom = new ArrayList<>();

	//提供对panel统一进行处理
	private SparseArray<ArrayList<View>> mPanels = new SparseArray<ArrayList<View>>();

	public static final int DURATION_MILLIS = 200;
	
	//蒙板view
	private View mMaskView;

	public RightPanelManager() {
		mPanels.append(1, mPanelsTop);
		mPanels.append(0, mPanelsLeft);
		mPanels.append(2, mPanelsRight);
		mPanels.append(3, mPanelsBottom);
	}
	
	public View getmMaskView() {
		return mMaskView;
	}

	/**
	 * hideAll uses the mask unconditionally, so it must be set before any hideAll call.
	 */
	public void setmMaskView(View mMaskView) {
		this.mMaskView = mMaskView;
		mMaskView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideAll();
			}
		});
	}

	/**
	 * A parent whose existing tag is not I_PanelToggleable is not registered. The orientation must
	 * be 0 to 3 to find a list, and adding the same parent twice keeps one entry.
	 */
	public void add(ViewGroup toggleParent) {
		Object tag = toggleParent.getTag();
		I_PanelToggleable iTag = null;
		if (tag == null) {
			tag = toggleParent.getChildAt(0);
			if (tag instanceof I_PanelToggleable) {
				toggleParent.setTag(tag);
				iTag = (I_PanelToggleable) tag;
			}
		} else {
			if (tag instanceof I_PanelToggleable) {
				iTag = (I_PanelToggleable) tag;
			}

		}
		if (iTag != null) {
			if (tag instanceof I_PanelToggleable) {
				ArrayList<View> i_panelToggleables = mPanels.get(iTag
						.getOrietation());
					if (!i_panelToggleables.contains(toggleParent)) {
						i_panelToggleables.add(toggleParent);
					}

			}
		}

	}

	/**
	 * Other visible panels are hidden first, then this one flips, so toggling a second panel swaps
	 * the two.
	 */
	public void toggle(ViewGroup panelToggleable) {
		if (hasPanelVisible()) {
			hideOthers(panelToggleable);
		}
		if (panelToggleable.getVisibility() == View.VISIBLE) {
			hide(panelToggleable);
		} else {
			show(panelToggleable);
		}
	}

	/**
	 * Needs the tag set by add; returns true only when the panel was not visible and the show
	 * started.
	 */
	public boolean show(ViewGroup panelToggleable) {
		boolean result = false;
		if (panelToggleable.getVisibility() != View.VISIBLE) {
			fadeIn(panelToggleable);
			((I_PanelToggleable) panelToggleable.getTag()).toggleOn();
			result = true;
		}

		return result;
	}

	/**
	 * Slides in from one of its own widths to the right over 400 ms, becomes visible as the slide
	 * starts, and fillAfter holds it at its end place.
	 */
	private void fadeIn(final ViewGroup panelToggleable) {
		DecelerateInterpolator interpolator = new DecelerateInterpolator();
		//整个menu进行平移
		TranslateAnimation translateAnimation;
		translateAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);

		translateAnimation.setDuration(DURATION_MILLIS * 2);
		translateAnimation.setFillAfter(true);
		translateAnimation.setInterpolator(interpolator);
		translateAnimation
				.setAnimationListener(new AnimFactory.AnimationStartEndListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						panelToggleable.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationEnd(Animation animation) {
					}
				});
		panelToggleable.startAnimation(translateAnimation);

		//背景渐显
		if (mMaskView != null) {
			AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1.0f);
			alphaAnimation.setDuration(DURATION_MILLIS * 2);
			// fillBefore keeps the mask transparent until the fade begins.
			alphaAnimation.setFillBefore(true);
			alphaAnimation.setFillAfter(true);
			alphaAnimation.setInterpolator(interpolator);
			alphaAnimation
					.setAnimationListener(new AnimFactory.AnimationStartEndListener() {

						@Override
						public void onAnimationStart(Animation animation) {
							mMaskView.setVisibility(View.VISIBLE);
						}

						@Override
						public void onAnimationEnd(Animation animation) {
						}
					});
			mMaskView.startAnimation(alphaAnimation);
		}

	}

	/**
	 * Hiding takes 200 ms, half the show time, and the panel turns GONE only when the slide ends,
	 * so it still counts as VISIBLE until then.
	 */
	private void fadeout(final ViewGroup panelToggleable) {
		DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
		TranslateAnimation translateAnimation;
		//整个panel对view进行移动，从左到右
		translateAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		translateAnimation.setDuration(DURATION_MILLIS);
		translateAnimation.setInterpolator(decelerateInterpolator);
		translateAnimation
				.setAnimationListener(new AnimFactory.AnimationStartEndListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						Logger.w("anim", "start");
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						panelToggleable.setVisibility(View.GONE);
						Logger.w("anim", "end");
					}
				});
		panelToggleable.startAnimation(translateAnimation);

		if (mMaskView != null) {
			// 背景渐弱
			AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0);
			alphaAnimation.setDuration(DURATION_MILLIS);
			alphaAnimation.setInterpolator(decelerateInterpolator);
			alphaAnimation
					.setAnimationListener(new AnimFactory.AnimationStartEndListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							mMaskView.setVisibility(View.GONE);
						}
					});
			mMaskView.startAnimation(alphaAnimation);
		}
	}

	/**
	 * Orientation 2 maps to right, 0 to left, 1 to up, and any other value to down.
	 */
	private Techniques getTechniques(int orietation, boolean isShow) {
		if (orietation == 2) {
			return isShow ? Techniques.FadeInRight : Techniques.FadeOutRight;
		} else if (orietation == 0) {
			return isShow ? Techniques.FadeInLeft : Techniques.FadeOutLeft;
		} else if (orietation == 1) {
			return isShow ? Techniques.FadeInUp : Techniques.FadeOutUp;
		} else {
			return isShow ? Techniques.FadeInDown : Techniques.FadeOutDown;

		}
	}

	/**
	 * toggleOff runs even for an already hidden panel, and the result is false in every case.
	 */
	public boolean hide(ViewGroup panelToggleable) {
		if (panelToggleable.getVisibility() == View.VISIBLE) {
			fadeout(panelToggleable);
		}
		((I_PanelToggleable) panelToggleable.getTag()).toggleOff();
		return false;
	}

	public void hideAll() {
		for (int i = 0; i < mPanels.size(); i++) {
			ArrayList<View> views = mPanels.get(i);
			for (int j = 0; j < views.size(); j++) {
				View view = views.get(j);
				if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
					hide((ViewGroup) view);
				}
			}
		}
		// The mask is hidden at once instead of when fadeout's mask animation ends.
		mMaskView.setVisibility(View.GONE);
	}

	public void hideOthers(ViewGroup toggle) {
		for (int i = 0; i < mPanels.size(); i++) {
			ArrayList<View> views = mPanels.get(i);
			for (int j = 0; j < views.size(); j++) {
				View view = views.get(j);
				// Unlike hideAll, the mask is only touched through each hide.
				if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && view != toggle) {
					hide((ViewGroup) view);
				}
			}
		}
	}

	public boolean hasPanelVisible() {
		boolean result = false;
		for (int i = 0; i < mPanels.size(); i++) {
			ArrayList<View> views = mPanels.get(i);
			for (int j = 0; j < views.size(); j++) {
				if (views.get(j).getVisibility() == View.VISIBLE) {
					result = true;
					// The break leaves only the inner list; result stays true once any panel is
					// visible, one still sliding out included.
					break;
				}
			}
		}
		return result;
	}

}
