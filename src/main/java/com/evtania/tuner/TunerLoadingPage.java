/*
 * Full-screen splash activity that binds four views in initWidget and then animates them in from
 * onPostCreate. The icon and description drop into place while fading in, and the mTv_corp text
 * slides in from the side over a longer 1500 ms run. When that longer animation stops, a handler
 * waits one more second, posts a sticky ConnectIconControlEvent, opens Tuner_MainActivity and
 * finishes itself.
 */
package com.evtania.tuner;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.evtania.entity.ConnectIconControlEvent;
import com.evtania.ui.base.BSActivity;
import com.solbevik.lguitar.music.activity.tuner.Tuner_MainActivity;

import de.greenrobot.event.EventBus;

public class TunerLoadingPage extends BSActivity {


	private FrameLayout mFr_root;
	private ImageView mIv_icon;
	private TextView mTv_desc;
	private TextView mTv_corp;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_fullscreen);
	}

	@Override
	public void initData() {

	}

	@Override
	public void initWidget() {
		mFr_root = (FrameLayout) findViewById(R.id.fr_root);
		mIv_icon = (ImageView) findViewById(R.id.iv_icon);
		mTv_desc = (TextView) findViewById(R.id.tv_desc);
		mTv_corp = (TextView) findViewById(R.id.tv_corp);

	}

	@Override
	public void widgetClick(View v) {

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Visibility is switched on in onStart, so the views show only once motion begins; they
		// travel from 800 px above to their layout spot over 800 ms.
		ViewAnimator.animate(mIv_icon, mTv_desc)
				.onStart(new AnimationListener.Start() {
					@Override
					public void onStart() {
						mIv_icon.setVisibility(View.VISIBLE);
						mTv_desc.setVisibility(View.VISIBLE);
					}
				})
				.translationY(-800,0)
				.alpha(0, 1)
				.duration(800)
				.descelerate()
				.start();

		ViewAnimator.animate(mTv_corp)
				.onStart(new AnimationListener.Start() {
					@Override
					public void onStart() {
						mTv_corp.setVisibility(View.VISIBLE);
					}
				})
				.translationX(800, 0)
				.alpha(0, 1)
				.descelerate()
				.duration(1500)
				.onStop(new AnimationListener.Stop() {
					@Override
					public void onStop() {
						// Fires one second after the 1500 ms animation ends, so the tuner opens
						// about 2.5 s after onPostCreate.
						mHideHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// Posted sticky, so a subscriber that registers later, like the
								// sticky onEvent in BaseGuiToolActivity, still receives it.
								EventBus.getDefault().postSticky(new ConnectIconControlEvent());
								Intent intent = new Intent(TunerLoadingPage.this, Tuner_MainActivity.class);
								startActivity(intent);
								// Finishing removes the splash, so Back from the tuner does not
								// return here.
								finish();
							}
						}, 1000);
					}
				})
				.start();

	}

	/**
	 * Built during construction on the main thread, so the delayed Runnable runs on the UI thread.
	 */
	private final Handler mHideHandler = new Handler();
}
