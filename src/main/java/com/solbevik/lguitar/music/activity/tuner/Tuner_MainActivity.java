/*
 * Runs the guitar and ukulele tuner screen. It lays out one button and one arrow image per string
 * around a headstock picture and turns microphone pitch detection on and off through the shared
 * tune listener. It reacts to the messages that reach mb_handlerLoop: these light the string being
 * heard, point an arrow by the sign of the reported offset, record tuned strings in okXianList and
 * restart listening after a pause. A string click stops listening, plays that string's note
 * through the bound synthesizer, and resumes listening about 1.8 seconds later. With type 2 the
 * screen runs a lesson that steps mb_teachIndex through the strings and then opens the end screen.
 */
package com.solbevik.lguitar.music.activity.tuner;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import belka.us.androidtoggleswitch.widgets.BaseToggleSwitch;
import belka.us.androidtoggleswitch.widgets.ToggleSwitch;

import com.levien.synthesizer.android.SynthesizerService;
import com.levien.synthesizer.core.midi.MidiListener;
import com.evtania.confusion.entity.GuitarTunerControlData;
import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.bluetooth.BlueToothControl;
import com.evtania.guitar.solbevik.bluetooth.EQUtil;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.GDF1;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.TuneListener;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.TuneListenerDelegate;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.TunerInfo;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.TurnType;
import com.evtania.guitar.solbevik.lguitar.library.comm.windowsHW;
import com.evtania.ui.base.BaseGuiToolActivity;
import com.evtania.util.DataUtil;
import com.evtania.util.DeviceUtils;
import com.evtania.util.DialogUtil;
import com.evtania.util.ImageUtil;
import com.evtania.util.Logger;
import com.evtania.util.WindowSize;
import com.evtania.view.dialog.GoodMarkBegDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import lib.tan8.util.BitmapUtil;
import lib.tan8.util.CommonConstant;
import lib.tan8.util.ConfigUtil;
import lib.tan8.util.ScreenTools;

/**
 * Serves as the tune listener's delegate, the click listener for the back, hint and auto views,
 * the toggle switch listener and the listener for the tuning chooser dialog.
 */
public class Tuner_MainActivity extends BaseGuiToolActivity implements TuneListenerDelegate, View.OnClickListener,
		BaseToggleSwitch.OnToggleSwitchChangeListener, TuneModeChooseDialog.TuneModeChooseListener {
	private RelativeLayout mRlTuner, rl_root;
	private RelativeLayout mRlRotary;
	private RelativeLayout mRlTunerUk;
	private RelativeLayout mRlRotaryUk;
	private TextView mTvHzInfo, mTvHzState;
	private TextView mTvStandardStringHz;
	private TextView mtvStandardStringHzDesc;
	private TextView mtvAutoReMind;
	private TextView mb_lblAuto;
	private ImageView mImvTunerGuitar;
	private View mIvAuto;
	private ToggleSwitch mToggleSwitch;

	/**
	 * handler matches these two codes but takes no action on them; tuneListenerPitchChange posts
	 * the first.
	 */
	private static int MSG_TABVIEWREFRESH = 88;
	private static int DisPlayTabView = 87;

	/**
	 * The active tuning. Its names and notes arrays are read by string position, the same index
	 * used for btnList and imgList.
	 */
	private TurnType mTurnType;
	/**
	 * Switch position of the tuning in use before the last change. onChooseTune uses it to go back
	 * when the custom chooser returns nothing.
	 */
	private int mPreviousIndex;

	/**
	 * Codes for mb_handlerLoop. Each case in its switch below states what the code does.
	 */
	private final int MSG_REFRESH_LOOPVIW = 1001;
	public static final int TUNER_LOOP2 = 1002;
	public static final int TUNER_LOOP3 = 1003;
	public static final int TUNER_LOOP5 = 1005;
	public static final int TUNER_LOOP6 = 1006;
	public static final int TUNER_LOOP7 = 1007;
	public static final int TUNER_TEACH = 1008;
	/**
	 * The soundIndex that playSound treats as the success chime instead of a string note.
	 */
	private final int TUNER_SUCCESS = 0;
	private MyTunerLoopView mb_MTLoopTop;
	private TuneListener tuneListener;
	/**
	 * Time the last reference note started. TUNER_LOOP7 restarts listening only when more than
	 * 1800 ms have passed since then. For example, clicks at 0 and 1000 ms each post LOOP7. The
	 * first arrives near 1800 ms, sees about 800 ms elapsed, and is ignored. Only the second, near
	 * 2800 ms, restarts listening.
	 */
	private long clickSoundPlayTime;
	/**
	 * Bound to the main looper when the activity is built. A message with what 4 sets
	 * TunerInfo.RUNNING and calls startRecord, which still checks isShowing.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_TABVIEWREFRESH) {
			} else if (msg.what == DisPlayTabView) {
			} else if (msg.what == 4) {
				TunerInfo.RUNNING = true;
				startRecord();
			}
		}
	};
	/**
	 * Filled in string order by initGuitar or initUkulele and emptied by restore. Index i pairs
	 * with imgList[i] and with mTurnType.names[i].
	 */
	private List<Button> btnList = new ArrayList<Button>();
	/**
	 * Arrow images, parallel to btnList. setTuner(int) and setHand index both lists with the same
	 * loop, so their sizes must match.
	 */
	private List<ImageView> imgList = new ArrayList<ImageView>();
	/**
	 * Indices of strings that reached pitch. The add is guarded, so no index appears twice. The
	 * list picks the ok drawables until restore empties it.
	 */
	private List<Integer> okXianList = new ArrayList<Integer>();
	// 调音图片
	private int[] tunerGuitarImageList = new int[] { R.drawable.ic_tuner_guitarhead_default, R.drawable.ic_tuner_guitarhead1, R.drawable.ic_tuner_guitarhead2,
			R.drawable.ic_tuner_guitarhead3, R.drawable.ic_tuner_guitarhead4, R.drawable.ic_tuner_guitarhead5, R.drawable.ic_tuner_guitarhead6, };
	/**
	 * Posts MSG_REFRESH_LOOPVIW every 10 ms, so the loop view redraws about 100 times a second. It
	 * is cancelled in onPause and replaced in onResume.
	 */
	private Timer mb_viewTimer;

	/**
	 * Keeps the screen on while tuning. mb_type must be read here, before init runs, because
	 * setBtnOnClick hides the auto controls when the type is 2. The extra defaults to 1 when
	 * absent.
	 */
	@Override
	public View setBodyView() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		windowsHW.instance(this);
		mb_type = getIntent().getIntExtra("type", 1);
		initTunerData();
		return inflater.inflate(R.layout.tool_tuner_main1, null);

	}

	/**
	 * tuneListener must be fetched before it is handed to the loop view. The direct call to
	 * onToggleSwitchChangeListener builds the layout for the saved music type, position 0 for
	 * ukulele and 1 otherwise. If setting the position already fired the listener, the second call
	 * finds the same TurnType and does not rebuild, so no buttons are added twice.
	 */
	@Override
	public void init() {
		TunerInfo.instance();
		tuneListener = EQUtil.getTuneListener();
		rl_root = (RelativeLayout) findViewById(R.id.rl_root);
		mToggleSwitch = (ToggleSwitch) findViewById(R.id.turn_toggle_switch);
		mToggleSwitch.setOnToggleSwitchChangeListener(this);
		mToggleSwitch.setCheckedTogglePosition(1);
		mRlTuner = (RelativeLayout) findViewById(R.id.rl_tuner);
		mRlRotary = (RelativeLayout) findViewById(R.id.rl_rotary);
		mRlTunerUk = (RelativeLayout) findViewById(R.id.rl_tuner_uk);
		mRlRotaryUk = (RelativeLayout) findViewById(R.id.rl_rotary_uk);
		mTvHzInfo = (TextView) findViewById(R.id.tvHzInfo);
		mTvHzState = (TextView) findViewById(R.id.tvHzState);
		mTvStandardStringHz = (TextView) findViewById(R.id.tvStandardStringHz);
		mtvStandardStringHzDesc = (TextView) findViewById(R.id.tvStandardStringHzDesc);
		mtvAutoReMind = (TextView) findViewById(R.id.tvAutoReMind);
		findViewById(R.id.imvBack).setOnClickListener(this);
		mtvAutoReMind.setOnClickListener(this);
		mb_lblAuto = (TextView) findViewById(R.id.tvAuto);
		mb_lblAuto.setOnClickListener(this);
		mb_MTLoopTop = (MyTunerLoopView) findViewById(R.id.mtLoopView);
		mb_MTLoopTop.setHandler(mb_handlerLoop);
		mb_MTLoopTop.setTuneListener(tuneListener);
		setBaseToolTitle(R.string.fragment_tool_tuner);
		setTurnerVisiabel(false);
		int turnIndex;
		if (TextUtils.equals(CommonConstant.getMusicType(), CommonConstant.TYPE_UKELILI)) {
			turnIndex = 0;
		} else {
			turnIndex = 1;
		}
		mToggleSwitch.setCheckedTogglePosition(turnIndex);
		onToggleSwitchChangeListener(turnIndex, true);
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_bg_tuner);
		rl_root.setBackgroundDrawable(BitmapUtil.bitmapToDrawable(ImageUtil.blur(bmp, 20, false)));
		mIvAuto = findViewById(R.id.iv_auto);
		// MUSIC 初始化声音
		sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		successSound = sp.load(this, R.raw.tuner_ok, 1); // 绑定上下文，音频资源，音频的优先级

	}

	/**
	 * Sizes the headstock to 48% of the screen width, with height 1.7 times that. It then places
	 * the arrow images and buttons in two columns beside it. With a 1080 px screen: width 518.4,
	 * height 881.28, rotaHeight 129. The top left row then sits 0.6468 × 881.28 ≈ 570 px above the
	 * bottom. setBtnOnClick runs last, so the labels come from the new btnList.
	 */
	private void initGuitar() {
		mb_MTLoopTop.setHandTunering(false);
		findViewById(R.id.rlTunerGuitar).setVisibility(View.VISIBLE);
		findViewById(R.id.rlTunerUkelele).setVisibility(View.GONE);
		mImvTunerGuitar = (ImageView) findViewById(R.id.ivTunerGuitar);
		// Rebuilt each time because initUkulele replaces it with a shorter list. Entry 0 is the
		// idle picture and entry n+1 highlights string n, which gives seven entries for six
		// strings.
		tunerGuitarImageList = new int[] { R.drawable.ic_tuner_guitarhead_default, R.drawable.ic_tuner_guitarhead1, R.drawable.ic_tuner_guitarhead2,
				R.drawable.ic_tuner_guitarhead3, R.drawable.ic_tuner_guitarhead4, R.drawable.ic_tuner_guitarhead5, R.drawable.ic_tuner_guitarhead6, };
		ViewGroup.LayoutParams imvParams = mImvTunerGuitar.getLayoutParams();
		float guitar_width = ScreenTools.getScreenWidth() * 0.48f;
		float guitar_height = guitar_width * 1.7f;
		imvParams.width = (int) guitar_width;
		imvParams.height = (int) guitar_height;
		mImvTunerGuitar.setLayoutParams(imvParams);
		int leftOrigin = (int) (WindowSize.getScreamWidth() / 2 - guitar_width / 3 + WindowSize.dip2px(20.0f));
		int RightOrigin = (int) (WindowSize.getScreamWidth() / 2 + guitar_width / 3 - WindowSize.dip2px(20.0f));
		int rotaHeight = (int) (guitar_width / 4);
		int roundHeight = (int) (guitar_width / 4);

		// The first three children get rows 0, 1, 2 by their own index but are added in reverse.
		// So list index 0 is child 2, drawn on the lowest left row, and index 2 is the top left.
		// From index 3 on, the right column runs top to bottom. The list therefore goes up the
		// left side and down the right.
		for (int i = 0; i < mRlRotary.getChildCount(); i++) {
			ImageView img = (ImageView) mRlRotary.getChildAt(i);
			// 设置布局
			RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(rotaHeight, rotaHeight);
			layParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			if (i < 3) {
				// Left arrows sit 5/4 of rotaHeight left of leftOrigin, for example 129 × 5 / 4 =
				// 161 px. Buttons sit a further roundHeight plus 3/2 rotaHeight out, so each arrow
				// lands between its button and the headstock.
				layParams.setMargins(leftOrigin - rotaHeight * 5 / 4, 0, 0, (int) (initGuitarHeight(i % 3) * guitar_height));
				imgList.add((ImageView) mRlRotary.getChildAt(2 - i));
			} else {
				layParams.setMargins(rotaHeight / 4 + RightOrigin, 0, 0, (int) (initGuitarHeight(i % 3) * guitar_height));
				imgList.add(img);
			}
			img.setLayoutParams(layParams);
		}
		for (int i = 0; i < mRlTuner.getChildCount(); i++) {
			Button btn = (Button) mRlTuner.getChildAt(i);
			// 设置布局
			RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(roundHeight, roundHeight);
			btnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			if (i < 3) {
				// Integer math: with roundHeight and rotaHeight both 129, the offset is 129 + 193
				// = 322 px left of leftOrigin.
				btnParams.setMargins(leftOrigin - roundHeight - rotaHeight * 3 / 2, 0, 0, (int) (initGuitarHeight(i % 3) * guitar_height));
				btnList.add((Button) mRlTuner.getChildAt(2 - i));
			} else {
				btnParams.setMargins(rotaHeight * 3 / 2 + RightOrigin, 0, 0, (int) (initGuitarHeight(i % 3) * guitar_height));
				btnList.add(btn);
			}
			btn.setLayoutParams(btnParams);
		}
		setBtnOnClick();
	}

	/**
	 * Uses the same placement as initGuitar with two rows per side, indexed by i % 2 and reversed
	 * on the left by 1 - i. The image list has five entries: the idle picture plus one per string.
	 */
	private void initUkulele() {
		mb_MTLoopTop.setHandTunering(false);
		findViewById(R.id.rlTunerGuitar).setVisibility(View.GONE);
		findViewById(R.id.rlTunerUkelele).setVisibility(View.VISIBLE);
		mImvTunerGuitar = (ImageView) findViewById(R.id.ivTunerUkelele);
		tunerGuitarImageList = new int[] { R.drawable.tuner_ukulele_default, R.drawable.tuner_ukulele_string_4, R.drawable.tuner_ukulele_string_3,
				R.drawable.tuner_ukulele_string_2, R.drawable.tuner_ukulele_string_1, };
		float guitar_width = ScreenTools.getScreenWidth() * 0.48f;
		float guitar_height = guitar_width * 1.7f;
		int leftOrigin = (int) (WindowSize.getScreamWidth() / 2 - guitar_width / 3 + WindowSize.dip2px(20.0f));
		int RightOrigin = (int) (WindowSize.getScreamWidth() / 2 + guitar_width / 3 - WindowSize.dip2px(20.0f));
		int rotaHeight = (int) (guitar_width / 4);
		int roundHeight = (int) (guitar_width / 4);

		for (int i = 0; i < mRlRotaryUk.getChildCount(); i++) {
			ImageView img = (ImageView) mRlRotaryUk.getChildAt(i);
			// 设置布局
			RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(rotaHeight, rotaHeight);
			layParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			if (i < 2) {
				layParams.setMargins(leftOrigin - rotaHeight * 5 / 4, 0, 0, (int) (initUkuleleHeight(i % 2) * guitar_height));
				imgList.add((ImageView) mRlRotaryUk.getChildAt(1 - i));
			} else {
				layParams.setMargins(rotaHeight / 4 + RightOrigin, 0, 0, (int) (initUkuleleHeight(i % 2) * guitar_height));
				imgList.add(img);
			}
			img.setLayoutParams(layParams);
		}
		for (int i = 0; i < mRlTunerUk.getChildCount(); i++) {
			Button btn = (Button) mRlTunerUk.getChildAt(i);
			// 设置布局
			RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(roundHeight, roundHeight);
			btnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			if (i < 2) {
				btnParams.setMargins(leftOrigin - roundHeight - rotaHeight * 3 / 2, 0, 0, (int) (initUkuleleHeight(i % 2) * guitar_height));
				btnList.add((Button) mRlTunerUk.getChildAt(1 - i));
			} else {
				btnParams.setMargins(rotaHeight * 3 / 2 + RightOrigin, 0, 0, (int) (initUkuleleHeight(i % 2) * guitar_height));
				btnList.add(btn);
			}
			btn.setLayoutParams(btnParams);
		}
		setBtnOnClick();
	}

	/**
	 * Labels each button with names[i], so names must hold at least btnList.size() entries. Every
	 * button click passes its own index to setLblClick as a hand click. In lesson mode the hint
	 * link and the auto toggle are hidden.
	 */
	private void setBtnOnClick() {
		for (int i = 0; i < btnList.size(); i++) {
			final Button button = btnList.get(i);
			button.setText(mTurnType.names[i]);
			final int index = i;
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Tuner_MainActivity.this.setLblClick(v, true, index, true);

				}
			});
		}
		if (mb_type == 2) {
			mtvAutoReMind.setVisibility(View.GONE);
			mb_lblAuto.setVisibility(View.GONE);
		}
	}

	// 调吉他
	private float initGuitarHeight(int index) {
		// Row heights as fractions of the headstock height. Any index other than 0 or 1 gets the
		// lowest row.
		if (index == 0) {
			return 0.6468f;
		} else if (index == 1) {
			return 0.4632f;
		} else {
			return 0.2868f;
		}
	}

	// 调尤克里丽
	private float initUkuleleHeight(int index) {
		// On devices where ScreenTools.isPhone is false, both ukulele rows sit 0.1 of the
		// headstock height lower.
		boolean isPhone = ScreenTools.isPhone;
		if (index == 0) {
			return isPhone ? 0.5868f : 0.4868f;
		} else {
			return isPhone ? 0.3832f : 0.2832f;
		}
	}

	@Override
	public void onBackPressed() {
		// finish is called again after super, and listening is stopped before the activity goes.
		super.onBackPressed();
		stopRecord();
		finish();
	}

	// 提示音播放
	private SoundPool sp;
	private int successSound;

	/**
	 * Index 0 plays the chime at the music stream's current/max volume, for example 6/15 = 0.4 on
	 * each channel. Index n plays notes[n-1] as a MIDI note on channel 0 at velocity 100. It sends
	 * note off first, so a repeated click restarts the same note. Any exception is caught,
	 * including one thrown before onSynthConnected sets mMidiListener, and the sound is then
	 * skipped.
	 */
	private void playSound(int soundIndex) {
		try {
			if (soundIndex == 0) {
				AudioManager am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
				float audioMaxVolum = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				float audioCurrentVolum = am.getStreamVolume(AudioManager.STREAM_MUSIC);
				float volumnRatio = audioCurrentVolum / audioMaxVolum;
				sp.play(successSound, // 声音资源
						volumnRatio, // 左声道
						volumnRatio, // 右声道
						1, // 优先级
						0, // 循环次数，0为不循环
						1.0f // 回放速度，0.5-2.0之间，1为正常速度
				);
			} else {
				int note = mTurnType.notes[soundIndex - 1];
				// MUSIC 播放吉他声音
				mMidiListener.onNoteOff(0, note, 100);
				mMidiListener.onNoteOn(0, note, 100);
			}
		} catch (Exception e) {
		}

	}

	private void stopRecord() {
		tuneListener.stopListen();

	}

	/**
	 * Set by TUNER_LOOP3 on each reading and cleared by setTuner(int). This lets a reset queued
	 * 600 ms earlier see whether a new reading came in meanwhile.
	 */
	private boolean isTuneringState = false;

	/**
	 * Schedules a reset on a new Handler for the calling thread's looper, 600 ms ahead. If a LOOP3
	 * reading set isTuneringState during the wait, nothing changes and the lit string stays.
	 * Otherwise every arrow is hidden. In auto mode the buttons and headstock also return to their
	 * idle look.
	 */
	private void setTuner(final int number) {
		isTuneringState = false;
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (!isTuneringState) {
					for (int i = 0; i < btnList.size(); i++) {
						if (!mb_MTLoopTop.isHandTunering()) {
							Button button = btnList.get(i);
							if (okXianList.contains(i)) {
								button.setBackgroundResource(R.drawable.ic_tuner_button_ok_normal);
							} else {
								button.setBackgroundResource(R.drawable.ic_tuner_button_normal);
							}
							button.setTextColor(getResources().getColor(R.color.white));
						}
						imgList.get(i).setVisibility(View.INVISIBLE);
					}
					if (!mb_MTLoopTop.isHandTunering() && mImvTunerGuitar != null) {
						mImvTunerGuitar.setImageResource(tunerGuitarImageList[0]);
					}
				}
			}

		}.sendMessageDelayed(Message.obtain(), 600);
	}

	/**
	 * Lights one string and picks its arrow by the sign of painyiWidth: positive and negative each
	 * show an arrow, and zero shows none. Strings below half of names.length, indices 0–2 of six
	 * or 0–1 of four, use the left drawables. Errors such as an index outside the lists are caught
	 * and leave the view as it was.
	 */
	private void setTuner(int number, float painyiWidth) {
		try {
			// 点亮当前按钮
			Button button = btnList.get(number);
			if (okXianList.contains(number)) {
				button.setBackgroundResource(R.drawable.ic_tuner_button_ok_active);
			} else {
				button.setBackgroundResource(R.drawable.ic_tuner_button_active);
			}
			button.setTextColor(getResources().getColor(R.color.line_blue));
			for (int i = 0; i < imgList.size(); i++) {
				imgList.get(i).setVisibility(View.INVISIBLE);
			}
			// 处理箭头
			if (painyiWidth > 0) {
				ImageView imageView = imgList.get(number);
				imageView.setVisibility(View.VISIBLE);
				if (number < mTurnType.names.length / 2) {
					imageView.setImageResource(R.drawable.ic_tuner_arrow_left_down);
				} else {
					imageView.setImageResource(R.drawable.ic_tuner_arrow_right_up);
				}
			} else if (painyiWidth < 0) {
				ImageView imageView = imgList.get(number);
				imageView.setVisibility(View.VISIBLE);
				if (number < mTurnType.names.length / 2) {
					imageView.setImageResource(R.drawable.ic_tuner_arrow_left_up);
				} else {
					imageView.setImageResource(R.drawable.ic_tuner_arrow_right_down);
				}
			}
			mImvTunerGuitar.setImageResource(tunerGuitarImageList[number + 1]);
		} catch (Exception e) {
		}
	}

	/**
	 * Cleared on the first resume that has recording permission. Only then does lesson mode delay
	 * its start instead of listening at once.
	 */
	private boolean isFiststIn = true;
	// True from onResume to onPause. Delayed messages that restart listening do so only then;
	// onResume starts it again otherwise.
	private boolean isShowing;

	private void startRecord() {
		if (isShowing) {
			tuneListener.startListen();
		}
	}

	@Override
	protected void onPause() {
		// Stops listening and the redraw timer. onToggleSwitchChangeListener also calls this by
		// hand while the custom chooser is open.
		super.onPause();
		isShowing = false;
		stopRecord();
		if (mb_viewTimer != null) {
			mb_viewTimer.cancel();
		}

	}

	@Override
	protected void onResume() {
		// The delegate is set again on every resume. On the first permitted resume in lesson mode,
		// TUNER_TEACH is posted after 1 s instead of listening. Without recording permission the
		// screen shows a toast and closes.
		super.onResume();
		isShowing = true;
		tuneListener.setDelegate(this);
		if (DeviceUtils.checkRecordingPermission()) {
			if (isFiststIn) {
				isFiststIn = false;
				if (mb_type == 2) {
					mb_handlerLoop.sendMessageDelayed(Message.obtain(mb_handlerLoop, TUNER_TEACH), 1000);
				} else {
					startRecord();
				}
			} else {
				startRecord();
			}
			// onChooseTune calls onResume by hand, so a timer may still run here; only one posts.
			if (mb_viewTimer != null) {
				mb_viewTimer.cancel();
			}
			mb_viewTimer = new Timer();
			mb_viewTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					Message msg = Message.obtain();
					msg.what = MSG_REFRESH_LOOPVIW;
					mb_handlerLoop.sendMessage(msg);
				}
			}, 0, 10);
		} else {
			Toast.makeText(this, this.getResources().getString(R.string.error_no_record_permission), Toast.LENGTH_LONG).show();
			finish();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		windowsHW.refesh();
		// Pairs with unbindService in onStop. Reference notes play only while the connection
		// delivers mMidiListener.
		bindService(new Intent(this, SynthesizerService.class), synthesizerConnection_, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		// The sound pool is released here, after listening stops. A chime requested later would
		// use a released pool.
		try {
			// Pending messages are dropped and the field cleared first, so nothing queued starts
			// listening again or moves the lesson on.
			mb_handlerLoop.removeCallbacksAndMessages(null);
			mb_handlerLoop = null;
			stopRecord();
			BlueToothControl.getInstance().sendResetLeds();
			if (this.sp != null) {
				this.sp.release();
			}
			super.onDestroy();

		} catch (Exception e) {
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		unbindService(synthesizerConnection_);
	}

	// 连接触发监听
	protected SynthesizerService synthesizerService_;
	private MidiListener mMidiListener;
	/**
	 * On connect it stores the service and passes control to onSynthConnected. On disconnect the
	 * service's MIDI listener is cleared before the field is set to null.
	 */
	private ServiceConnection synthesizerConnection_ = new ServiceConnection() {
		public
		@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
		void onServiceConnected(ComponentName className, IBinder service) {
			SynthesizerService.LocalBinder binder = (SynthesizerService.LocalBinder) service;
			synthesizerService_ = binder.getService();
			onSynthConnected();
		}

		public void onServiceDisconnected(ComponentName className) {
			onSynthDisconnected();
			synthesizerService_ = null;
		}
	};

	private void onSynthConnected() {
		mMidiListener = synthesizerService_.getMidiListener();
		// Sends program 11 on channel 0, the channel playSound uses, so every reference note uses
		// that program.
		synthesizerService_.getMidiListener().onProgramChange(0, 11);
	}

	private void onSynthDisconnected() {
		synthesizerService_.setMidiListener(null);
	}

	@Override
	public void tuneListenerPitchChange() {
		Message message = new Message();
		message.what = MSG_TABVIEWREFRESH;
		handler.sendMessage(message);

	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.imvBack) {
			finish();
		} else if (i == R.id.tvAutoReMind) {
			Intent intent = new Intent(this, TunerTeachActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			finish();
		} else if (i == R.id.tvAuto) {
			if (!mb_MTLoopTop.isHandTunering()) {
				DialogUtil.showMsg(this, getResources().getString(R.string.fragment_tool_tuner_handremind));
				mIvAuto.setSelected(false);
			} else {
				DialogUtil.showMsg(this, getResources().getString(R.string.fragment_tool_tuner_autoremind));
				mIvAuto.setSelected(true);
			}
			setLblClick(v, !mb_MTLoopTop.isHandTunering(), 0, false);
		}
	}

	private void setLblClick(View v, boolean isHand, int index, boolean isClick) {
		// Type 1 selects the string through setLblAuto. In lesson mode the selection stays and the
		// view only pulses. A real click plays that string's note and posts TUNER_LOOP7 after 1800
		// ms to resume listening.
		if (mb_type == 1) {
			setLblAuto(isHand, index, isClick);
		} else {
			showBtnScaleAnimation(v, 1f, 1.2f, 1.2f, 1f);
			if (isClick) {
				stopRecord();
				clickSoundPlayTime = System.currentTimeMillis();
				playSound(index + 1);
				Message message = Message.obtain();
				message.what = TUNER_LOOP7;
				message.obj = index;
				mb_handlerLoop.sendMessageDelayed(message, 1800);
			}

		}
	}

	// 按钮缩放动画
	private void showBtnScaleAnimation(final View v, float LargeScal1, float LargeScal2, float SmallScal1, float SmallScal2) {
		final ScaleAnimation largeAnimation = new ScaleAnimation(LargeScal1, LargeScal2, LargeScal1, LargeScal2, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		largeAnimation.setDuration(300);
		final ScaleAnimation smallAnimation = new ScaleAnimation(SmallScal1, SmallScal2, SmallScal1, SmallScal2, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		smallAnimation.setDuration(300);
		v.startAnimation(largeAnimation);
		largeAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				v.startAnimation(smallAnimation);
			}
		});
	}

	/**
	 * An index past the last string ends the lesson and opens TunerTeachEndActivity. Otherwise it
	 * selects that string in hand mode, shrinks the button from double size, stops listening and
	 * plays the string's note. TUNER_LOOP7 then resumes listening 1.8 s later.
	 */
	private void showNextBottonOnTeach(int number) {
		if (number >= btnList.size()) {
			Intent intent = new Intent(this, TunerTeachEndActivity.class);
			startActivity(intent);
			finish();
		} else {
			setHand(number);
			Button button = btnList.get(number);
			ScaleAnimation smallAnimation = new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			smallAnimation.setDuration(300);
			button.startAnimation(smallAnimation);
			mb_MTLoopTop.setHandTunering(true);
			mb_MTLoopTop.setMb_handTunerIndex(number);
			stopRecord();
			clickSoundPlayTime = System.currentTimeMillis();
			// Plays the string's reference tone, notes[number], as the string buttons do.
			playSound(number + 1);
			Message message = Message.obtain();
			message.what = TUNER_LOOP7;
			message.obj = number;
			mb_handlerLoop.sendMessageDelayed(message, 1800);
		}
	}

	/**
	 * Hand mode selects string number and, for a click, plays its note and schedules a restart of
	 * listening. Auto mode returns every button, arrow and the headstock to idle and hides the
	 * target frequency lines.
	 */
	private void setLblAuto(boolean isHand, int number, boolean isClick) {
		mb_MTLoopTop.setHandTunering(isHand);
		mb_MTLoopTop.setMb_handTunerIndex(number);
		if (isHand) {
			mb_lblAuto.setText(R.string.fragment_tool_tuner_hand);
			mb_lblAuto.setTextColor(getResources().getColor(R.color.white));
			mIvAuto.setSelected(false);
			setHand(number);
			if (isClick) {
				stopRecord();
				clickSoundPlayTime = System.currentTimeMillis();
				playSound(number + 1);
				Message message = Message.obtain();
				message.what = TUNER_LOOP7;
				message.obj = number;
				mb_handlerLoop.sendMessageDelayed(message, 1800);
			}
		} else {
			mb_lblAuto.setText(R.string.fragment_tool_tuner_auto);
			mb_lblAuto.setTextColor(getResources().getColor(R.color.line_blue));
			mIvAuto.setSelected(true);
			for (int i = 0; i < btnList.size(); i++) {
				Button button = btnList.get(i);
				if (okXianList.contains(i)) {
					button.setBackgroundResource(R.drawable.ic_tuner_button_ok_normal);
				} else {
					button.setBackgroundResource(R.drawable.ic_tuner_button_normal);
				}
				button.setTextColor(getResources().getColor(R.color.white));
				imgList.get(i).setVisibility(View.INVISIBLE);
			}
			mImvTunerGuitar.setImageResource(tunerGuitarImageList[0]);
			mTvStandardStringHz.setVisibility(View.GONE);
			mtvStandardStringHzDesc.setVisibility(View.GONE);
		}

	}

	/**
	 * Lights only the chosen string, keeping the ok drawable for strings in okXianList. It then
	 * shows the target frequency and a description built from btnList.size() - number. With six
	 * strings, index 0 gives 6 and index 5 gives 1.
	 */
	private void setHand(int number) {
		for (int i = 0; i < btnList.size(); i++) {
			Button button = btnList.get(i);
			if (okXianList.contains(i)) {
				if (i == number) {
					button.setBackgroundResource(R.drawable.ic_tuner_button_ok_active);
					button.setTextColor(getResources().getColor(R.color.line_blue));
				} else {
					button.setBackgroundResource(R.drawable.ic_tuner_button_ok_normal);
					button.setTextColor(getResources().getColor(R.color.white));
				}
			} else {
				if (i == number) {
					button.setBackgroundResource(R.drawable.ic_tuner_button_active);
					button.setTextColor(getResources().getColor(R.color.line_blue));
				} else {
					button.setBackgroundResource(R.drawable.ic_tuner_button_normal);
					button.setTextColor(getResources().getColor(R.color.white));
				}
			}
			imgList.get(i).setVisibility(View.INVISIBLE);
			mImvTunerGuitar.setImageResource(tunerGuitarImageList[number + 1]);
		}
		mTvStandardStringHz.setVisibility(View.VISIBLE);
		mtvStandardStringHzDesc.setVisibility(View.VISIBLE);
		// The target of the string in the current tuning, e.g. note 45 gives 110.0hz.
		mTvStandardStringHz.setText(new DecimalFormat("0.0").format(440 * Math.pow(2, (mTurnType.notes[number] - 69) / 12.0)) + "hz");
		mtvStandardStringHzDesc.setText(String.format(getResources().getString(R.string.fragment_tool_tuner_remind6), btnList.size() - number));
	}

	// ---------------------------------------------------------------------
	private Handler mb_handlerLoop = new Handler() {
		private int indexTunning;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFRESH_LOOPVIW:
				mb_MTLoopTop.invalidate();
				break;

			// Success for one string: the chime plays and the index is recorded once. Its button
			// gets the ok drawable, and 2300 ms later TUNER_LOOP6 clears the success display.
			case TUNER_LOOP2:
				playSound(TUNER_SUCCESS);
				MyTunerLoopView.LoopRemind loopRemind = (MyTunerLoopView.LoopRemind) msg.obj;
				int index = loopRemind.getIndex();
				if (!okXianList.contains(index)) {
					okXianList.add(index);
				}
				if (mb_MTLoopTop.isSuccessTurn()) {
					mTvHzInfo.setVisibility(View.VISIBLE);
					mTvHzInfo.setText(loopRemind.getRemind1());
				}
				mTvHzState.setText(loopRemind.getRemind2());
				// 点亮当前按钮
				btnList.get(index).setBackgroundResource(R.drawable.ic_tuner_button_ok_active);
				// 延时消失轮询
				Message message = Message.obtain();
				message.what = TUNER_LOOP6;
				message.obj = index;
				sendMessageDelayed(message, 2300);
				break;
			// A live reading: it shows the texts, marks a reading as in progress and lights the
			// reported string with its arrow.
			case TUNER_LOOP3:
				MyTunerLoopView.LoopRemind loopRemind3 = (MyTunerLoopView.LoopRemind) msg.obj;
				mTvHzInfo.setVisibility(View.VISIBLE);
				mTvHzInfo.setText(loopRemind3.getRemind1());
				mTvHzState.setText(loopRemind3.getRemind2());
				isTuneringState = true;
				indexTunning = loopRemind3.getIndex();

				setTuner(loopRemind3.getIndex(), loopRemind3.getPainyiWidth());
				break;
			// No matching sound. In hand mode the prompt names TuneListener.STRINGS at the hand
			// index when that index is in range, and the generic prompt is used otherwise. A reset
			// for the last lit string is then queued.
			case TUNER_LOOP5:
				mTvHzInfo.setVisibility(View.INVISIBLE);
				// 当没有声音的进行匹配状态
				if (!mb_MTLoopTop.isHandTunering()) {
					mTvHzState.setText(R.string.fragment_tool_tuner_remind3);
				} else {
					if (TuneListener.STRINGS.length > mb_MTLoopTop.getMb_handTunerIndex()) {
						mTvHzState.setText(String.format(getResources().getString(R.string.fragment_tool_tuner_remind7),
								TuneListener.STRINGS[mb_MTLoopTop.getMb_handTunerIndex()]));
					} else {
						mTvHzState.setText(R.string.fragment_tool_tuner_remind3);
					}
				}

				setTuner(indexTunning);
				break;
			// Type 1 resumes listening. In lesson mode the next string is shown instead, which
			// also restarts listening through its own TUNER_LOOP7.
			case TUNER_LOOP6:
				mTvHzInfo.setVisibility(View.INVISIBLE);
				// 清空成功水波
				mb_MTLoopTop.initSuccessBtm();
				if (mb_type == 1) {
					startRecord();
				} else {
					mb_teachIndex++;
					showNextBottonOnTeach(mb_teachIndex);
				}
				break;
			// The null check matches onDestroy, which clears mb_handlerLoop.
			case TUNER_LOOP7:
				if ((System.currentTimeMillis() - clickSoundPlayTime) > 1800 && mb_handlerLoop != null) {
					startRecord();
				}
				break;
			// The first lesson step, posted once from onResume. mb_teachIndex is 0 unless a lesson
			// step ran before.
			case TUNER_TEACH:
				// 初始化显示
				showNextBottonOnTeach(mb_teachIndex);
				break;

			default:
				break;
			}
		}

	};
	// 1 为普通调音，2 为教学模式
	private int mb_type = 1;
	/**
	 * Zero-based index of the string the lesson is on. LOOP6 increments it, and restore sets it
	 * back to 0.
	 */
	private int mb_teachIndex = 0;

	// 从配置文件里读取设置信息
	private void initTunerData() {
		GDF1.CENT_RANGE = ConfigUtil.getInstance().getFloatConfig("guitar_tuner_cent_range", "0.06");
		GDF1.FANG_CHA_MAX = ConfigUtil.getInstance().getFloatConfig("guitar_tuner_cha_max", "0.4");
		GDF1.FANG_CHA_MIN = ConfigUtil.getInstance().getFloatConfig("guitar_tuner_cha_min", "0.2");
		GDF1.FANG_CHA_LISTCOUNT = ConfigUtil.getInstance().getIntConfig("guitar_tuner_cha_listcount", "14");
		GDF1.SUCCESS_TOTAL = ConfigUtil.getInstance().getIntConfig("guitar_tuner_success_total", "9");

	}

	@Override
	public void onToggleSwitchChangeListener(int position, boolean isChecked) {

		try {
			if (mTurnType != null)
				mPreviousIndex = Arrays.asList(TurnType.values()).indexOf(mTurnType);

			TurnType newTurnType = TurnType.values()[position];
			GuitarTunerControlData.defaultIndex = -1;
			if (!newTurnType.equals(mTurnType)) {
				restore();
				mTurnType = newTurnType;
				TuneListener.setTurnType(mTurnType);
				boolean isUkulele = mTurnType.equals(TurnType.UKULELE);
				if (isUkulele) {
					initUkulele();
				} else if (mTurnType.equals(TurnType.STANDARD)) {
					initGuitar();
				}
			}
			if (mTurnType.equals(TurnType.CUSTOM)) {

				final TuneModeChooseDialog dialog = new TuneModeChooseDialog(this);
				dialog.setTuneModeChooseListener(this);
				dialog.build().show();

				this.onPause();
			}
		} catch (Exception e) {
			Logger.e(getClass().getSimpleName(), e.getMessage());
		}

	}

	/**
	 * Must run before initGuitar or initUkulele, which append to these lists instead of replacing
	 * them.
	 */
	private void restore() {
		mb_MTLoopTop.setHandTunering(false);
		imgList.clear();
		btnList.clear();
		okXianList.clear();
		mb_teachIndex = 0;
	}

	@Override
	public void onChooseTune(GuitarTunerControlData.TunerUnitEntity choseNote) {
		onResume();
		if (choseNote != null) {
			mTurnType.initData(TurnType.arrayReversal(choseNote.notes), choseNote.noteNames);
			// initData replaces the arrays, so detection is handed the new ones.
			TuneListener.setTurnType(mTurnType);
			restore();
			initGuitar();
		} else {
			if (mPreviousIndex < 2) { // 有两个默认的标准定弦和尤克里里定弦
				mToggleSwitch.setCheckedTogglePosition(mPreviousIndex);
				onToggleSwitchChangeListener(mPreviousIndex, true);
			}
		}
	}

	private Dialog mDialog;

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mb_handlerLoop.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.equals(ConfigUtil.getString("introConfig", "isShowIntro", "0"), "1")) {
					String tx_desc = ConfigUtil.getString("introConfig", "tx_desc", "");
					String tx_author = ConfigUtil.getString("introConfig", "tx_author", "");
					String tx_content = ConfigUtil.getString("introConfig", "tx_content", "");
					String tx_left = ConfigUtil.getString("introConfig", "tx_left", "");
					String tx_right = ConfigUtil.getString("introConfig", "tx_right", "");
					String right_color = ConfigUtil.getString("introConfig", "right_color", "185,67,65");
					final String tan8_url = ConfigUtil.getString("introConfig", "tan8_url",
							"http://downloads.example/resource%2Fandroid%2Fupdate%2Fapks%2Fapp.apk");
					// Three parts give an opaque colour, such as the default 185, 67, 65, and four
					// give alpha first. Any other count leaves cc at 0, and a 0 result keeps the
					// dialog's own right colour.
					int[] right_colors = DataUtil.stringArray2intArray(right_color.split(","));
					int cc = 0;
					if (right_colors.length == 3) {
						cc = Color.rgb(right_colors[0], right_colors[1], right_colors[2]);
					} else if (right_colors.length == 4) {
						cc = Color.argb(right_colors[0], right_colors[1], right_colors[2], right_colors[3]);
					}

					int width = (int) (Math.min(ScreenTools.getScreenHeight(), ScreenTools.getScreenWidth()) * 0.7);
					// intro
					GoodMarkBegDialog goodMarkBegDialog = new GoodMarkBegDialog().setTx_author(tx_author).setTx_content(tx_content).setTx_desc(tx_desc)
							.setTx_left(tx_left).setTx_right(tx_right).setGravity(Gravity.CENTER).setWidth(width).setLeftClick(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mDialog.dismiss();
						}
					}).setRightClick(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mDialog.dismiss();
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							Uri content_url = Uri.parse(tan8_url);
							intent.setData(content_url);
							startActivity(intent);

						}
					});
					if (cc != 0) {
						goodMarkBegDialog.setRightColor(cc);
					}
					// mDialog is assigned only when showDialog returns, so both click handlers
					// dismiss the dialog that was shown.
					mDialog = goodMarkBegDialog.setAnim(R.style.anim_left_in_out_left).showDialog(Tuner_MainActivity.this);
				}
			}
		}, 800);

	}

}
