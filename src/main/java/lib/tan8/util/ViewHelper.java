/*
 * Wraps common operations on views found under one root view, with one click listener attached to
 * whichever views the caller names. Lookups by id always search mRootView, except in the overloads
 * that take an explicit parent. Visibility methods turn ids into View references and then pass
 * them to the View-based controlView, so each visibility change ends in one loop. Loading images
 * by URL is handed to UILUtil.
 */
package lib.tan8.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewHelper
 * 
 * @Description:将一些常用的控件操作包装
 */
public class ViewHelper {
	/**
	 * The same listener instance goes to every view passed to any setOnClickListener overload.
	 */
	View.OnClickListener mOnClickListener;
	View mRootView;

	public ViewHelper(View.OnClickListener onClickListener, View rootView) {
		this.mOnClickListener = onClickListener;
		this.mRootView = rootView;
	}

	/** 根据id显示对于控件 */
	public void show(int... IDs) {
		// Passing mRootView first selects the parent-based controlView overload for the int ids.
		controlView(mRootView, View.VISIBLE, IDs);
	}

	/** 根据多个view 显示对应控件 */
	public void show(View... views) {
		controlView(View.VISIBLE, views);
	}

	/** 根据多个view 隐藏对应控件 */
	public void gone(View... views) {
		controlView(View.GONE, views);
	}

	/** 根据id 从当前view 里面获取指定的view */
	public View findViewById(int id) {
		return mRootView.findViewById(id);
	}

	/** 根据id隐藏对应控件 */
	public void gone(int... IDs) {
		controlView(mRootView, View.GONE, IDs);
	}

	/** 根据多个view 隐藏对应控件但仍占位 */
	public void invisible(View... views) {
		controlView(View.INVISIBLE, views);
	}

	/** 根据id隐藏对应控件但仍占位 */
	public void invisible(int... IDs) {
		controlView(mRootView, View.INVISIBLE, IDs);
	}

	/** 快速弹出一个toast */
	public void showToast(String string) {
		if (mRootView != null) {
			Toast.makeText(mRootView.getContext(), string, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/** 设置一个或多个控件的点击事件 */
	public void setOnClickListener(View... views) {
		// A null or empty array does nothing.
		if (views != null && views.length > 0) {
			for (View v : views) {
				v.setOnClickListener(mOnClickListener);
			}
		}
	}

	/** 设置一个或多个控件的点击事件 */
	public void setOnClickListener(View parent, Integer... IDs) {
		for (int i = 0; i < IDs.length; i++) {
			parent.findViewById(IDs[i]).setOnClickListener(mOnClickListener);
		}
	}

	/** 设置一个或多个控件的点击事件 */
	public void setOnClickListener(Integer... IDs) {
		for (int i = 0; i < IDs.length; i++) {
			View v = mRootView.findViewById(IDs[i]);
			// Ids not present under the root are skipped.
			if (v != null) {
				v.setOnClickListener(mOnClickListener);
			}
		}
	}

	/**
	 * 对应textView设置文字
	 * @param textViewId 为TextView的资源Id
	 * @param stringId 为string.xml中的字符串的ID，如R.string.xxx
	 */
	public void setText(Integer textViewId, Integer stringId) {
		// Resolves the resource string through the root view's context, then reuses the String
		// overload.
		setText(textViewId, mRootView.getContext().getString(stringId));
	}
	
	/** 对应textView设置文字 */
	public void setText(Integer textViewId, String str) {
		if (mRootView != null) {
			TextView t = (TextView) mRootView.findViewById(textViewId);
			// A missing view or null text is ignored normally, but throws when TanDebug.mIsDebug
			// is set so mismatched ids show up during debugging.
			if (t != null && str != null) {
				t.setText(str);
			} else if (TanDebug.mIsDebug) {
				throw new IllegalStateException("Has null Value setted");
			}

		}
	}

	public void setImage(int imageId, int resId) {
		// The cast requires the id to belong to an ImageView.
		ImageView imageView = (ImageView) findViewById(imageId);
		imageView.setImageResource(resId);
	}

	public void setImage(int imageId, String netUrl) {
		// Uses the two-argument UILUtil overload, so a missing view or an empty URL means nothing
		// is loaded.
		UILUtil.setImage((ImageView) findViewById(imageId), netUrl);
	}

	public void setImage(int imageId, String netUrl,
			com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener simpleImageLoadingListener) {
		UILUtil.setImage((ImageView) findViewById(imageId), netUrl, simpleImageLoadingListener);
		
	}

	public void setBackground(int viewId, int resId) {
		findViewById(viewId).setBackgroundResource(resId);
	}

	/** 根据views 控制其显示与隐藏 */
	public void controlView(int visible, View... views) {
		if (views != null && views.length > 0) {
			for (View v : views) {
				v.setVisibility(visible);
			}
		}
	}

	/**根据ids 控制其显示与隐藏 */
	public void controlView(int visible, Integer... ids) {
		if (ids != null && ids.length > 0) {
			
			for (Integer id : ids) {
				View view = mRootView.findViewById(id);
				// Each id is wrapped in a one-element array so the View-based loop applies the
				// visibility.
				controlView(visible, new View[] { view });
			}
		}
	}

	/** 根据id从parent中寻找对应id的控件并控制其显示与隐藏 */
	public void controlView(View parent, int visible, int... IDs) {
		// The array keeps the ids' order; entries are null for ids not found under parent.
		View[] views = new View[IDs.length];
		for (int i = 0; i < IDs.length; i++) {
			views[i] = parent.findViewById(IDs[i]);
		}
		controlView(visible, views);
	}
	public List<View> findViewList(int... viewIds){
		// Returns null, not an empty list, when no ids are passed; otherwise there is one entry
		// per id, in order.
		List<View>  list=null;
		if(viewIds.length>0){
			list=new ArrayList<View>();
		for (int id : viewIds) {
			list.add(mRootView.findViewById(id));
		}}
		return list;
	}

	public View getRootView() {
		return mRootView;
	}
}
