/*
 * Shows the guitar EQ light view and keeps EQ running only while the screen is in the foreground.
 * onResume records whether EQ was open, forces it open and starts it; onPause restores the
 * recorded state and stops it. onDestroy asks the Bluetooth control to reset the LEDs. Incoming
 * message events update the lights or switch EQ mode and view style. A lock button hides the top
 * bars and shows a full-screen overlay that blocks the back key until the overlay is tapped, and
 * each change briefly flashes a lock-state badge through the shared handler.
 */
package com.evtania.guitar.ui.activity;

import android.animation.Animator;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.evtania.confusion.entity.EqMessage;
import com.evtania.confusion.entity.EqSettingChange;
import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.bluetooth.BlueToothControl;
import com.evtania.guitar.solbevik.bluetooth.EQUtil;
import com.evtania.ui.base.BSActivity;
import com.evtania.util.EqGuitarSetting;
import com.evtania.util.GuitarConnector;
import com.evtania.util.ImmersiveTitle;
import com.evtania.view.GuitarEQView;
import com.solbevik.lguitar.music.activity.tuner.Tuner_MainActivity;

/**
 *  EQ 界面
 *     点击锁按钮时锁定界面，弹出动画提示
 *     点击悬浮层时解锁，恢复顶部布局并弹出动画提示
 *
*/
public class EQUtilActivity2 extends BSActivity {

	private final int HAND_EQ_INVALI = 1;
	private final int HAND_EQ_VIEW = 2;

	private GuitarEQView mEqView;

	private int progress = 0;
	private boolean isActionUp = true;
	private boolean isStopLock = false;
	private ImageView mIvToLock;
	private RelativeLayout mRlTitle;
	private RelativeLayout mRlLockState;
	private ImageView mIvLockState;
	private TextView mTvLockState;

	//滑动悬浮控件
	private FrameLayout fr_swipe;

	//提示去锁信息
	private TextView mb_lblLockRemind;
	private ImageView mb_imvLockRemind;
	private AlphaAnimation mb_alphaAnimation;


	//顶部Layout
	private RelativeLayout mRl_back;
	private RelativeLayout mRl_top_guitar_connect;
	private RelativeLayout mRl_top_left_tune;
	private TextView mTvHowToUse;
	private ImageView mIvGuiPlayLink;
	private ImageView mIvSetting;
	private ImageView mImvGuiPlaytune;
	private ImageView mImvBack;

	//根布局
	private FrameLayout mFr_root;



	@Override
	public void setRootView() {
		View view =View.inflate(this, R.layout.activity_eq_util2, null);

		setContentView(view);

		ImmersiveTitle.build(view).waterColor(R.color.black);
	}


	@Override
	public void initData() {



	}


	@Override
	public void initWidget() {

		// Keeps the screen on while this window is visible, so the light display does not sleep on
		// timeout.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Views must be bound before the style is applied, since mEqView is null until then.
		bindViews();

		// The stored style chooses the classic setting. Otherwise the cartoon setting is used.
		if (EQUtil.isLightStyleClassic()) {
			mEqView.setGuitarSetting(EqGuitarSetting.getClassic());
		} else {
			mEqView.setGuitarSetting(EqGuitarSetting.getCartoon(true));
		}


	}


	@Override
	public void onMessageEvent(Object event) {
		super.onMessageEvent(event);

		// EqMessage carries the current light values. EqSettingChange either stores the EQ mode
		// flag or swaps the view style, with value true choosing the classic setting and false the
		// cartoon one.
		if (event instanceof EqMessage) {
			mEqView.setLight(((EqMessage) event).lights);
		} else if (event instanceof EqSettingChange) {
			EqSettingChange changeView = (EqSettingChange) event;
			if (changeView.type == EqSettingChange.TYPE_MODE) {
				EQUtil.setIsLightModePinpu(changeView.value);
			} else if (changeView.type == EqSettingChange.TYPE_Style) {
				mEqView.setGuitarSetting(changeView.value ? EqGuitarSetting.getClassic() : EqGuitarSetting.getCartoon(true));
			}
		}

	}



	/**
	 * EQ open state found on entering the screen, restored in onPause so that visiting here does
	 * not leave EQ forced open.
	 */
	private boolean firstState = false;


	@Override
	protected void onResume() {
		super.onResume();
		//写这个代码的目的是为了 显示蓝牙的连接状态
		if(BlueToothControl.isBluetoothControlUsable()){
			mIvGuiPlayLink.setImageResource(R.drawable.ic_guitar_player_connect);
		}else{
			mIvGuiPlayLink.setImageResource(R.drawable.ic_guitar_player_disconnect);
		}

		// Saved before EQ is forced open; otherwise onPause would restore the forced value.
		firstState = EQUtil.instance().isOpenEQ();
		EQUtil.instance().setOpenEQ(true);
		EQUtil.instance().startEQ();

		// Warns when the Bluetooth link is usable but EQ is not being sent. Because onResume runs
		// on each return, the dialog can reappear every time the screen comes back. Confirm opens
		// the connection screen, and cancel only closes the dialog.
		if (BlueToothControl.getInstance().isBlueToothUsable() && !EQUtil.instance().isSendEQ()) {
			new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
					.setTitleText("温馨提示")
					.setContentText("亲 您当前的吉他连接方式不是炫亮模式")
					.setCancelText("一会再说")
					.setConfirmText("立即打开")
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							GuitarConnector.goToGuitarConnector(EQUtilActivity2.this);
							sDialog.cancel();
						}
					})
					.showCancelButton(true)
					.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							sDialog.cancel();
						}
					})
					.show();


		}

	}


	@Override
	protected void onPause() {
		super.onPause();

		// Restores the state saved in onResume, then stops EQ.
		EQUtil.instance().setOpenEQ(firstState);
		EQUtil.instance().stopEQ();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BlueToothControl.getInstance().sendResetLeds();

	}

	/**
	 * True while the overlay is shown. The lock button sets it, tapping the overlay clears it, and
	 * onKeyDown checks it.
	 */
	private boolean isLock = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key: HOME is always swallowed, and BACK only while locked.
		if (KeyEvent.KEYCODE_HOME == keyCode || (keyCode == KeyEvent.KEYCODE_BACK && isLock))
			return true;
		return super.onKeyDown(keyCode, event);

	}


	private void bindViews(){
		mFr_root = (FrameLayout) findViewById(R.id.fr_root);
		fr_swipe = (FrameLayout) findViewById(R.id.fr_swipe);
		mEqView = (GuitarEQView) findViewById(R.id.eqView);
		mRlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
		mIvToLock = (ImageView) findViewById(R.id.ivToLock);
		mRlLockState = (RelativeLayout) findViewById(R.id.rlLockState);
		mIvLockState = (ImageView) findViewById(R.id.ivLockState);
		mTvLockState = (TextView) findViewById(R.id.tvLockState);

		//顶部布局
		mRl_top_guitar_connect = (RelativeLayout) findViewById(R.id.rl_top_guitar_connect);
		mIvGuiPlayLink = (ImageView) findViewById(R.id.ivGuiPlayLink);
		mRl_top_left_tune = (RelativeLayout) findViewById(R.id.rl_top_left_tune);
		mImvGuiPlaytune = (ImageView) findViewById(R.id.imvGuiPlaytune);
		mRl_back = (RelativeLayout) findViewById(R.id.rl_back);
		mImvBack = (ImageView) findViewById(R.id.imvBack);
		mTvHowToUse = (TextView) findViewById(R.id.tvHowToUse);
		mIvSetting = (ImageView) findViewById(R.id.ivSetting);

		mIvToLock.setOnClickListener(this);
		mImvBack.setOnClickListener(this);
		mRl_top_left_tune.setOnClickListener(this);
		mRl_top_guitar_connect.setOnClickListener(this);
		mIvSetting.setOnClickListener(this);
		mRl_top_left_tune.setOnClickListener(this);

		// Tapping the overlay unlocks the screen: it restores the top bars, hides the overlay and
		// flashes the unlocked badge.
		fr_swipe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mRl_back.setVisibility(View.VISIBLE);
				mRlTitle.setVisibility(View.VISIBLE);
				fr_swipe.setVisibility(View.GONE);
				isLock = false;
				mIvLockState.setImageResource(R.drawable.eq_white_unlocked);
				mTvLockState.setText(getResources().getText(R.string.fragment_tool_eq_unlock));

				// The badge becomes visible when a 200 ms fade-in starts. 1500 ms later a 200 ms
				// fade-out begins, and the badge is hidden at its end, about 1.7 s after the tap.
				YoYo.with(Techniques.FadeIn)
						.duration(200)
						.onStart(new YoYo.AnimatorCallback() {
							@Override
							public void call(Animator animator) {
								mRlLockState.setVisibility(View.VISIBLE);

							}
						})
						.playOn(mRlLockState);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						YoYo.with(Techniques.FadeOut)
								.duration(200)
								.onEnd(new YoYo.AnimatorCallback() {
									@Override
									public void call(Animator animator) {
										mRlLockState.setVisibility(View.GONE);
									}
								})
								.playOn(mRlLockState);
					}
				}, 1500);
			}


		});

	}
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
			case R.id.imvBack:
				// Pending badge fades are dropped before the handler is nulled, so no delayed
				// runnable touches the views after finish.
				mHandler.removeCallbacksAndMessages(null);
				mHandler = null;
				finish();
				break;

			case R.id.ivToLock:


				// Locking reverses the overlay's unlock: the overlay covers the screen, and the
				// top bars are hidden after the badge animation is scheduled.
				fr_swipe.setVisibility(View.VISIBLE);
				isLock = true;
				mIvLockState.setImageResource(R.drawable.eq_white_locked);
				mTvLockState.setText(getResources().getText(R.string.fragment_tool_eq_lock));

				YoYo.with(Techniques.FadeIn)
						.duration(200)
						.onStart(new YoYo.AnimatorCallback() {
							@Override
							public void call(Animator animator) {
								mRlLockState.setVisibility(View.VISIBLE);

							}
						})
						.playOn(mRlLockState);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						YoYo.with(Techniques.FadeOut)
								.duration(200)
								.onEnd(new YoYo.AnimatorCallback() {
									@Override
									public void call(Animator animator) {
										mRlLockState.setVisibility(View.GONE);
									}
								})
								.playOn(mRlLockState);
					}
				}, 1500);

				mRlTitle.setVisibility(View.GONE);
				mRl_back.setVisibility(View.GONE);
				break;

			//调音
			case R.id.rl_top_left_tune:
				Intent intent = new Intent(this, Tuner_MainActivity.class);
				startActivity(intent);
				break;
			//吉他链接
			case R.id.rl_top_guitar_connect:
				GuitarConnector.goToGuitarConnector(this);
				break;

			case R.id.ivSetting:
				new EqSettingPop().show(this);
				break;
		}
	}


	/**
	 * The field initializer runs at construction, so the handler exists before bindViews registers
	 * listeners that post to it. It is tied to the looper of the thread that constructs the
	 * activity.
	 */
	private Handler mHandler = new Handler();

}
