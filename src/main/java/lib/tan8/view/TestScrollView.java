/*
 * Shows log text in a scrolling view. getTestView creates a TScrollView and registers it as
 * Logger's delegate, so Logger calls set, append or clear a StringBuilder buffer. Each change
 * posts a copy of the whole buffer to a main-looper Handler, which puts it in a child TextView and
 * scrolls to the bottom, so the TextView is only touched on the main thread. release turns off
 * posting and drops any pending messages.
 */
package lib.tan8.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtania.util.Logger;

import lib.tan8.R;

public class TestScrollView {
	public static TScrollView getTestView(Context context, Looper looper) {
		TScrollView scrollView = new TestScrollView.TScrollView(context, looper);
		// After this call Logger output is routed to the new view.
		Logger.setLtvDelegate(scrollView);
		return scrollView;
	}
	public static class TScrollView extends ScrollView implements  Logger.LtvDelegate {
		private StringBuilder mStr;
		private boolean isTest = true;
		private static final int FLAG_SET_TEXT = 7777;
		private Handler handler;
		private TextView mtv;

		public TScrollView(Context context, Looper looper) {
			super(context);
			init(context, looper);
		}

		public TScrollView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init(context, Looper.getMainLooper());
		}

		public TScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
			super(context, attrs, defStyleAttr);
			init(context, Looper.getMainLooper());
		}
		
		private void init(Context context,Looper looper){
			mtv = new TextView(context);
            mtv.setTextColor(getResources().getColor(R.color.black));
			ViewGroup.LayoutParams txtParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			addView(mtv, txtParams);
			// The handler always uses the main looper, whatever looper init receives, so setText
			// and fullScroll run on the UI thread.
			handler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					if (isTest) {
						// Only messages tagged in arg1 with FLAG_SET_TEXT change the text.
						if (msg.arg1 == FLAG_SET_TEXT) {
							mtv.setText(String.valueOf(msg.obj));
							// Scrolling to the bottom keeps the newest text in view after each
							// update.
							fullScroll(FOCUS_DOWN);
						}
						super.handleMessage(msg);
					}
				}
			};
			mStr = new StringBuilder();
		}

		@Override
		public void setString(String info) {
			// Replaces the whole buffer instead of appending to it.
			mStr = new StringBuilder(info);
			_setStr();
		}

		@Override
		public void appString(String info) {
			mStr.append(info);
			_setStr();
		}

		private void _setStr() {
			if (isTest) {
				Message msg = Message.obtain();
				msg.arg1 = FLAG_SET_TEXT;
				// Sends a String snapshot, so later appends do not change a message that is still
				// queued.
				msg.obj = mStr.toString();
				handler.sendMessage(msg);
			}
		}

		@Override
		public void clear() {
			mStr = new StringBuilder();
			_setStr();
		}

		@Override
		public String getString() {
			return mStr.toString();
		}

		@Override
		public void clearMsg() {
			if (isTest) {
				handler.removeMessages(FLAG_SET_TEXT);
			}
		}

		@Override
		public void release() {
			// Once released, the buffer still takes text and getString still returns it, but
			// nothing new is posted or displayed.
			isTest = false;
			handler.removeCallbacksAndMessages(null);
		}
	}
}
