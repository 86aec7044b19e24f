/*
 * Runs a metronome screen: a time signature sets how many beat dots are drawn, and a tempo from 30
 * to 240 is set by picking a named range, an exact value, the plus and minus buttons, or by
 * tapping repeatedly. The tempo label mb_lbljiepaiqiPS is the value that playback reads, while
 * selectedPaiSu (range row) and selectedPaiSuCount (beats per minute) are kept in step by
 * editPaiSuShow. Play starts a Timer whose task sounds an accent on the first beat of each bar and
 * a second sound on the others. The task posts the beat index to the Handler, which redraws the
 * dots on the UI thread. setBodyView fills mb_paiSu, which init reads, so it must run first.
 */
package com.evtania.guitar.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtania.guitar.R;
import com.evtania.ui.base.BaseGuiToolActivity;
import com.evtania.util.Logger;
import com.evtania.util.WindowSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import lib.tan8.util.CommonConstant;

/**
 * One onClick serves every control on the screen and branches on the clicked view's id.
 */
public class GuiToolJiePaiActivity extends BaseGuiToolActivity implements OnClickListener {

	private LinearLayout mb_layoutToolJiePaiPoint;
	private LinearLayout mb_layoutjiepaiqifenshu;
	private TextView mb_lbljiepaiqifenshu;
	private TextView mb_lblJiepaiqiKB;
	private ImageView mb_imvjiepaiqiYF;
	private ImageView mb_imvjiepaiqiPaiSu;
	private TextView mb_lbljiepaiqiPS;
	private ImageView mb_imvjiepaiqiAdd;
	private ImageView mb_imvjiepaiqiSub;
	private ImageButton mb_btnjiepaiqiPlay;

	/**
	 * Maps key 1 (accent) and key 2 (other beats) to the sample ids that SoundPool.load returns;
	 * playSound looks keys up here.
	 */
	@SuppressWarnings("rawtypes")
	private Map m_nSoundPoolMap;
	private SoundPool sp;
	/**
	 * Message codes for handler: HAND_PAISU is the once-a-second check on the tap icon, and
	 * HAND_JIEPAI carries the index of the beat just played.
	 */
	private final int HAND_PAISU = 0;
	private final int HAND_JIEPAI = 1;

	/**
	 * Text in "numerator/denominator" form. The numerator sets the dot count and the denominator
	 * picks the note image, and it must equal a popup cell's text for that cell to be highlighted.
	 */
	private String mb_paihao = "4/4";
	private int mb_paihaoIndex = 0;
	/**
	 * Each entry is "low-high name". Tap handlers split it on the space and then on "-", so that
	 * shape and the ascending order are required.
	 */
	private String[] mb_paiSu_zh = new String[] { "30-40 庄板",
			"41-46 广板", "47-52 慢板", "53-56 柔板", "57-60 小广板", "61-66 行板",
			"67-69 小行板", "70-88 中板", "89-108 小快板", "109-132 快板", "133-184 急板",
			"185-240 最急板" };
	private String[] mb_paiSu_en = new String[] { "30-40 Grave",
			"41-46 Largo", "47-52 Lento", "53-56 Adagio", "57-60 Larghetto",
			"61-66 Andante", "67-69 Andantino", "70-88 Moderato",
			"89-108 Allegretto", "109-132 Allegro", "133-184 Presto",
			"185-240 Prestissimo" };
	private String[] mb_paiSu;
	/**
	 * Row index into mb_paiSu and the category list.
	 */
	private int selectedPaiSu = 9;
	private PaiSuAdaper mb_paiSuAdapter;
	private PaiSuAdaper mb_paiSuCountAdapter;
	/**
	 * Beats per minute. The exact-value list starts at 30, so its row is this value minus 30; for
	 * example 100 is row 70.
	 */
	private int selectedPaiSuCount = 100;
	/**
	 * True while the tap-polling thread runs; only onDestroy sets it back to false.
	 */
	private boolean isListenPaiSu = false;
	private long lastPaiSuTime;
	/**
	 * Timestamps of the latest taps, trimmed to five by setCalculationPaiSu.
	 */
	private List<Long> listPaiSuCount = new ArrayList<Long>();

	/**
	 * Created with the activity on the main thread, so messages from the timer and polling threads
	 * are handled where views may be changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HAND_PAISU:
				long time = System.currentTimeMillis();
				// The polling thread sends this check every second, so the tap icon hides about 10
				// to 11 seconds after the last tap.
				if (time - lastPaiSuTime > 10 * 1000) {
					mb_imvjiepaiqiPaiSu.setVisibility(View.GONE);
				}
				break;
			case HAND_JIEPAI:
				// Enlarges the current dot and shrinks the one before it; beat 0 wraps back to the
				// last dot, so with four dots beat 0 resets dot 3.
				int index = (Integer) msg.obj;
				((ImageView) mb_layoutToolJiePaiPoint.getChildAt(index))
						.setImageResource(R.drawable.ic_point_jiepaiqi_blue);
				if (index == 0) {
					((ImageView) mb_layoutToolJiePaiPoint.getChildAt(mb_layoutToolJiePaiPoint
							.getChildCount() - 1))
							.setImageResource(R.drawable.ic_point_jiepaiqi_little_blue);
				} else {
					((ImageView) mb_layoutToolJiePaiPoint.getChildAt(index - 1))
							.setImageResource(R.drawable.ic_point_jiepaiqi_little_blue);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 播放状态和已播放的拍数
	private boolean isPlay = false;
	private int playCount = 0;// 节拍器的节拍，第一拍需要单独处理
	private long mb_GetDataTime; // 每拍的时间间隔（毫秒）
	// 节拍计时器
	private Timer mb_Timer;

	@Override
	public View setBodyView() {
		// Keeps the display awake while this screen is shown, so playback is not cut off by the
		// screen timeout.
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		// The default is "cn"; any other stored value gives the English range names.
		String language = settings.getString("music_language", "cn");
		if ("cn".equals(language)) {
			mb_paiSu = mb_paiSu_zh.clone();
		} else {
			mb_paiSu = mb_paiSu_en.clone();
		}
		return inflater.inflate(R.layout.activity_guitool_jiepaiqi, null);
	}

	@SuppressLint("UseValueOf")
	@Override
	public void init() {

		// For the piano music type, hides two top-bar views that belong to the base class.
		if (CommonConstant.TYPE_PIANO.equals(CommonConstant.getMusicType())) {
			mb_layoutGuiPlayTopLink.setVisibility(View.GONE);
			mb_layoutGuiPlayTopTune.setVisibility(View.GONE);
		}
		setBaseToolTitle(R.string.fragment_tool_jiepaiqi);

		mb_layoutToolJiePaiPoint = (LinearLayout) findViewById(R.id.layoutToolJiePaiPoint);
		mb_layoutjiepaiqifenshu = (LinearLayout) findViewById(R.id.layoutjiepaiqifenshu);
		mb_lbljiepaiqifenshu = (TextView) findViewById(R.id.lbljiepaiqifenshu);
		mb_lblJiepaiqiKB = (TextView) findViewById(R.id.lblJiepaiqiKB);
		mb_imvjiepaiqiYF = (ImageView) findViewById(R.id.imvjiepaiqiYF);
		mb_imvjiepaiqiPaiSu = (ImageView) findViewById(R.id.imvjiepaiqiPaiSu);
		mb_lbljiepaiqiPS = (TextView) findViewById(R.id.lbljiepaiqiPS);
		mb_imvjiepaiqiAdd = (ImageView) findViewById(R.id.imvjiepaiqiAdd);
		mb_imvjiepaiqiSub = (ImageView) findViewById(R.id.imvjiepaiqiSub);
		mb_btnjiepaiqiPlay = (ImageButton) findViewById(R.id.btnjiepaiqiPlay);

		mb_layoutjiepaiqifenshu.setOnClickListener(this);
		mb_lblJiepaiqiKB.setOnClickListener(this);
		mb_lbljiepaiqiPS.setOnClickListener(this);
		mb_imvjiepaiqiAdd.setOnClickListener(this);
		mb_imvjiepaiqiSub.setOnClickListener(this);
		mb_btnjiepaiqiPlay.setOnClickListener(this);

		// The initial "4/4" gives four dots.
		addPoint(Integer.parseInt(mb_paihao.split("/")[0]));
		List<String> list1 = new ArrayList<String>();
		List<String> list2 = new ArrayList<String>();
		for (int i = 0; i < mb_paiSu.length; i++) {
			list1.add(mb_paiSu[i]);
		}
		// 211 entries from 30 to 240, so a value's row is value minus 30.
		for (int i = 30; i <= 240; i++) {
			list2.add(i + "");
		}
		mb_paiSuAdapter = new PaiSuAdaper(list1, this, selectedPaiSu);
		mb_paiSuCountAdapter = new PaiSuAdaper(list2, this, selectedPaiSuCount);
		initSoundpool();

	}

	@SuppressWarnings("unchecked")
	private void initSoundpool() {
		// Up to five streams can overlap on the music stream; load returns a sample id at once,
		// and both samples have priority 1.
		sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		m_nSoundPoolMap = new HashMap();

		m_nSoundPoolMap.put(1, sp.load(this, R.raw.jiepaiqi1, 1));
		m_nSoundPoolMap.put(2, sp.load(this, R.raw.jiepaiqi2, 1));
	}

	/**
	 * 播放声音
	 * 
	 * @param sound
	 */
	private void playSound(int sound) {
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		float audioMaxVolum = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float audioCurrentVolum = am
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Plays at the music stream's current share of its maximum; for example, volume 7 of 15
		// gives about 0.47 on both channels, with no loop and normal rate.
		float volumnRatio = audioCurrentVolum / audioMaxVolum;
		sp.play(Integer.parseInt(m_nSoundPoolMap.get(sound).toString()),
				volumnRatio, volumnRatio, 1, 0, 1);

	}

	/**
	 * 选择拍号popupwindow
	 */
	private void showPaiHao() {
		View paihaoView = LayoutInflater.from(this).inflate(
				R.layout.popup_jiepaiqi, null);
		final PopupWindow popupWindow = new PopupWindow(paihaoView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout layoutjiepaiqi = (LinearLayout) paihaoView
				.findViewById(R.id.layoutjiepaiqi);
		LinearLayout paihaolayout;
		// The popup holds rows of cells such as "3/4"; the cell that matches the current signature
		// is colored when the popup opens.
		for (int i = 0; i < layoutjiepaiqi.getChildCount(); i++) {
			paihaolayout = (LinearLayout) layoutjiepaiqi.getChildAt(i);
			for (int j = 0; j < paihaolayout.getChildCount(); j++) {
				final TextView textView = (TextView) paihaolayout.getChildAt(j);
				if (mb_paihao.equals(textView.getText())) {
					textView.setTextColor(getResources().getColor(
							R.color.col_little_blue));
				}
				final int index = i * 3 + j;
				textView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mb_paihaoIndex = index;
						mb_paihao = String.valueOf(textView.getText());
						popupWindow.dismiss();
						mb_lbljiepaiqifenshu.setText(mb_paihao);
						// The numerator rebuilds the dots. A denominator of 2, 4 or 8 swaps the
						// note image, and any other value leaves the image as it was.
						String[] pai = mb_paihao.split("/");
						addPoint(Integer.parseInt(pai[0]));
						if ("2".equals(pai[1])) {
							mb_imvjiepaiqiYF
									.setImageResource(R.drawable.ic_jiepaiqi_2);
						} else if ("4".equals(pai[1])) {
							mb_imvjiepaiqiYF
									.setImageResource(R.drawable.ic_jiepaiqi_4);
						} else if ("8".equals(pai[1])) {
							mb_imvjiepaiqiYF
									.setImageResource(R.drawable.ic_jiepaiqi_8);
						}
					}
				});
			}
		}
		// Focusable with a background set, the popup closes on an outside tap or the back key.
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(mb_layoutjiepaiqifenshu);
		popupWindow.update();
	}

	/**
	 * 拍速popupwindow
	 */
	private void showPaiSu() {
		View paihaoView = LayoutInflater.from(this).inflate(
				R.layout.popup_jiepaiqi_paisu, null);
		final PopupWindow popupWindow = new PopupWindow(paihaoView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		final ListView lstjiepaiqiCategory = (ListView) paihaoView
				.findViewById(R.id.lstjiepaiqiCategory);
		final ListView lstjiepaiqiPaisu = (ListView) paihaoView
				.findViewById(R.id.lstjiepaiqiPaisu);
		// Both adapters and both list positions are synced to the current state before showing;
		// minus 30 turns beats per minute into a row.
		mb_paiSuAdapter.setSelectIndex(selectedPaiSu);
		mb_paiSuCountAdapter.setSelectIndex(selectedPaiSuCount - 30);
		lstjiepaiqiCategory.setAdapter(mb_paiSuAdapter);
		lstjiepaiqiPaisu.setAdapter(mb_paiSuCountAdapter);

		lstjiepaiqiCategory.setSelection(selectedPaiSu);
		lstjiepaiqiPaisu.setSelection(selectedPaiSuCount - 30);

		// Measures with no limits to get the popup's natural height before it is shown; half of it
		// is the top offset used when scrolling the other list to its new row.
		paihaoView.measure(MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED));
		final int lstHeightTotal = WindowSize.dip2px(paihaoView
				.getMeasuredHeight());
		lstjiepaiqiCategory.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedPaiSu = position;
				String itemString = (String) parent.getItemAtPosition(position);
				// For example, "109-132 Allegro" shows "Allegro" and sets the tempo to the range's
				// lower bound 109, which is row 79 of the value list.
				String[] itemStrings = itemString.split(" ");
				mb_lblJiepaiqiKB.setText(itemStrings[1]);
				String[] numStr = itemStrings[0].split("-");
				int num = Integer.parseInt(numStr[0]);
				selectedPaiSuCount = num;
				mb_lbljiepaiqiPS.setText(num + "");

				lstjiepaiqiPaisu.requestFocus();
				lstjiepaiqiPaisu.setItemChecked(selectedPaiSuCount - 30, true);
				lstjiepaiqiPaisu.smoothScrollToPositionFromTop(
						selectedPaiSuCount - 30, lstHeightTotal / 2);

				mb_paiSuAdapter.setSelectIndex(selectedPaiSu);
				mb_paiSuCountAdapter.setSelectIndex(selectedPaiSuCount - 30);
				mb_paiSuAdapter.notifyDataSetChanged();
				mb_paiSuCountAdapter.notifyDataSetChanged();
			}
		});
		lstjiepaiqiPaisu.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String itemString = (String) parent.getItemAtPosition(position);
				// editPaiSuShow then finds the category row that contains the exact value.
				selectedPaiSuCount = Integer.parseInt(itemString);
				editPaiSuShow(selectedPaiSuCount + "");

				lstjiepaiqiCategory.requestFocus();
				lstjiepaiqiCategory.setItemChecked(selectedPaiSu, true);
				lstjiepaiqiCategory.smoothScrollToPositionFromTop(
						selectedPaiSu, lstHeightTotal / 2);

				mb_paiSuAdapter.setSelectIndex(selectedPaiSu);
				mb_paiSuAdapter.notifyDataSetChanged();
				mb_paiSuCountAdapter.setSelectIndex(position);
				mb_paiSuCountAdapter.notifyDataSetChanged();
			}
		});
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(mb_lblJiepaiqiKB);
		popupWindow.update();
	}

	private void editPaiSuShow(String ps) {
		// Scans every range in ascending order, so the last one whose lower bound is at or below
		// the tempo wins. For example, 100 passes 89 but not 109, giving row 8 ("89-108"); a tempo
		// below 30 matches none and keeps the old row.
		for (int i = 0; i < mb_paiSu.length; i++) {
			String[] paisu = mb_paiSu[i].split(" ");
			String[] num = paisu[0].split("-");
			int num1 = Integer.parseInt(num[0]);
			int num2 = Integer.parseInt(num[1]);
			if (selectedPaiSuCount >= num1) {
				if (num1 <= num2) {
					selectedPaiSu = i;
					mb_lblJiepaiqiKB.setText(paisu[1]);
				}
			}
		}
		// The tempo label is set from ps even when no range matched, and playback reads this
		// label.
		mb_lbljiepaiqiPS.setText(ps);
	}

	/**
	 * 设置点
	 * 
	 * @param n
	 */
	private void addPoint(int n) {
		// Rebuilds the dots from scratch. The first is 30 dp and the rest are 20 dp, and the child
		// count becomes the beat count per bar used by the timer task.
		mb_layoutToolJiePaiPoint.removeAllViews();
		for (int i = 0; i < n; i++) {
			ImageView point = new ImageView(this);
			LinearLayout.LayoutParams LayoutParams = null;
			if (i == 0) {
				point.setImageResource(R.drawable.ic_point_jiepaiqi_blue);
				LayoutParams = new LinearLayout.LayoutParams(
						WindowSize.dip2px(30), WindowSize.dip2px(30));
			} else {
				point.setImageResource(R.drawable.ic_point_jiepaiqi_little_blue);
				LayoutParams = new LinearLayout.LayoutParams(
						WindowSize.dip2px(20), WindowSize.dip2px(20));
			}
			LayoutParams.gravity = Gravity.CENTER_VERTICAL;
			LayoutParams.setMargins(WindowSize.dip2px(5), 0,
					WindowSize.dip2px(5), 0);
			mb_layoutToolJiePaiPoint.addView(point, LayoutParams);
		}
	}

	private void setCalculationPaiSu() {
		long time = System.currentTimeMillis();
		listPaiSuCount.add(new Long(time));
		// Only the last five taps are kept, but old taps stay in the list, so a pause between tap
		// bursts is counted in the average.
		if (listPaiSuCount.size() > 5) {
			listPaiSuCount.remove(0);
		}
		int listsize = listPaiSuCount.size();
		long timecount = (listPaiSuCount.get(listsize - 1).longValue() - listPaiSuCount.get(0)
				.longValue())
				/ Math.max(1, listsize - 1);
		// With one tap, or taps in the same millisecond, the span is 0; the tempo is then left
		// unchanged, which also avoids dividing by zero.
		if (timecount != 0) {
			// Tempo is 60000 ms divided by the average tap gap; n taps make n - 1 gaps, so 5 taps
			// spanning 2000 ms give 2000 / 4 = 500 ms and 60000 / 500 = 120 bpm, then clamped to 30..240.
			selectedPaiSuCount = (int) (1000 * 60 / timecount);
			if (selectedPaiSuCount > 240) {
				selectedPaiSuCount = 240;
			}
			if (selectedPaiSuCount < 30) {
				selectedPaiSuCount = 30;
			}
			editPaiSuShow(selectedPaiSuCount + "");
		}
	}

	private void showHandForPaiSu() {
		if (mb_imvjiepaiqiPaiSu.getVisibility() != View.VISIBLE) {
			mb_imvjiepaiqiPaiSu.setVisibility(View.VISIBLE);
		}
		// Pulses the tap icon from 70% to full size around its center over 100 ms.
		ScaleAnimation an = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		an.setDuration(100);
		mb_imvjiepaiqiPaiSu.setAnimation(an);
		an.startNow();
	}

	@Override
	protected void onDestroy() {
		// Clearing the flags ends the polling loop; the timer is cancelled and the sound pool
		// released so no beat fires after the screen is gone.
		isListenPaiSu = false;
		isPlay = false;
		// 界面消失时取消计时器的任务
		if (mb_Timer != null) {
			mb_Timer.cancel();
		}
		if (sp != null) {
			sp.release();
		}
		super.onDestroy();
	}

	private boolean isInTestMode = false;
	private String TAG = GuiToolJiePaiActivity.class.getName();

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.layoutjiepaiqifenshu) {

			showPaiHao();
		} else if (id == R.id.lblJiepaiqiKB) {

			showPaiSu();
		} else if (id == R.id.lbljiepaiqiPS) {

			setCalculationPaiSu();
			showHandForPaiSu();
			// Each tap renews the hide deadline, but the polling thread is started only once, on
			// the first tap.
			lastPaiSuTime = System.currentTimeMillis();
			if (!isListenPaiSu) {
				lastPaiSuTime = System.currentTimeMillis();
				isListenPaiSu = true;
				// 每秒检查一次，长时间未点击时隐藏拍速手势图标
				new Thread() {
					@Override
					public void run() {
						// Posts a check every second until onDestroy clears isListenPaiSu.
						while (isListenPaiSu) {
							Message msg = new Message();
							msg.what = HAND_PAISU;
							handler.sendMessage(msg);
							try {
								sleep(1 * 1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						super.run();
					}
				}.start();
			}
		} else if (id == R.id.imvjiepaiqiAdd) {

			// The new value is shown and the matching range name is re-derived by editPaiSuShow.
			selectedPaiSuCount++;
			editPaiSuShow(selectedPaiSuCount + "");
		} else if (id == R.id.imvjiepaiqiSub) {

			selectedPaiSuCount--;
			editPaiSuShow(selectedPaiSuCount + "");
		} else if (id == R.id.btnjiepaiqiPlay) {

			if (isPlay) {
				// 如果当前的标志位为真，则表示暂停，有几个关键项
				// 1.停止运行计时器
				// 2.改变图片
				// 3.改变标志位
				isPlay = false;
				// A cancelled Timer cannot be scheduled again, so the next play creates a new one.
				mb_Timer.cancel();
				mb_btnjiepaiqiPlay
						.setImageResource(R.drawable.ic_jiepaiqi_stop);
			} else {
				try {
					// 执行播放功能 2.改变图片
					if (isInTestMode)
						Logger.ltf(TAG, "START1");
					isPlay = true;
					mb_btnjiepaiqiPlay
							.setImageResource(R.drawable.ic_jiepaiqi_start);
					if (isInTestMode)
						Logger.ltf(TAG, "START2");
					// 初始化播放数和表盘数
					playCount = 0;
					// The beat interval in milliseconds comes from the tempo label; for example,
					// 120 gives 60000 / 120 = 500 ms.
					mb_GetDataTime = 1000 * 60
							/ Integer.parseInt(String.valueOf(mb_lbljiepaiqiPS
									.getText()));
					if (isInTestMode)
						Logger.ltf(TAG, "START3");

					// A daemon timer thread with zero delay, so the first beat sounds at once,
					// then one every interval.
					mb_Timer = new Timer(true); // 使用计时器类实现线程轮询
					if (isInTestMode)
						Logger.ltf(TAG, "START4");
					mb_Timer.schedule(
							new MyTimerTask(),
							0,
							1000 * 60
									/ Integer.parseInt(String
											.valueOf(mb_lbljiepaiqiPS.getText())));

					if (isInTestMode)
						Logger.ltf(TAG, "START5");
				} catch (Exception ex) {
					if (isInTestMode)
						Logger.ltf(TAG, new Throwable(ex).toString());
				}
			}

		}
	}

	/**
	 * Runs on the timer thread for each beat; dot changes go through handler rather than touching
	 * views here.
	 */
	private class MyTimerTask extends TimerTask {
		@SuppressLint("UseValueOf")
		@Override
		public void run() {
			try {

				if (isInTestMode)
					Logger.ltf(TAG, "play1");

				// Position within the bar, e.g. with four dots counts 0 to 7 give 0,1,2,3,0,1,2,3,
				// and position 0 gets the accent sound.
				int currentDisplayCount = playCount
						% mb_layoutToolJiePaiPoint.getChildCount();
				// 实现音乐播放
				if (currentDisplayCount == 0) {
					playSound(1);
				} else {
					playSound(2);
				}

				if (isInTestMode)
					Logger.ltf(TAG, "play2");

				// 表盘数和弹出数自增一次
				playCount++;

				// 如果表盘数不越界，则表盘显示，这种设置为了解决节拍数越节拍的问题
				if (currentDisplayCount < mb_layoutToolJiePaiPoint
						.getChildCount()) {
					// Hands the beat index to the UI thread so the dots move.
					Message msg = new Message();
					msg.what = HAND_JIEPAI;
					msg.obj = currentDisplayCount;
					handler.sendMessage(msg);
				}

				if (isInTestMode)
					Logger.ltf(TAG, "play3");

				// 这里保证能实现更改拍速实现，原理是：
				// 每当时间轮询一次，判断下，时间是否需要调整，
				// 如果需要，才会进一步操作，否则不作处理
				long tempTime = 1000 * 60
						/ Integer.parseInt(String.valueOf(mb_lbljiepaiqiPS
								.getText()));
				// Cancelling from inside the running task lets this run finish. The replacement
				// starts with zero delay at the new period and becomes mb_Timer, so a later pause
				// cancels it.
				if (tempTime != mb_GetDataTime) {
					// 先取消原来的时间計時器
					mb_Timer.cancel();
					// 创建一个新的计时器用于轮询
					mb_Timer = new Timer();
					mb_GetDataTime = tempTime;
					// 还是使用计时器类实现线程轮询
					mb_Timer.schedule(new MyTimerTask(), 0, tempTime);
				}
				if (isInTestMode)
					Logger.ltf(TAG, "play4");
			} catch (Exception ex) {
				if (isInTestMode)
					Logger.ltf(TAG, "play" + new Throwable(ex).toString());
			}
		}
	}

	/**
	 * Caches a row's text view so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		TextView text1;
	}

	/**
	 * Shows a list of strings and colors the row at selectIndex blue and every other row black.
	 * The index is a row position, and callers call notifyDataSetChanged after setSelectIndex so
	 * visible rows repaint.
	 */
	private class PaiSuAdaper extends BaseAdapter {
		private List<String> list;
		private Context mb_context;
		private int selectIndex;

		public PaiSuAdaper(List<String> list, Context context, int selectIndex) {
			this.list = list;
			this.mb_context = context;
			this.selectIndex = selectIndex;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			// A recycled row already carries its holder in its tag, so only the text and color are
			// reset.
			if (convertView != null) {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			} else {
				view = View.inflate(mb_context,
						R.layout.cus_simple_expandable_list_item, null);
				holder = new ViewHolder();
				holder.text1 = (TextView) view.findViewById(R.id.text1);
				view.setTag(holder);
			}
			holder.text1.setText(list.get(position));
			if (position == selectIndex) {
				holder.text1.setTextColor(getResources().getColor(
						R.color.col_little_blue));
			} else {
				holder.text1.setTextColor(getResources().getColor(R.color.black));
			}
			return view;
		}

		public void setSelectIndex(int selectIndex) {
			this.selectIndex = selectIndex;
		}
	}
}
