/*
 * Shows a custom guitar or ukulele fingerboard where the user marks frets, then turns the marked
 * tab into chord suggestions and keeps a list of named fret plans. The tab selector view gets
 * sercHandler and the shared ChordRecognizer. When a SEARCHBY_CHORDTAB_DONE message arrives, the
 * handler unpacks the top proposal into a threaded chord search and refreshes the proposal names.
 * Plans are read from a stored JSON string under a per-mode key, or else from a bundled config
 * file, and parsed into fretEntity. Row taps and long presses in the plan list come back through
 * EventBus to onMessageEvent, which loads the plan into the selector and writes the whole entity
 * back. The synthesizer service is bound in onStart and unbound in onStop, and once connected its
 * MIDI listener is handed to the selector.
 */
package com.solbevik.lguitar.music.activity.chord;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.levien.synthesizer.android.SynthesizerService;
import com.levien.synthesizer.core.midi.MidiListener;
import com.evtania.adapter.UILListAdapter2;
import com.evtania.entity.ResetSolutionEvent;
import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.lguitar.library.comm.GDF;
import com.evtania.guitar.solbevik.lguitar.library.comm.windowsHW;
import com.evtania.ui.base.BaseGuiToolActivity;
import com.evtania.util.SPUtil;
import com.solbevik.lguitar.music.activity.chord.entity.CusFretEntity;
import com.solbevik.lguitar.music.activity.chord.view.ChordListenView;
import com.solbevik.lguitar.music.activity.chord.view.CusTabSelectorView;
import com.solbevik.lguitar.music.activity.util.ChordCreatorUtil;
import com.solbevik.lguitar.music.activity.util.ChordRecognizer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import lib.tan8.util.CommonConstant;
import lib.tan8.util.ConfigUtil;
import lib.tan8.util.VolleyUtil;

import me.drakeet.materialdialog.MaterialDialog;

public class GuiToolCustomFingerboardActivity extends BaseGuiToolActivity implements View.OnClickListener {

	private ChordListenView chordListenView;
	
	/**
	 * sercHandler acts only on messages with this what value and ignores any other code.
	 */
	public static final int SEARCHBY_CHORDTAB_DONE = 2;


	private ChordRecognizer myChordRecognizer = new ChordRecognizer();

	private List<String> chordNameList_ByTab;

	/**
	 * Proposal parameters from the recognizer, read as indexes 0 to 8, so each array must hold at
	 * least nine entries; index 5 is passed on as a flag that is true only when it equals 1.
	 */
	private int params[];
	private Handler sercHandler;

	private CusTabSelectorView tabSelectorView;

	PowerManager powerManager = null;
	
	protected SynthesizerService synthesizerService_;
	
	PowerManager.WakeLock wakeLock = null;//初始化一个空对象
	/**
	 * Connecting stores the service before wiring MIDI, because onSynthConnected reads
	 * synthesizerService_.
	 */
	private ServiceConnection synthesizerConnection_ = new ServiceConnection() {
		@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
		@Override
		public void onServiceConnected(ComponentName className,
									   IBinder service) {
			// Call methods in the service.   
			SynthesizerService.LocalBinder binder = (SynthesizerService.LocalBinder) service;
			synthesizerService_ = binder.getService();
			onSynthConnected();
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			onSynthDisconnected();
			// Cleared only after onSynthDisconnected, which still dereferences the service;
			// clearing it first would throw a NullPointerException there.
			synthesizerService_ = null;
		}
	};

	private RelativeLayout mRl_solution;
	private ListView mLv_solution;
	private TextView mTv_save;
	private LightSolutionAdapter mLightSolutionAdapter;
	private CusFretEntity fretEntity;


	@Override
	public View setBodyView() {
		// Keeps the screen on while this window is shown, on top of the wake lock held between
		// onResume and onPause.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


		windowsHW.instance(this);

		powerManager = ((PowerManager) getSystemService(POWER_SERVICE));
		// Created here but acquired only in onResume and released in onPause, so acquire and
		// release calls stay paired one to one.
		wakeLock = powerManager
				.newWakeLock(
						PowerManager.FULL_WAKE_LOCK,
						"My Lock");
		return inflater.inflate(R.layout.activity_guitool_customfimger, null);
	}

	private boolean isModeUkelili = false;
	/**
	 * While this is true the protocol-test button stays visible; init hides it only when this is
	 * false.
	 */
	private boolean isInTestMode = true;

	@Override
	public void init() {
		setBaseToolTitle(R.string.fragment_tool_zhiban);

		/** 声明Handler对象，用于刷新界面 **/
		sercHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 判断消息
				if (msg.what == SEARCHBY_CHORDTAB_DONE) {
					// 进行界面更新...
					if (myChordRecognizer.getproposalParameters().size() != 0) {
						// Only the first proposal is used. Its array is spread into
						// getChords_thread in the order 1, 2, 3, 5, 6, 7, 8, 4, 0, and the same
						// handler is passed in so results come back here. With an empty proposal
						// list the message does nothing.
						params = myChordRecognizer
								.getproposalParameters().get(0);
						ChordCreatorUtil.getChords_thread(GDF.tuning, params[1], params[2],
								params[3], params[5] == 1, params[6],
								params[7], params[8], params[4], params[0], true, sercHandler);

						updateChord_ByTab();
					}
				}
			}
		};
		// The handler and recognizer must be attached before the selector reports any recognition,
		// or its results would have nowhere to go.
		tabSelectorView = (CusTabSelectorView) findViewById(R.id.chord_TabSelector);
		tabSelectorView.attachsercHandler(sercHandler);
		tabSelectorView.attachChordRecognizer(myChordRecognizer);


		findViewById(R.id.btnReduction).setOnClickListener(this);
		btn_protocol_test = (TextView) findViewById(R.id.btn_protocol_test);
		btn_protocol_test.setOnClickListener(this);

		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.tv_reset).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tabSelectorView!=null) {
					tabSelectorView.reset();
				}
			}
		});
		mRl_solution = (RelativeLayout) findViewById(R.id.rl_solution);
		mLv_solution = (ListView) findViewById(R.id.lv_solution);
		mTv_save = (TextView) findViewById(R.id.tv_save);
		if (!isInTestMode) {
			btn_protocol_test.setVisibility(View.GONE);
		}
		// A tap on the overlay hides it at once, with no fade-out, unlike closeSolution.
		mRl_solution.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRl_solution.setVisibility(View.GONE);
			}
		});

		findViewById(R.id.tv_solution).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRl_solution.getVisibility() == View.VISIBLE) {
					closeSolution();
				} else {
					// Visibility is switched on at animation start so the fade-in is seen;
					// closeSolution does the opposite and hides the panel only at the end of the
					// fade-out.
					YoYo.with(Techniques.FadeIn).duration(300).onStart(new YoYo.AnimatorCallback() {
						@Override
						public void call(Animator animator) {
							mRl_solution.setVisibility(View.VISIBLE);
						}
					}).playOn(mRl_solution);
				}
			}
		});
		boolean ukeliliMode = CommonConstant.isCurrentUkelili();
		tabSelectorView.setUkeliliMode(ukeliliMode);
		fretEntity = null;


		// The two names differ: configPath names the bundled default file, configPath2 the stored
		// key that holds the user's saved JSON. The stored value wins unless it is empty or the
		// literal text "null".
		String configPath = ukeliliMode ? "cusfret_ukl.config" : "cusfret.config";
		String configPath2 = ukeliliMode ? "cusFretuKelili.config" : "cusFret.config";
		String config = SPUtil.getString(configPath2, "");
		if (TextUtils.isEmpty(config) || TextUtils.equals(config, "null")) {
			config = ConfigUtil.getString(configPath, "utf-8");
		}
		// A parse failure is swallowed and leaves fretEntity null, so no adapter is made, no plan
		// is restored, and the later null checks skip saving.
		try {
			fretEntity = VolleyUtil.strToObjByGson(CusFretEntity.class, config);
		}catch (Exception e){

		}
		if (fretEntity!=null) {
			ArrayList<CusFretEntity.CusPlan> customFretSelectView_config = fretEntity.customFretSelectView_config;
			mLightSolutionAdapter = new LightSolutionAdapter(this, customFretSelectView_config);
			mLv_solution.setAdapter(mLightSolutionAdapter);
			String nameIndex = CommonConstant.isCurrentUkelili() ? "cusFretuKeliliClick.config" : "cusFretClick.config";
			// Restores the last selection. Each plan gets its list position as index, and only the
			// plan at the stored position is marked and loaded into the selector; -1 or a position
			// past the end selects nothing.
			int clickedIndex = SPUtil.getInt(nameIndex, -1);
			for (int i = 0; i < customFretSelectView_config.size(); i++) {
				CusFretEntity.CusPlan cusPlan = customFretSelectView_config.get(i);
				cusPlan.index = i;
				cusPlan.isClicked = i == clickedIndex;
				if (cusPlan.isClicked) {
					tabSelectorView.setData(cusPlan);
				}
			}
		}

		mTv_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMaterialDialog = new MaterialDialog(GuiToolCustomFingerboardActivity.this)
						.setTitle("请输入方案的名称")
						.setPositiveButton("保存", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String title = mMaterialDialog.getInputText();
								if (!TextUtils.isEmpty(title)) {
									// backRecord is read as [fret][string], frets 0 to 24 on six
									// strings. Each string becomes a list of marked fret numbers;
									// for example, marks at [3][0] and [5][0] give ["3","5"] for
									// the first string. An empty title saves nothing, but the
									// dialog still closes.
									int[][] backRecord = tabSelectorView.getBackRecord();
									CusFretEntity.CusPlan cusPlan = new CusFretEntity.CusPlan();
									cusPlan.title = title;
									cusPlan.data = new ArrayList<>();
									for (int i = 0; i < 6; i++) {
										ArrayList<String> strings = new ArrayList<String>();
										for (int j = 0; j < 25; j++) {
											if (backRecord[j][i] == 1) {
												strings.add(String.valueOf(j));
											}
										}
										cusPlan.data.add(strings);
									}
									if (fretEntity != null) {
										// The new plan only joins the in-memory list; it is
										// written out on the next plan event or in onDestroy.
										fretEntity.customFretSelectView_config.add(cusPlan);
										mLightSolutionAdapter.notifyDataSetChanged();
									}
								}
								mMaterialDialog.dismiss();
							}
						})
						.setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mMaterialDialog.dismiss();
							}
						});
				mMaterialDialog.showInput("在这里输入");
			}
		});
	}
	MaterialDialog mMaterialDialog;
	private void closeSolution() {
		YoYo.with(Techniques.FadeOut).duration(300).onEnd(new YoYo.AnimatorCallback() {
			@Override
			public void call(Animator animator) {
				mRl_solution.setVisibility(View.GONE);
			}
		}).playOn(mRl_solution);
	}

	/**
	 * Binding here pairs with the unbind in onStop, so the service connection follows the visible
	 * lifetime.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		windowsHW.refesh();
		tabSelectorView.init();
		bindService(new Intent(this, SynthesizerService.class), synthesizerConnection_, BIND_AUTO_CREATE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unbindService(synthesizerConnection_);
	}

	@Override
	protected void onResume() {
		super.onResume();

		wakeLock.acquire();
	}

	@Override
	protected void onPause() {
		super.onPause();

		wakeLock.release();
	}


	/**
	 * Copies the recognizer's current proposal names into chordNameList_ByTab.
	 */
	protected void updateChord_ByTab() {
		chordNameList_ByTab = myChordRecognizer.getProposalList();
	}

	private void onSynthConnected() {
		MidiListener synthMidi = synthesizerService_.getMidiListener();
		// Switches channel 0 to program 11 before the selector gets the listener, so its notes
		// play with that program.
		synthesizerService_.getMidiListener().onProgramChange(0, 11);
		tabSelectorView.setMidiListener(synthMidi);
	}


	private void onSynthDisconnected() {
		synthesizerService_.setMidiListener(null);
	}

	/**
	 * Plans arrive from the adapter with index set to their row when tapped or bound, or with
	 * index -1 when long-pressed. For -1, the plan is removed only when its position is above 1,
	 * and the row before it is loaded instead; a long press at row 3, for example, removes it and
	 * loads row 2. At position 0 or 1, or when not found, the long-pressed plan itself is loaded.
	 * Every plan event then saves the full entity as JSON under the current mode's key.
	 */
	@Override
	public void onMessageEvent(Object event) {
		super.onMessageEvent(event);
		if (event instanceof CusFretEntity.CusPlan) {
			CusFretEntity.CusPlan cusPlan = (CusFretEntity.CusPlan) event;
			if (cusPlan.index == -1){
				int index = fretEntity.customFretSelectView_config.indexOf(cusPlan);
				if (index>1) {
					mLightSolutionAdapter.resetClicked();
					fretEntity.customFretSelectView_config.remove(cusPlan);
					cusPlan = fretEntity.customFretSelectView_config.get(index - 1);
					// Only a removal changes the rows. Redrawing them for every plan event would
					// bind the selected row, which posts its plan again, without end.
					mLightSolutionAdapter.notifyDataSetChanged();
				}
			}
			tabSelectorView.setData(cusPlan);
			boolean ukeliliMode = CommonConstant.isCurrentUkelili();
			String nameFret = ukeliliMode ? "cusFretuKelili.config" : "cusFret.config";
			SPUtil.putString(nameFret, VolleyUtil.getGson().toJson(fretEntity));
		} else if (event instanceof ResetSolutionEvent) {
			if (mLightSolutionAdapter != null) {
				mLightSolutionAdapter.resetClicked();
			}
		}
	}
	/**
	 * When this static class is set, the test button starts it as an activity; when it is null,
	 * the button shows a toast.
	 */
	public static Class clazzTest ;

	private TextView btn_protocol_test;

	/**
	 * Back first closes an open plan overlay with its fade, and leaves the screen only when the
	 * overlay is already hidden.
	 */
	@Override
	public void onBackPressed() {
		if (mRl_solution.getVisibility() == View.VISIBLE) {
			closeSolution();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnReduction:
				break;
			case R.id.btn_protocol_test:
				if (clazzTest != null) {
					Intent intent = new Intent(this, clazzTest);
					startActivity(intent);
				}else {
					Toast.makeText(this,"你还没有设置事件",Toast.LENGTH_LONG).show();
				}
				break;
		}
	}

	@Override
	protected void onDestroy() {
		boolean ukeliliMode = CommonConstant.isCurrentUkelili();
		String nameFret = ukeliliMode ? "cusFretuKelili.config" : "cusFret.config";
		// Every isClicked flag is cleared before saving, so the stored plan list carries no
		// selection. The selection lives only under the separate click key. A config that did not
		// parse left no list, and nothing is saved.
		if (fretEntity != null) {
			ArrayList<CusFretEntity.CusPlan> customFretSelectView_config = fretEntity.customFretSelectView_config;
			for (int i = 0; i < customFretSelectView_config.size(); i++) {
				CusFretEntity.CusPlan cusPlan = customFretSelectView_config.get(i);
				cusPlan.isClicked = false;
			}
			SPUtil.putString(nameFret, VolleyUtil.getGson().toJson(fretEntity));
		}
		super.onDestroy();
	}

	/**
	 * mClicked holds the selected row, or -1 for none, and starts from the stored click key of the
	 * current mode.
	 */
	static class LightSolutionAdapter extends UILListAdapter2<CusFretEntity.CusPlan> {

		public LightSolutionAdapter(Context mContext, ArrayList<CusFretEntity.CusPlan> list) {
			super(mContext, list);
		}

		private int mClicked = SPUtil.getInt(CommonConstant.isCurrentUkelili() ? "cusFretuKeliliClick.config" : "cusFretClick.config", -1);
		/**
		 * Moves the selected flag from the old row to position and redraws, but unlike
		 * resetClicked it does not store the new index.
		 */
		public void setClicked(int position) {
			if (mClicked != -1) {
				CusFretEntity.CusPlan clickedItem = list.get(mClicked);
				clickedItem.isClicked = false;
			}
			mClicked = position;
			if (mClicked != -1) {
				CusFretEntity.CusPlan clickedItem = list.get(mClicked);
				clickedItem.isClicked = true;
			}
			notifyDataSetChanged();
		}
		/**
		 * Clears the selection and stores -1, so the next start of the screen restores no plan.
		 */
		public void resetClicked() {
			if (mClicked != -1) {
				CusFretEntity.CusPlan clickedItem = list.get(mClicked);
				clickedItem.isClicked = false;
			}
			mClicked = -1;
			String nameIndex = CommonConstant.isCurrentUkelili() ? "cusFretuKeliliClick.config" : "cusFretClick.config";

			SPUtil.putInt(nameIndex, mClicked);
			notifyDataSetChanged();
		}

		@Override
		public View newView(ViewGroup view) {
			View contentView = LayoutInflater.from(mContext).inflate(R.layout.item_suolution, null);
			ViewHolder holder = new ViewHolder();
			holder.iv_selected = (ImageView) contentView.findViewById(R.id.iv_selected);
			holder.tv_name = (TextView) contentView.findViewById(R.id.tv_name);

			contentView.setTag(holder);
			return contentView;
		}

		/**
		 * Each bind rewrites index and isClicked from mClicked, so the flags always follow the
		 * adapter's selection. Binding the selected row posts its plan, which loads it into the
		 * selector.
		 */
		@Override
		public void bindView(View view, final int position) {

			final CusFretEntity.CusPlan cusPlan = list.get(position);
			cusPlan.index = position;
			ViewHolder holder = (ViewHolder) view.getTag();
			cusPlan.isClicked = position == mClicked;
			if (cusPlan.isClicked) {
				EventBus.getDefault().post(cusPlan);
			}
			holder.iv_selected.setVisibility(cusPlan.isClicked ? View.VISIBLE : View.GONE);
			holder.tv_name.setText(cusPlan.title);
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Index -1 tells onMessageEvent that this plan is to be removed rather than
					// loaded.
					cusPlan.index = -1;
					EventBus.getDefault().post(cusPlan);
					// Consumed, so the lift after the long press is no tap on the row.
					return true;
				}
			});
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap on the row that is already selected only clears its flag for now;
					// mClicked stays the same, and the next bind sets the flag again. A tap on
					// another row selects it, redraws and posts the plan. mClicked is stored in
					// both cases.
					if (mClicked != -1) {
						CusFretEntity.CusPlan clickedItem = list.get(mClicked);
						clickedItem.isClicked = false;
					}
					if (position != mClicked) {
						CusFretEntity.CusPlan clickedItem = list.get(position);
						clickedItem.isClicked = true;
						mClicked = position;
						notifyDataSetChanged();
						cusPlan.index = position;
						EventBus.getDefault().post(cusPlan);
					}
					String nameIndex = CommonConstant.isCurrentUkelili() ? "cusFretuKeliliClick.config" : "cusFretClick.config";

					SPUtil.putInt(nameIndex, mClicked);
				}
			});

		}

		/**
		 * Filled once in newView and kept as the row's tag, so bindView reuses the looked-up views
		 * instead of searching again on every bind.
		 */
		class ViewHolder {
			public ImageView iv_selected;
			public TextView tv_name;
		}
	}
}
