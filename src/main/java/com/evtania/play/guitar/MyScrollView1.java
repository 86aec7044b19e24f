/*
 * Hosts one content view and pans, flings, bounces and pinch-zooms it by rewriting the content's
 * x, y and scale and then calling its xys(). Touch events go to an MTouch helper, whose delegate
 * is this view; the onMTouch callbacks start and continue drags and pinches and report taps. A
 * Timer fires every 20 ms and posts to a Handler, so onFrame runs on the thread that built the
 * view. onFrame decays the fling and, once no finger is down, pulls out-of-range content back.
 * Positions are in content units, and multiplying by scale gives screen pixels.
 */
package com.evtania.play.guitar;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorlenor.view.sheet.MTouch;
import com.lorlenor.view.sheet.MTouchDelegate;
import com.evtania.guitar.R;
import com.evtania.util.Logger;
import com.evtania.util.WindowSize;

import java.util.Timer;
import java.util.TimerTask;

import lib.tan8.util.ScreenTools;

//页面类，可以滚动和缩放内容视图
public class MyScrollView1 extends ViewGroup implements MTouchDelegate {
	/**
	 * cv.x and cv.y are the content-space coordinates of the window's top-left corner; cv.x plus a
	 * screen x divided by scale gives the content point under it.
	 */
	private MyScrollViewContentView1 cv;
	public MTouch mtouch;

	private static final float DECAY = 0.95f; // 当手指离开屏幕后，滚动逐渐减速的固定比率
	private static final float MOUSE_DOWN_DECAY = 0.35f; // 当手指在屏幕上时的滚动减速比率
	private static final float SPEED_SPRINGNESS = 0.75f; // 拖动时的灵敏度
	private static final float BOUNCING_SPRINGESS = 0.25f; // 到达边缘后反弹的比率
	private static final float OVERSCROLL_DAMPING = 0.4f; // 当手指在屏幕上时已经超出边缘，滑动的灵敏度

	private float lastTouchX, lastTouchY;

	// 开始拖动时内容的位置
	private float touchX, touchY;

	/**
	 * Refreshed on every layout, so the 20 defaults only apply before the first onLayout.
	 */
	public float scrollW = 20, scrollH = 20; // 显示窗口的宽度和高度
	/**
	 * In screen pixels per frame; onFrame divides by scale before moving the content.
	 */
	public float velocityX = 0, velocityY = 0; // X方向和Y方向的速度

	public boolean isMoviing = false; // 是否在滚动

	private Timer mTimer = null;

	// 一帧的逻辑方法，由定时器触发
	private void onFrame() {
		// While a finger is down, velocity shrinks to 35% each frame, so on release only the last
		// few drag moves still carry speed, and no pull-back is applied yet.
		if (mtouch.isTouch) {
			velocityY *= MOUSE_DOWN_DECAY;
			velocityX *= MOUSE_DOWN_DECAY;
		} else {
			// After release the fling fades by 5% per 20 ms frame: a speed of 100 falls to about
			// 36 after 20 frames.
			velocityY *= DECAY;
			velocityX *= DECAY;

			float bouncingY = 0;
			float bouncingX = 0;

			// NaN means the axis is inside its range and needs no pull-back.
			float y = Float.NaN;
			float x = Float.NaN;
			// 由于已经没有手指在屏幕上，计算应该反弹的位置
			if (cv.width * cv.scale <= scrollW) {
				// 屏幕宽度已经显示了所有内容，反弹到居中位置
				x = -(scrollW - cv.width * cv.scale) / 2 / cv.scale;
			} else if (cv.x < 0) {
				// 到达左侧
				x = 0;
			} else if ((cv.width - cv.x) * cv.scale < scrollW) {
				// 到达右侧
				x = cv.width - scrollW / cv.scale;
			}

			if (!Float.isNaN(x)) {
				// Each frame closes a quarter of the gap to the target, and any fling on this axis
				// is dropped. Example: with scrollW 1000, width 800 and scale 1, the centered
				// target is -100; from cv.x 0, bouncingX is 25, so cv.x becomes -25, then about
				// -43.75, and so on.
				bouncingX = (cv.x - x) * BOUNCING_SPRINGESS;
				velocityX = 0;
			}

			if (cv.height * cv.scale <= scrollH) {
				// 屏幕高度已经显示了所有内容，反弹到居中位置
				y = -(scrollH - cv.height * cv.scale) / 2 / cv.scale;
			} else if (cv.y < 0) {
				// 到达顶部
				y = 0;
			} else if ((cv.height - cv.y) * cv.scale < scrollH) {
				// 到达底部
				y = cv.height - scrollH / cv.scale;
			}

			if (!Float.isNaN(y)) {
				bouncingY = (cv.y - y) * BOUNCING_SPRINGESS;
				velocityY = 0;
			}

			// Once velocity plus pull-back has length 0.5 or less, the content is left where it is
			// and isMoviing goes false.
			if (Math.sqrt((velocityX + bouncingX) * (velocityX + bouncingX)
					+ (velocityY + bouncingY) * (velocityY + bouncingY)) > 0.5) {
				isMoviing = true;
				// Velocity is in pixels and is divided by scale, while bouncing is already in
				// content units; subtracting makes a rightward finger motion carry the content
				// right on screen.
				cv.x -= velocityX / cv.scale + bouncingX;
				cv.y -= velocityY / cv.scale + bouncingY;
				cv.xys();
			} else {
				isMoviing = false;
			}

		}
	}

	// 外部调用，开始滚动
	@Override
	public void onMTouchReadyDrag() {
		// A new drag drops any remaining fling and records where the finger and the content were,
		// since onMTouchDrag works from these start values rather than from the previous move.
		velocityX = 0;
		velocityY = 0;
		lastTouchX = mtouch.start_x0;
		lastTouchY = mtouch.start_y0;
		touchX = cv.x;
		touchY = cv.y;
	}

	// 外部调用，滚动
	@Override
	public void onMTouchDrag() {

		if (cv.width * cv.scale > scrollW) {
			// Offset from the drag start in content units: at scale 2, a finger 100 px right of
			// its start puts cv.x 50 below touchX. Content narrower than the window is not dragged
			// sideways; onFrame centers it.
			cv.x = touchX - (mtouch.end_x0 - mtouch.start_x0) / cv.scale;

			// Past an edge only 40% of the overshoot is kept (cv.x of -50 becomes -20) and no
			// velocity is added, so a release there only bounces back.
			if (cv.x < 0) {
				// 太过靠左了
				cv.x *= OVERSCROLL_DAMPING;
			} else if (cv.x > cv.width - scrollW / cv.scale) {
				// 太过靠右了
				float max = cv.width - scrollW / cv.scale;
				cv.x = max + (cv.x - max) * OVERSCROLL_DAMPING;
			} else {
				// Adds 75% of the finger's travel since the last in-range event; lastTouchX only
				// advances here, so travel made while overscrolled counts once the drag returns
				// into range.
				velocityX += (mtouch.end_x0 - lastTouchX) * SPEED_SPRINGNESS;
				lastTouchX = mtouch.end_x0;
			}
		}
		if (cv.height * cv.scale > scrollH) {

			cv.y = touchY - (mtouch.end_y0 - mtouch.start_y0) / cv.scale;

			if (cv.y < 0) {
				// 太过靠上了
				cv.y *= OVERSCROLL_DAMPING;
			} else if (cv.y > cv.height - scrollH / cv.scale) {
				// 太过靠下了
				float maxY = cv.height - scrollH / cv.scale;
				cv.y = maxY + (cv.y - maxY) * OVERSCROLL_DAMPING;
			} else {
				velocityY += (mtouch.end_y0 - lastTouchY) * SPEED_SPRINGNESS;
				lastTouchY = mtouch.end_y0;
			}
		} else {
			// Content that fits vertically still follows 40% of a vertical drag, and onFrame
			// re-centers it after release; the horizontal axis has no such branch.
			cv.y = touchY - (mtouch.end_y0 - mtouch.start_y0) / cv.scale
					* OVERSCROLL_DAMPING;
		}
		cv.xys();

	}

	// 外部调用，滚动到X,Y
	public void scrolloTo(int x, int y) {
		// Steps toward content-space x, y in 3000 equal increments within this one call, calling
		// xys() after each; the last step assigns the target exactly so rounding in the increments
		// cannot leave it off.
		float vx = 0;
		float vy = 0;
		int speed = 3000;
		if (cv.x != x)
			vx = (x - cv.x) / speed;
		if (cv.y != y)
			vy = (y - cv.y) / speed;

		for (int i = 0; i < speed; i++) {
			if (i < speed - 1) {
				cv.x += vx;
				cv.y += vy;
			} else {
				cv.x = x;
				cv.y = y;
			}
			cv.xys();
		}
	}

	// 获得滚动Y位置
	public float getScrollGroupY() {
		// Screen pixels, unlike getCvY, which is in content units.
		return cv.y * cv.scale;
	}

	// 获得最大滚动Y位置
	public float getMaxScrollGroupY() {
		// Content units, the same bottom limit that onMTouchDrag and onFrame use; not multiplied
		// by scale as getScrollGroupY is.
		return cv.height - scrollH / cv.scale;

	}

	// 获得内容X位置
	public float getCvX() {
		return cv.x;
	}

	// 获得内容Y位置
	public float getCvY() {
		return cv.y;
	}

	// 获得滚动X位置
	public float getScrollGroupX() {
		return cv.x * cv.scale;
	}

	public float getScale() {
		return cv.scale;
	}

	public boolean isTaunch() {
		// True from any touch event until a delayed check finds more than 3000 ms without one.
		return mb_isTaunch;
	}

	public void setMb_isTaunch(boolean mb_isTaunch) {
		this.mb_isTaunch = mb_isTaunch;
	}

	public MyScrollView1(Context c, MyScrollViewContentView1 cv) {
		super(c);
		this.cv = cv;

		addView(cv);

		mtouch = new MTouch();
		mtouch.delegate = this;

		setBackgroundColor(getResources().getColor(R.color.f2ece3));

		// The Timer thread does not touch the view: each tick posts a message marked with arg1
		// 1234, and handler runs onFrame only for that marker. handler is a field initializer, so
		// it already exists when this constructor body runs.
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.arg1 = 1234;
				handler.sendMessage(msg);
			}
		}, 20, 20);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A sheet taken off the screen (a new one set, or the screen closed) ticks no more.
		mTimer.cancel();
	}

	// 缩放时记录的状态
	float touchLength, touchScale, touchPx, touchPy, startMidPointX,
			startMidPointY, nowMidPointX, nowMidPointY;

	// 外部调用，开始缩放
	@Override
	public void onMTouchReadyScale() {
		// 记录下初始时，两手指的间距
		touchLength = (float) Math.sqrt((mtouch.start_x1 - mtouch.start_x0)
				* (mtouch.start_x1 - mtouch.start_x0)
				+ (mtouch.start_y1 - mtouch.start_y0)
				* (mtouch.start_y1 - mtouch.start_y0));
		// A 100 px floor on the starting finger distance keeps the zoom ratio from jumping when
		// fingers start close: fingers 40 px apart count as 100.
		if (touchLength < 100)
			touchLength = 100;

		// 计算中间点位置
		touchScale = cv.scale;
		startMidPointX = (mtouch.start_x0 + mtouch.start_x1) / 2;
		startMidPointY = (mtouch.start_y0 + mtouch.start_y1) / 2;
		// Content point under the fingers' midpoint, clamped into the content: with cv.x 10, scale
		// 2 and midpoint 300 px, touchPx is 10 + 150 = 160.
		touchPx = cv.x + startMidPointX / touchScale;
		touchPy = cv.y + startMidPointY / touchScale;

		if (touchPx < 0)
			touchPx = 0;
		else if (touchPx > cv.width)
			touchPx = cv.width;

		if (touchPy < 0)
			touchPy = 0;
		else if (touchPy > cv.height)
			touchPy = cv.height;
	}

	// 外部调用，正在缩放中
	@Override
	public void onMTouchScale() {

		// 计算两手指现在距离
		float nowLength = (float) Math.sqrt((mtouch.end_x1 - mtouch.end_x0)
				* (mtouch.end_x1 - mtouch.end_x0)
				+ (mtouch.end_y1 - mtouch.end_y0)
				* (mtouch.end_y1 - mtouch.end_y0));

		if (nowLength < 100)
			nowLength = 100;

		// 计算放大倍数
		cv.scale = touchScale * (nowLength / touchLength);

		// Scale follows the finger-distance ratio (200 px to 300 px from scale 1 gives 1.5),
		// capped at 4 and floored at the fit-to-width scale, which is at most 1 and no higher than
		// the starting scale, so a pinch begun below it is not forced up. scrollW 1000 with width
		// 2000 gives a floor of 0.5.
		float maxScale = 4;
		float minScale = scrollW / cv.width;
		if (minScale > 1)
			minScale = 1;
		if (minScale > touchScale)
			minScale = touchScale;

		if (cv.scale < minScale)
			cv.scale = minScale;
		else if (cv.scale > maxScale)
			cv.scale = maxScale;

		// The anchor follows only 40% of the midpoint's travel: fingers shifted 100 px pan 40 px.
		nowMidPointX = (mtouch.end_x0 + mtouch.end_x1) / 2;
		nowMidPointY = (mtouch.end_y0 + mtouch.end_y1) / 2;

		// 中间点只跟随手指移动的一部分
		nowMidPointX = (nowMidPointX - startMidPointX) * 0.4f + startMidPointX;
		nowMidPointY = (nowMidPointY - startMidPointY) * 0.4f + startMidPointY;

		// Keeps touchPx under the damped midpoint at the new scale, so the pinched spot stays
		// under the fingers.
		cv.x = touchPx - nowMidPointX / cv.scale;
		cv.y = touchPy - nowMidPointY / cv.scale;

		cv.xys();
	}

	// 触摸抬起事件
	@Override
	public void onMTouchCancel(boolean isClick) {
		Logger.w(MyScrollView1.class.getCanonicalName(), "isClick"
				+ String.valueOf(isClick));
		if (isClick) {
			// 触发单击
			final float touchX = mtouch.start_x0;
			final float touchY = mtouch.start_y0;
			cv.onClick(new float[] { touchX, touchY });
			cv.invalidate();
		}

	}
	
	private final int INTERVAL_TIME = 3000;

	//记录上次触摸时间
	private long mb_taunchTime;
	
	private boolean mb_isTaunch = false;

	// 延时检查触摸间隔
	private Handler mb_taunchHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every touch event queues one of these checks; only a check finding more than 3000 ms
			// since the latest event clears the flag.
			if (System.currentTimeMillis() - mb_taunchTime > INTERVAL_TIME) {
				//判断操作时间，如果时间间隔过长，标记为未触摸
				mb_isTaunch = false;
				
			}

			super.handleMessage(msg);
		}

	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		
		//记录触摸时间
		mb_taunchTime = System.currentTimeMillis();
		mb_isTaunch = true;
		
		//设置固定时间开始判断
		mb_taunchHandler.sendMessageDelayed(Message.obtain(), INTERVAL_TIME);

		mtouch.touch(event);
		// Returning true keeps this view receiving the rest of each gesture after the down event.
		return true;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1234) {
				onFrame();
			}
		}
	};

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		// 按父容器位置放置子视图
		scrollW = r - l;
		//保证页面不被下方切走
		scrollH = WindowSize.getProHeight(getContext())
				- WindowSize
						.dip2px(ScreenTools
								.getTextSizeFromXML(R.dimen.dev_guitar_puzitop))
				- WindowSize
						.dip2px(ScreenTools
								.getTextSizeFromXML(R.dimen.dev_guitar_puzibottom))
				- GuitarPlayControl.getInstance().getTabViewH();

		// scrollH comes from the window height minus the top and bottom dimensions and the tab
		// view height, not from this view's bounds; cv hears about layout only when bounds
		// changed, after both are refreshed.
		if (changed) {
			cv.onMyScrollViewLayout();
		}

		int cCount = getChildCount();

		int cWidth = 0;
		int cHeight = 0;

		MarginLayoutParams cParams = null;

		int cl = 0, ct = 0, cr = 0, cb = 0;

		// Children sit at their measured size in corners by index: 0 top-left, 1 top-right, 2
		// bottom-left, 3 bottom-right, any other at 0, 0. The cast relies on the
		// generateLayoutParams overrides.
		for (int i = 0; i < cCount; i++) {
			View childView = getChildAt(i);
			cWidth = childView.getMeasuredWidth();
			cHeight = childView.getMeasuredHeight();
			cParams = (MarginLayoutParams) childView.getLayoutParams();

			switch (i) {
			case 0:
				cl = cParams.leftMargin;
				ct = cParams.topMargin;
				break;
			case 1:
				cl = getWidth() - cWidth - cParams.leftMargin
						- cParams.rightMargin;
				ct = cParams.topMargin;
				break;
			case 2:
				cl = cParams.leftMargin;
				ct = getHeight() - cHeight - cParams.bottomMargin;
				break;
			case 3:
				cl = getWidth() - cWidth - cParams.leftMargin
						- cParams.rightMargin;
				ct = getHeight() - cHeight - cParams.bottomMargin;

				break;
			default:
				cl = 0;
				ct = 0;
				break;
			}
			cr = cl + cWidth;
			cb = ct + cHeight;
			childView.layout(cl, ct, cr, cb);

		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int cCount = getChildCount();
		
		int cWidth = 0;
		int cHeight = 0;
		MarginLayoutParams cParams = null;
		int leftMaxHeight = 0;
		int rightMaxHeight = 0;
		int topMaxWidth = 0;
		int bottomMaxWidth = 0;
		for (int i = 0; i < cCount; i++) {
			View childView = getChildAt(i);
			cWidth = childView.getMeasuredWidth();
			cHeight = childView.getMeasuredHeight();
			cParams = (MarginLayoutParams) childView.getLayoutParams();
			// 上面两个child的宽度
			if (i == 0 || i == 1) {
				topMaxWidth += cWidth + cParams.leftMargin
						+ cParams.rightMargin;
			}
			if (i == 2 || i == 3) {
				bottomMaxWidth += cWidth + cParams.leftMargin
						+ cParams.rightMargin;

			}

			// 左面两个child的高度
			if (i == 0 || i == 2) {
				leftMaxHeight += cHeight + cParams.topMargin
						+ cParams.bottomMargin;
			}

			if (i == 1 || i == 3) {
				rightMaxHeight += cHeight + cParams.topMargin
						+ cParams.bottomMargin;
			}
		}
		// Wider of the top and bottom pairs, taller of the two columns, margins included, used
		// unless a size is EXACTLY given: child 0 at 300 wide with 10 px side margins plus child 1
		// at 200 gives 520.
		int width = Math.max(topMaxWidth, bottomMaxWidth);
		int height = Math.max(leftMaxHeight, rightMaxHeight);
		setMeasuredDimension(
				(widthMode == MeasureSpec.EXACTLY) ? sizeWidth
						: width,
				(heightMode == MeasureSpec.EXACTLY) ? sizeHeight
						: height);
	}

	@Override
	public android.view.ViewGroup.LayoutParams generateLayoutParams(
			AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	/**
	 * A child added without params fills the parent with zero margins.
	 */
	@Override
	protected android.view.ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(MarginLayoutParams.MATCH_PARENT,
				MarginLayoutParams.MATCH_PARENT);
	}

	@Override
	protected android.view.ViewGroup.LayoutParams generateLayoutParams(
			android.view.ViewGroup.LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	public MyScrollViewContentView1 getCv() {
		return cv;
	}
	
	public float getScrollH() {
		return scrollH;
	}

}
