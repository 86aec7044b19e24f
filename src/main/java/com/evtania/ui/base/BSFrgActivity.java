package com.evtania.ui.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * BSActivity's contract on a support-v4 FragmentActivity: onCreate runs setRootView, initData and
 * initWidget in that order, and clicks go to widgetClick.
 */
public abstract class BSFrgActivity extends FragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRootView();
		initData();
		initWidget();
	}

	public abstract void setRootView();

	public abstract void initData();

	public abstract void initWidget();

	public abstract void widgetClick(View v);

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}
}
