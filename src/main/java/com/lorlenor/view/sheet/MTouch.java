/*
 * Reads raw MotionEvents and reports the gesture to delegate as a one-finger drag or a two-finger
 * scale. touch must see every event of the gesture: it stores start points on each finger change
 * and end points on each move in the public fields, which the delegate reads when called. delegate
 * must be set before the first event.
 */
package com.lorlenor.view.sheet;

import android.view.MotionEvent;

/**复合触屏监听
 * 
 *
 */
public class MTouch {
	private long startTime=-1;
	public float start_x0;
	public float start_y0;
	public float start_x1;
	public float start_y1;
	public float end_x0;
	public float end_y0;
	public float end_x1;
	public float end_y1;
	public boolean isTouch;
	private int moveTimes=0;

	public MTouchDelegate delegate;
    /**多点触控操作模式：
     * 1. 拖动：单指
     * 2. 缩放：双指
     * @param event
     */
	public void touch(MotionEvent event)
	{
		
		int action = event.getActionMasked();
		int pointerCount=event.getPointerCount();
		int i = event.getActionIndex();
		switch (action) {
			case MotionEvent.ACTION_DOWN://单点按下
			case MotionEvent.ACTION_POINTER_DOWN:{//多点按下
				isTouch=true;
				startTime=-1;
				if(pointerCount==1){//只按下一指
					startTime=System.nanoTime();
					moveTimes=0;
					//进入可拖动状态
					start_x0=event.getX(0);
					start_y0=event.getY(0);
					this.delegate.onMTouchReadyDrag();
				}
				else if(i<2)
				{
					//进入可缩放状态（双指 无论怎么样 超过2指忽略不可缩放）
					start_x0=event.getX(0);
					start_y0=event.getY(0);
					start_x1=event.getX(1);
					start_y1=event.getY(1);
					this.delegate.onMTouchReadyScale();
				}
				break;
			}
			case MotionEvent.ACTION_UP: //最后一根单指弹出
			case MotionEvent.ACTION_POINTER_UP:{ //多指中的一指松开
				if(pointerCount==1){
					isTouch=false;
					//退出可拖动状态
					delegate.onMTouchCancel(startTime>0&&(System.nanoTime()-startTime)<800000000&&moveTimes<5);
				}
				else if(i<2)
				{
					// The finger left behind becomes anchor 0; with three fingers down and index 0
					// lifting, pointer 1 becomes start 0 and pointer 2 becomes start 1.
					if(i==0){
						start_x0=event.getX(1);
						start_y0=event.getY(1);
					}
					else if(i==1){
						start_x0=event.getX(0);
						start_y0=event.getY(0);
					}
					if(pointerCount==2){
						//标识当前由双指变为单指
						delegate.onMTouchReadyDrag();
					}
					else{
						//仍有两指以上，用剩余的两指重新进入可缩放状态
						start_x1=event.getX(2);
						start_y1=event.getY(2);
						delegate.onMTouchReadyScale();
					}
				}
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				if(pointerCount==1){
					moveTimes++;
					end_x0=event.getX(0);
					end_y0=event.getY(0);
					delegate.onMTouchDrag();
				}
				else{
					end_x0=event.getX(0);
					end_y0=event.getY(0);
					end_x1=event.getX(1);
					end_y1=event.getY(1);
					delegate.onMTouchScale();
				}
				break;
			}
			case MotionEvent.ACTION_CANCEL:{
				isTouch=false;
				delegate.onMTouchCancel(false);
				break;
			}
		}
	}
}
