/*
 * Runs a two-step tuner tutorial chosen by the "type" extra. Step 1 plays the first looping video;
 * tapping its button pulses it and relaunches this activity with type 2. Step 2 plays the second
 * video and, after one second, shows a prompt. It then polls TunerInfo every 100 ms to fill a
 * progress bar until a pitch is detected or Skip is pressed. Both endings go through
 * startTunerTeach, which opens Tuner_MainActivity one second later. The handler, the isListernVol
 * flag and the activity lifecycle together control when polling runs and stops.
 */
package com.solbevik.lguitar.music.activity.tuner;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.TuneListener;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.TunerInfo;
import com.evtania.ui.base.BaseGuiActivity;
import com.evtania.util.WindowSize;

public class TunerTeachActivity extends BaseGuiActivity implements View.OnClickListener {
	//控件
	private LinearLayout mb_layoutTunerTeachBottom1;
	private RelativeLayout mb_layoutTunerTeachBottom2;
	private VideoView mb_vvTunerTeach;
	private TextView mb_lblSkip;
	private TextView mb_lblTunerTeachBottom2;
	private TextView mb_lblTunerTeachBottom3;
	private ImageView mb_imvTunerTeachBottom1;
	private ProgressBar mb_pbTunerTeachBottom;
	//变量
	private final int SHOW_SCALLBL = 1000;
	private final int SHOW_FENBEI = 1001;
	private final int START_TEACH = 1002;
	/**
	 * Gates the SHOW_FENBEI poll loop. SHOW_SCALLBL sets it; startTunerTeach and onDestroy clear
	 * it.
	 */
	private boolean isListernVol;
	private int mb_listerCount;
	private int mb_maxListerCount = 15;
	
	private int mb_type;// 1为第一步 2为第二步
	
	//对象
    private TuneListener tuneListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tool_tuner_teach);
		
		// A missing extra falls back to step 1.
		mb_type = getIntent().getIntExtra("type", 1);
		// The listener is created here but only starts in onResume, and it is stopped in onPause.
		tuneListener = new TuneListener();
		init();
	}

	public void init() {
		mb_layoutTunerTeachBottom1 = (LinearLayout) findViewById(R.id.layoutTunerTeachBottom1);
		mb_layoutTunerTeachBottom2 = (RelativeLayout) findViewById(R.id.layoutTunerTeachBottom2);
		mb_vvTunerTeach = (VideoView) findViewById(R.id.vvTunerTeach);
		mb_lblSkip = (TextView) findViewById(R.id.lblSkip);
		mb_lblTunerTeachBottom2 = (TextView) findViewById(R.id.lblTunerTeachBottom2);
		mb_lblTunerTeachBottom3 = (TextView) findViewById(R.id.lblTunerTeachBottom3);
		mb_imvTunerTeachBottom1 = (ImageView) findViewById(R.id.imvTunerTeachBottom1);
		mb_pbTunerTeachBottom = (ProgressBar) findViewById(R.id.pbTunerTeachBottom);
		
		//设置点击监听器
		findViewById(R.id.lblTunerTeachBottom1).setOnClickListener(this);
		findViewById(R.id.imvBack).setOnClickListener(this);
		mb_lblSkip.setOnClickListener(this);
		initTypeView();
		
		// The progress bar receives MidiFENBEI directly, so values above 100 show as full.
		mb_pbTunerTeachBottom.setMax(100);
	}

	/**
	 * 根据不同的Type来显示不同的视图
	 */
	private void initTypeView() {
		ViewGroup.LayoutParams vvParams = mb_vvTunerTeach.getLayoutParams();
		// The video height is 3/5 of the screen width; for example, 1080 gives 648.
		vvParams.height = WindowSize.getScreamWidth() * 3 / 5;
		mb_vvTunerTeach.setLayoutParams(vvParams);
		if (mb_type == 1) {
			mb_vvTunerTeach.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/"
					+ R.raw.tuner_teach_video1));
			mb_layoutTunerTeachBottom1.setVisibility(View.VISIBLE);
		} else {
			mb_vvTunerTeach.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/"
					+ R.raw.tuner_teach_video2));
			mb_layoutTunerTeachBottom2.setVisibility(View.VISIBLE);
			mb_lblSkip.setVisibility(View.VISIBLE);
			// Only step 2 schedules the prompt and the polling that follows it.
			handler.sendMessageDelayed(Message.obtain(handler, SHOW_SCALLBL), 1000);

		}
		mb_vvTunerTeach.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Restarting the video on completion makes it loop.
				mb_vvTunerTeach.start();
			}
		});
	}

	/**
	 * Grows the view and then shrinks it, 500 ms each, around its centre. With isOpenActivity, the
	 * end of the shrink closes this screen and opens step 2. With isShowNextAni, the third label
	 * is revealed and pulsed once, and that call passes false for both flags, so the chain stops
	 * there.
	 */
	private void showBtnScaleAnimation(final View view, float LargeScal1, float LargeScal2, float SmallScal1,
			float SmallScal2, final boolean isOpenActivity, final boolean isShowNextAni) {
		ScaleAnimation largeAnimation = new ScaleAnimation(LargeScal1, LargeScal2, LargeScal1, LargeScal2,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		largeAnimation.setDuration(500);
		final ScaleAnimation SmallAnimation = new ScaleAnimation(SmallScal1, SmallScal2, SmallScal1, SmallScal2,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		SmallAnimation.setDuration(500);
		view.startAnimation(largeAnimation);
		largeAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.startAnimation(SmallAnimation);
				if (isOpenActivity) {
					SmallAnimation.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {

							finish();
							// Relaunching this activity with type 2 moves the tutorial to its
							// second step.
							Intent intent = new Intent(TunerTeachActivity.this, TunerTeachActivity.class);
							intent.putExtra("type", 2);
							startActivity(intent);
							
						}
					});
				}
				if (isShowNextAni) {
					mb_lblTunerTeachBottom3.setVisibility(View.VISIBLE);
					showBtnScaleAnimation(mb_lblTunerTeachBottom3, 0.8f, 1.2f, 1.2f, 1.0f, false,false);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Pending messages are dropped, so a step left within its first second starts no poll
		// and opens no tuner; clearing the flag ends a poll already running.
		handler.removeCallbacksAndMessages(null);
		isListernVol = false;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// onResume restarts both the video and the listener.
		mb_vvTunerTeach.pause();
		tuneListener.stopListen();
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (mb_vvTunerTeach != null) {
			mb_vvTunerTeach.start();
		}
		tuneListener.startListen();
		super.onResume();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Shows the prompt, turns on polling and posts the first poll immediately.
			case SHOW_SCALLBL:
				mb_lblTunerTeachBottom2.setVisibility(View.VISIBLE);
				showBtnScaleAnimation(mb_lblTunerTeachBottom2, 0.8f, 1.2f, 1.2f, 1.0f, false,true);
				isListernVol = true;
				handler.sendMessage(Message.obtain(this, SHOW_FENBEI));
				break;
			case SHOW_FENBEI:
				if (isListernVol) {
					int midiFENBEI = (int) TunerInfo.MidiFENBEI;
					// Once a pitch is detected, startTunerTeach clears the flag. This pass still
					// updates the progress bar and posts one more poll, but that poll does
					// nothing.
					if (TunerInfo.pitched) {
						startTunerTeach();
					}
					mb_pbTunerTeachBottom.setProgress(midiFENBEI);
					// Re-posting every 100 ms gives roughly ten progress updates per second while
					// the flag stays set.
					handler.sendMessageDelayed(Message.obtain(this, SHOW_FENBEI), 100);
				}
				break;
			case START_TEACH:
				// Opens the main tuner with type 2 and closes the tutorial.
				Intent intent = new Intent(TunerTeachActivity.this, Tuner_MainActivity.class);
				intent.putExtra("type", 2);
				startActivity(intent);
				finish();
			}
		}
	};
	

	/**
	 * Shared by Skip and pitch detection. It stops listening and polling, updates the labels, and
	 * posts START_TEACH to fire after one second.
	 */
	private void startTunerTeach() {
		mb_lblTunerTeachBottom3.setVisibility(View.INVISIBLE);
		mb_lblTunerTeachBottom2.setText(R.string.fragment_tool_tuner_teach_remind5);
		mb_imvTunerTeachBottom1.setVisibility(View.VISIBLE);
		tuneListener.stopListen();
		isListernVol = false;
		handler.sendMessageDelayed(Message.obtain(handler, START_TEACH),1000);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		//返回
		if (id == R.id.imvBack) {
			finish();
		//跳过
		} else if (id == R.id.lblSkip) {
			startTunerTeach();
		} else if (id == R.id.lblTunerTeachBottom1) {
			// The step 1 button pulses first; the next step opens only after its shrink animation
			// ends.
			showBtnScaleAnimation(v, 1.0f, 1.2f, 1.2f, 1.0f, true,false);
		}
	}
}
