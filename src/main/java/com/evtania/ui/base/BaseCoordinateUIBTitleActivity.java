/*
 * Abstract activity shell that puts a TitleView above a content FrameLayout from
 * activity_base_uib_coordinate and fills that frame with the subclass view. setRootView reads the
 * "title" intent extra as the title text, calls chooseMode, then adds getBodyView at full size.
 */
package com.evtania.ui.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evtania.view.TitleView;

import lib.tan8.R;

public abstract class BaseCoordinateUIBTitleActivity extends BSActivity {

	public interface MODE{
		int TITLE=1;
		int RETURN=2;
		int RETURN_SET=3;
		int SHARE=4;
	}
	protected TitleView mTitle;
	protected FrameLayout mFr_content;
	private String mTitleText;

	@Override
	public void setRootView() {
		mTitleText = getIntent().getStringExtra("title");
		setContentView(R.layout.activity_base_uib_coordinate);
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitleDesc(mTitleText);
		mFr_content = (FrameLayout) findViewById(R.id.fr_content);
		// chooseMode runs before getBodyView, so a subclass can set up mTitle before its body
		// exists.
		chooseMode();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mFr_content.addView(getBodyView(),params);
	}

	@Override
	public void initData() {

	}

	@Override
	public void initWidget() {

	}

	@Override
	public void widgetClick(View v) {

	}

	public void chooseMode(){
	}
	public abstract View getBodyView();
}
