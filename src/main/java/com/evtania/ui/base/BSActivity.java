package com.evtania.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.evtania.util.DialogUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * Base activity: onCreate runs setRootView, initData and initWidget in that order, clicks of views
 * that use this activity as listener go to widgetClick, and the activity is on the EventBus while
 * it lives.
 */
public abstract class BSActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRootView();
		initData();
		initWidget();
		// Registered after the views are set up, so events may touch them.
		EventBus.getDefault().register(this);
	}

	public abstract void setRootView();

	public abstract void initData();

	public abstract void initWidget();

	public abstract void widgetClick(View v);

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}

	/**
	 * Receives every posted event on the main thread; subclasses override it to pick theirs.
	 */
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onMessageEvent(Object event) {
	}

	public void showMsg(String msg) {
		DialogUtil.showMsg(this, msg);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
