/*
 * A ListView with a header row for pull-to-refresh and a footer row for load-more, both added once
 * in the constructor and only shown or hidden afterwards. The touch handler calls onRefresh when a
 * press is released after dragging down further than the header's height while the first row is at
 * the top. The scroll callback calls onLoadMore when scrolling stops with the last row in view.
 * Both callbacks fire only if a listener is set and their switch is on.
 */
package lib.tan8.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import lib.tan8.R;

/**
 * ListView with a pull-to-refresh header and a load-more footer, each switched on or off. The header
 * row is always there (empty while pull refresh is off), so the first item is at position 1.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** Called when the list is pulled down at its top, and when its end is reached. */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final TextView mHeaderText;
	private final TextView mFooterText;
	private IXListViewListener mListener;
	private boolean mPullRefresh;
	private boolean mPullLoad;
	private float mDownY;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The rows are built first because setPullRefreshEnable and setPullLoadEnable below change
		// their visibility.
		mHeaderText = row(R.string.tools_xlistview_refresh);
		mFooterText = row(R.string.tools_xlistview_more);
		LinearLayout header = new LinearLayout(context);
		header.addView(mHeaderText);
		addHeaderView(header, null, false);
		LinearLayout footer = new LinearLayout(context);
		footer.addView(mFooterText);
		addFooterView(footer, null, false);
		setPullRefreshEnable(true);
		setPullLoadEnable(false);
		// The list is its own scroll listener; a caller that sets another one replaces it, and
		// load-more then stops firing.
		setOnScrollListener(this);
	}

	private TextView row(int text) {
		TextView row = new TextView(getContext());
		row.setText(text);
		// The padding is in raw pixels, not dp.
		row.setPadding(0, 24, 0, 24);
		return row;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefresh = enable;
		// GONE hides only the text; the header row stays in the list, so adapter positions keep
		// starting at 1.
		mHeaderText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoad = enable;
		mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && mPullRefresh && mListener != null
				&& getFirstVisiblePosition() == 0 && ev.getY() - mDownY > mHeaderText.getHeight()) {
			// Example: header text 60 px high, press at y 100 and release at y 180 gives 80 > 60,
			// so refresh fires; a release at y 150 gives 50 and does not.
			mListener.onRefresh();
		}
		// The event still goes to ListView, so scrolling and item clicks keep working after a
		// refresh fires.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer rows, so with 10 items the count is 12 and the
		// check needs position 11, the footer, in view.
		if (scrollState == SCROLL_STATE_IDLE && mPullLoad && mListener != null
				&& getLastVisiblePosition() == getCount() - 1) {
			mListener.onLoadMore();
		}
	}

	/**
	 * Not used; load-more is checked only when scrolling stops.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
