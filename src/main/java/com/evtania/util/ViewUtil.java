package com.evtania.util;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

public class ViewUtil {
	/**
	 * View 淡入
	 * @param v 需要操作的View
	 * @param duration Effects duration
	 * @param t Animation enum，YoYo.with(Techniques.**)Techniques为枚举类型
	 */
	public static void fadeIn(final View v ,int duration ,Techniques t){
		YoYo.with(t)
		.onStart(new YoYo.AnimatorCallback() {
			@Override
			public void call(Animator animator) {
				v.setVisibility(View.VISIBLE);
			}
		})
		.duration(duration)
		.playOn(v);
	}
	/**
	 * View 淡出
	 * @param v 需要操作的View
	 * @param duration Effects duration
	 * @param t Animation enum，YoYo.with(Techniques.**)Techniques为枚举类型
	 */
	public static void fadeOut(final View v ,int duration ,Techniques t){
		YoYo.with(t)
		.onEnd(new YoYo.AnimatorCallback() {
			@Override
			public void call(Animator animator) {
				v.setVisibility(View.GONE);
			}
		})
		.duration(duration)
		.playOn(v);
	}
	/**
	 * View anim
	 * @param v 需要操作的View
	 * @param duration Effects duration
	 * @param t Animation enum，YoYo.with(Techniques.**)Techniques为枚举类型
	 */
	public static void anim(View v ,int duration ,Techniques t ,YoYo.AnimatorCallback onStart, YoYo.AnimatorCallback onEnd){
		YoYo.AnimationComposer animComposer = YoYo.with(t);
		if (onStart != null) {
			animComposer.onStart(onStart);
		}
		if (onEnd != null) {
			animComposer.onEnd(onEnd);
		}
		animComposer.duration(duration).playOn(v);
	}
	
	/**
	 * 按钮缩放动画
	 * @param view	作用对象
	 * @param largeScaleFrom  	放大动画起始Scale
	 * @param largeScaleTo 	放大动画结束Scale
	 * @param smallScaleFrom 	缩小动画起始Scale
	 * @param smallScaleTo 	缩小动画结束Scale
	 */
	public static void showBtnScaleAnimation(final View view,float largeScaleFrom, float largeScaleTo, float smallScaleFrom,final float smallScaleTo) {
	    ScaleAnimation largeAnimation = new ScaleAnimation(largeScaleFrom, largeScaleTo,largeScaleFrom, largeScaleTo, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	    largeAnimation.setDuration(300L);
	    final ScaleAnimation smallAnimation = new ScaleAnimation(smallScaleFrom, smallScaleTo,smallScaleFrom, smallScaleTo, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	    smallAnimation.setDuration(300L);
	    view.startAnimation(largeAnimation);
	    largeAnimation.setAnimationListener(new Animation.AnimationListener() {
	        @Override
	        public void onAnimationStart(Animation animation) {
	        }
	        @Override
	        public void onAnimationRepeat(Animation animation) {
	        }
	        @Override
	        public void onAnimationEnd(Animation animation) {
                view.startAnimation(smallAnimation);
	        }
	    });
	}
}
