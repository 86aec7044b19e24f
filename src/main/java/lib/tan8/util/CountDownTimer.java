/*
 * Counts an integer down from MAX_TIME by one every mUnit milliseconds using a Handler. On each
 * tick it tells the listener the new value, calls timeAlter when the value equals ALTER_TIME and
 * calls timeUp at zero. MAX_TIME, ALTER_TIME and mUnit are static, so every instance shares them.
 */
package lib.tan8.util;

import android.os.Handler;
import android.os.Message;

public class CountDownTimer {
  /**
   * 本计时器的最大时间
   */
  static int MAX_TIME = 500;

  /**
   * 本计时器的提醒时间
   */
  static int ALTER_TIME = 50;


  /**
   * 计时器两次运算之间的间隔
   */
  static int mUnit = 100;

  /**
   * 当前时间
   */
  private int mCurrentTime;

  /**
   * 计时器暂停控制位
   */
  boolean pauseTag = false;

  /**
   * 构造一个默认的计时器，即：最大时间500，间隔为100毫秒
   */
  public CountDownTimer() {
    mCurrentTime = MAX_TIME;
  }

  /**
   * 构造一个计时器，即：最大时间maxTime，间隔为unit毫秒
   *
   * @param maxTime 最大时间
   * @param unit 单位
   */
  public CountDownTimer(int maxTime, int alterTimer, int unit) {
    // These fields are static, so this constructor changes the timing for every existing and
    // future timer.
    MAX_TIME = maxTime;
    mUnit = unit;
    ALTER_TIME = alterTimer;
    mCurrentTime = MAX_TIME;
  }

  /**
   * 开始后进行倒计时
   */
  public void start() {
    mCurrentTime = MAX_TIME;
    pauseTag = false;
    sendCountDownMessage();
  }

  /**
   * 暂停计时
   */
  public void pause() {
    pauseTag = true;
  }

  /**
   * 计时器继续
   */
  public void doContinue() {
    pauseTag = false;
    sendCountDownMessage();
  }

  /**
   * 停止计时器
   */
  public void stop() {
    pause();
    mCurrentTime = MAX_TIME;
  }



  /**
   * 发送倒计时消息
   */
  private void sendCountDownMessage() {
    if (!pauseTag) { // 当计时器非暂停
      // A tick still pending is dropped, so only one chain of ticks ever runs.
      mHandler.removeCallbacksAndMessages(null);
      // Each tick is one delayed Runnable that sends message 0 to the same Handler, which then
      // schedules the next tick.
      mHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          mHandler.sendEmptyMessage(0);
        }
      }, mUnit);
    }
  }

  Handler mHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // With the defaults (500 ticks, 100 ms), timeAlter fires after 45 s and timeUp after 50 s.
      mCurrentTime--;
      if(mListener!=null){
        mListener.timeChange(mCurrentTime);
        if(mCurrentTime<=0){
          pause();
          mListener.timeUp();
        }else if(mCurrentTime==ALTER_TIME){
          mListener.timeAlter();
        }
      }
      // A listener that paused the timer stops the chain, because no next tick is scheduled.
      if (mCurrentTime > 0 && !pauseTag) { //启动定时器
        sendCountDownMessage();
      }
    }

  };

  public int getMaxTime() {
    return MAX_TIME;
  }

  public int getAlterTime() {
    return ALTER_TIME;
  }


  public int getUnit() {
    return mUnit;
  }

  private CountDownListener mListener;

  public void setCountDownListener(CountDownListener countDownListener) {
    this.mListener = countDownListener;
  }

  public void addTime(int addTimeUnit) {
    mCurrentTime += addTimeUnit;
  }

  public void reduceTime(int reduceTimeUnit) {
    mCurrentTime -= reduceTimeUnit;
    // Clamping to 0 fires no timeUp here; the next tick drops the count below zero and calls
    // timeUp then.
    mCurrentTime = mCurrentTime < 0?0:mCurrentTime;

  }

  public boolean starting() {
    return !pauseTag;
  }

  public interface CountDownListener{
    public void timeChange(int time);
    public void timeAlter();
    public void timeUp();
  }
}
