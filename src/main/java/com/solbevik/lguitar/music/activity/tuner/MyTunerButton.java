/*
 * A button that flips a checked flag on every click and, while checked, reports the pressed,
 * enabled and selected drawable states; otherwise it reports no state at all.
 */
package com.solbevik.lguitar.music.activity.tuner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class MyTunerButton extends Button{

  //默认不是选中状态
  private boolean checked = false;
  public MyTunerButton(Context context, AttributeSet attrs) {
      super(context, attrs);
  }

  @Override
  //重写performClick方法，
  //每次被点击都切换一次按钮状态
  public boolean performClick() {
      checked = !checked;
      return super.performClick();
  }

  //重写onCreateDrawableState方法，使其当checked
  //为true切换其drawable状态为pressed和enable
  @Override
  protected int[] onCreateDrawableState(int extraSpace) {

      // The extraSpace argument is ignored, so only these two fixed state sets are ever reported.
      return checked ? PRESSED_ENABLED_SELECTED_STATE_SET : EMPTY_STATE_SET;
  }


}
