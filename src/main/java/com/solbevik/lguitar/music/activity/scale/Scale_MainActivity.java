/*
 * Runs the scale tool screen, which has a list of scales, a row of twelve keys, a fretboard
 * TabView and a NoteView. Picking a key or a scale rebuilds the note names for every scale in that
 * key, redraws the fretboard and resets the note view. The play buttons start or stop scale or
 * song playback through NoteView, and the handler given to it restores the buttons when playback
 * ends. The synthesizer service is bound in onStart and unbound in onStop. On connect, its MIDI
 * listener goes to NoteView and the timbre and song-mode spinners are wired up.
 */
package com.solbevik.lguitar.music.activity.scale;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.levien.synthesizer.android.SynthesizerService;
import com.levien.synthesizer.core.midi.MidiListener;
import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.bluetooth.BlueToothControl;
import com.evtania.guitar.solbevik.lguitar.library.comm.COM;
import com.evtania.guitar.solbevik.lguitar.library.comm.GDF;
import com.evtania.guitar.solbevik.lguitar.library.comm.windowsHW;
import com.evtania.guitar.solbevik.lguitar.synth.YinSeDataBase;
import com.evtania.ui.base.BaseGuiToolActivity;
import com.evtania.util.GuitarConnector;
import com.solbevik.lguitar.music.activity.util.ScaleDataBase;
import com.solbevik.lguitar.music.activity.util.SongModeDataBase;

import java.util.ArrayList;
import java.util.List;

public class Scale_MainActivity extends BaseGuiToolActivity implements
		OnClickListener {
	private Button Scale_bt_play;
	private Spinner Scale_spinner;// 选择音色
	private Spinner Scale_spinner2;// 选择歌曲模式
	private Button Scale_bt_playSong;
	private TabView tabView;
	ArrayList<RelativeLayout> keyArrayList = new ArrayList<RelativeLayout>();
	private LinearLayout ScaleView_top;
	/**
	 * Key index passed to the fretboard, the note view and getNoteList; the key row's click
	 * handler sets it together with nowSignatureRight.
	 */
	private int nowSignature = 0;// 调号，默认0，C调
	/**
	 * Index of the key-row child that has the grey highlight; the key row's child ids equal their
	 * indexes, so this is also the key index.
	 */
	private int nowSignatureRight = 0;
	/**
	 * Index into ScaleDataBase.Data and, in parallel, into listAllNote; it also picks the
	 * highlighted row in NoteLiftAdapter.
	 */
	private int nowScale_id = 0;//当前选择的音阶
	private NoteView noteView;
	/**
	 * 记录音阶转换后的显示数据
	 */
	private List<List<String>> listAllNote=new ArrayList<List<String>>();
	// 播放用的服务
	private SynthesizerService synthesizerService_;
	/**
	 * Message codes handled by the handler created in init and handed to the note view through
	 * setMainHandle.
	 */
	public static final int PlayScaleDone = 1;
	public static final int PlaySongDone = 2;
	public static final int PlayChord = 3;
	private Handler handler;
	/**
	 * Static flag that is true between onResume and onPause.
	 */
	public static boolean Running = false;
	
	private NoteLiftAdapter mb_noteLiftAdapter;

	@Override
	public View setBodyView() {
		// A window feature must be requested before content is set, so the no-title request and
		// the keep-screen-on flag come before the layout is returned.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		return inflater.inflate(R.layout.tool_scale_main, null);
	}

	@Override
	public void init() {
		windowsHW.instance(this);
		setBaseToolTitle(R.string.fragment_tool_scale);
		RelativeLayout ScaleView_bottom = (RelativeLayout) findViewById(R.id.ScaleView_bottom);
		tabView = new TabView(this);
		tabView.setType_show(2);
		ScaleView_bottom.addView(tabView);

		ScaleView_top = (LinearLayout) findViewById(R.id.ScaleView_top);
		ScaleView_top.getLayoutParams().height = windowsHW.getProgramH();

		RelativeLayout ScaleView_top_3 = (RelativeLayout) findViewById(R.id.ScaleView_top_3);
		LinearLayout.LayoutParams LP = (LinearLayout.LayoutParams) ScaleView_top_3
				.getLayoutParams();
		// The third top section gets one third of the display height, for example 640 px on a 1920
		// px tall display.
		LP.height = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getHeight() * 1 / 3;
		ScaleView_top_3.setLayoutParams(LP);

		Scale_bt_play = (Button) findViewById(R.id.Scale_bt_play);
		Scale_bt_play.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// The button stops playback only when a scale is playing, and starts a scale only
				// when nothing is playing; a tap during song playback does nothing.
				if (noteView.Playing && noteView.PlayingScale){
					noteView.stopPlay();
					Scale_bt_play.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.scale_radiuscon_gray));
				}else if (!noteView.Playing && !noteView.PlayingSong && !noteView.PlayingScale){
					Scale_bt_play.setBackgroundColor(getResources().getColor(
							R.color.line_blue));
					noteView.playScale();
				}
			}
		});
		Scale_spinner = (Spinner) findViewById(R.id.Scale_spinner);
		Scale_spinner2 = (Spinner) findViewById(R.id.Scale_spinner2);
		Scale_bt_playSong = (Button) findViewById(R.id.Scale_bt_playSong);
		Scale_bt_playSong.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Same toggle rule for songs: it stops only song playback and starts only when the
				// scale, the song and general playback are all idle.
				if (noteView.Playing && noteView.PlayingSong){
					noteView.stopPlay();
					Scale_bt_playSong.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.scale_radiuscon_gray));
				}else if (!noteView.Playing && !noteView.PlayingSong && !noteView.PlayingScale){
					Scale_bt_playSong.setBackgroundColor(getResources().getColor(
							R.color.line_blue));
					noteView.playSong();
				}
			}
		});
		
		// Playback-finished codes put the grey background back on the matching button; PlayChord
		// redraws the fretboard with the current key and scale.
		handler = new Handler() {
			@SuppressLint("NewApi")
			@Override
			public void handleMessage(Message msg) {
				// 处理消息
				if (msg.what == PlayScaleDone) {
					Scale_bt_play.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.scale_radiuscon_gray));
				}else if (msg.what == PlaySongDone){
					Scale_bt_playSong.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.scale_radiuscon_gray));
					noteView.invalidate();
				}else if (msg.what == PlayChord){
					tabView.refreshScale(nowSignature,ScaleDataBase.Data[nowScale_id]);
				}
			}
		};

		// The note view must exist and hold the handler before getNoteList, which calls into it,
		// and before init_ScaleSelect, whose adapter reads listAllNote.
		noteView = (NoteView) findViewById(R.id.Scale_NoteView);
		noteView.setMainHandle(handler);
		
		getNoteList(nowSignature);

		init_ScaleSelect();
		init_Signature();
		showScaleDetail();
		// If the intent has no "ClickFromParent" extra, the first-install check runs under the
		// "scale" key.
		String ClickFromParent = this.getIntent().getStringExtra("ClickFromParent");
		if (ClickFromParent == null){
			Log.v("hantu", "检查安装");
			COM.CheckFirstInstall(this, "scale");
		}
	}

	/**
	 * 获取signature调号下的所有note
	 * @param signature
	 */
	private void getNoteList(int signature){
		// Rebuilds the note names of every scale in ScaleDataBase.Data for the given key, so each
		// list row shows the same key; after that, only the current scale's names go to the note
		// view, with selection reset to index 0.
		listAllNote.clear();
		for (int i = 0; i < ScaleDataBase.Data.length; i++) {
			List<String> noteName = new ScaleDataBase().getMusicScaleNotes(ScaleDataBase.Data[i], signature);
			listAllNote.add(noteName);
		}
		noteView.setNoteName(listAllNote.get(nowScale_id));
		noteView.setNowNoteClick(0);
	}
	
	/**
	 * 选择音阶
	 */
	public void init_ScaleSelect() {
		ListView ScaleView_top_2_linearlayout = (ListView) findViewById(R.id.list_ScaleView_top_2_linearlayout);
		mb_noteLiftAdapter = new NoteLiftAdapter(this);
		ScaleView_top_2_linearlayout.setAdapter(mb_noteLiftAdapter);
		ScaleView_top_2_linearlayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Playback is stopped before the note view gets the new scale's names.
				if (noteView.isPlaying())
					noteView.stopPlay();
				
				nowScale_id = position;
				// Clearing the static highlight array means DrawScale draws only the hollow scale
				// circles until new notes are set.
				TabView.nowNote = null;
				tabView.refreshScale(nowSignature,ScaleDataBase.Data[nowScale_id]);
				noteView.setNoteName(listAllNote.get(nowScale_id));
				noteView.setNowNoteClick(0);
				showScaleDetail();
				// Rebinding rows moves the grey highlight, because getView compares each position
				// with nowScale_id.
				mb_noteLiftAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 选择调号列表
	 */
	public void init_Signature() {
		// One child per entry of GDF.Note12_En, each with its index as its view id, so
		// getChildAt(nowSignatureRight) and getId() both map to a key index.
		final LinearLayout ScaleView_top_1_linearlayout = (LinearLayout) findViewById(R.id.ScaleView_bottom_linearlayout);
		ScaleView_top_1_linearlayout.removeAllViews();
		for (int i = 0; i < GDF.Note12_En.length; i++) {

			LayoutInflater f = getLayoutInflater();
			final View scaleview = f.inflate(R.layout.tool_scale_item, null);
			scaleview.setId(i);
			ScaleView_top_1_linearlayout.addView(scaleview);

			TextView scale_tiem_en = (TextView) scaleview
					.findViewById(R.id.scale_tiem_en);
			scale_tiem_en.setVisibility(View.GONE);
			
			View View_scale_item = scaleview.findViewById(R.id.scale_tiem_note);
			View_scale_item.setVisibility(View.GONE);
			
			TextView scale_tiem_cn = (TextView) scaleview
					.findViewById(R.id.scale_tiem_cn);

			scale_tiem_cn.setText(GDF.Note12_En[i]);
			scale_tiem_cn.setTextColor(Color.BLACK);

			if (nowSignatureRight == i)
				scaleview.setBackgroundColor(Color.rgb(222, 222, 222));

			scaleview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The previous key is un-highlighted before nowSignatureRight is overwritten,
					// otherwise its grey background would remain.
					ScaleView_top_1_linearlayout.getChildAt(nowSignatureRight)
							.setBackgroundColor(Color.rgb(255, 255, 255));
					scaleview.setBackgroundColor(Color.rgb(222, 222, 222));
					nowSignatureRight = scaleview.getId();
					nowSignature = nowSignatureRight;
					// The fretboard and the note view take the new key before getNoteList, which
					// resets the note view selection and sounds its first note.
					tabView.refreshScale(nowSignatureRight,ScaleDataBase.Data[nowScale_id]);
					showScaleDetail();
					getNoteList(nowSignature);
					// The list rows show note strings from listAllNote, which getNoteList has just
					// rebuilt for the new key.
					mb_noteLiftAdapter.notifyDataSetChanged();
				}
			});

		}
	}

	/**
	 * 展示当前音阶
	 */
	private void showScaleDetail() {
		keyArrayList.clear();

		// The play button doubles as the title and shows the current scale's cnName.
		Button ScaleView_top_3_title = (Button) findViewById(R.id.Scale_bt_play);
		ScaleView_top_3_title.setText(ScaleDataBase.Data[nowScale_id].cnName);

		noteView.drawScale(nowSignature, nowScale_id);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Running = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Running = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Paired with bindService in onStart, so each start binds once and each stop releases that
		// binding.
		unbindService(synthesizerConnection_);
	}

	@Override
	protected void onStart() {
		super.onStart();
		windowsHW.refesh();
		bindService(new Intent(this, SynthesizerService.class),
				synthesizerConnection_, BIND_AUTO_CREATE);
	}

	private ServiceConnection synthesizerConnection_ = new ServiceConnection() {
		@Override
		@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The binder is the service's LocalBinder, which gives direct access to the service
			// object.
			synthesizerService_ = ((SynthesizerService.LocalBinder) service)
					.getService();
			onSynthConnected();
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// Runs before the field is nulled, because onSynthDisconnected dereferences
			// synthesizerService_.
			onSynthDisconnected();
			synthesizerService_ = null;
		}
	};

	private void onSynthConnected() {
		MidiListener synthMidi = synthesizerService_.getMidiListener();
		noteView.setMidiListener(synthMidi);
		// The adapter is created on the first connection only; later reconnects reuse it but still
		// replace the selection listener.
		if (Scale_spinner.getAdapter() == null) {
			List<String> YS = YinSeDataBase.getYS();
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, YS);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			Scale_spinner.setAdapter(adapter);
		}
		Scale_spinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> spinner,
							View container, int position, long id) {
						// The selected timbre position is sent as the program number on MIDI
						// channel 0.
						synthesizerService_.getMidiListener().onProgramChange(
								0, position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> spinner) {
					}
				});
		// Selects index 11; when the spinner reports that selection, the listener above sends
		// program 11 on channel 0.
		Scale_spinner.setSelection(11);

		if (Scale_spinner2.getAdapter() == null) {
			List<String> YS = SongModeDataBase.getSMList();
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, YS);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			Scale_spinner2.setAdapter(adapter);
		}
		Scale_spinner2
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> spinner,
							View container, int position, long id) {
						// The chosen song mode is stored in the static
						// SongModeDataBase.NowSelectMode field.
						SongModeDataBase.NowSelectMode = position;
					}

					@Override
					public void onNothingSelected(AdapterView<?> spinner) {
					}
				});
	}

	private void onSynthDisconnected() {
		synthesizerService_.setMidiListener(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the guitar's LEDs over Bluetooth when the screen is destroyed.
		BlueToothControl.getInstance().sendResetLeds();
	}

	@Override
	public void onClick(View v) {
		// Both the connect label and the connect button open the guitar connector.
		switch (v.getId()) {
		case R.id.lblConnect:
		case R.id.btnConnect:
			GuitarConnector.goToGuitarConnector(this);
			break;
		}
	}

	
	/**
	 * 音阶列表适配器
	 * 
	 */
	public class NoteLiftAdapter extends BaseAdapter {
		private Context mb_context;

		public NoteLiftAdapter(Context context) {
			mb_context = context;
		}

		@Override
		public int getCount() {
			// Matches the size of listAllNote, which getNoteList fills with one entry per
			// ScaleDataBase.Data entry.
			return ScaleDataBase.Data.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			// A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only
			// for newly inflated rows.
			if (convertView != null) {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			} else {
				view = View.inflate(mb_context, R.layout.tool_scale_item, null);
				holder = new ViewHolder();
				holder.scale_tiem_cn = (TextView) view.findViewById(R.id.scale_tiem_cn);
				holder.scale_tiem_en = (TextView) view.findViewById(R.id.scale_tiem_en);
				holder.scale_tiem_note = (TextView) view.findViewById(R.id.scale_tiem_note);
				view.setTag(holder);
			}
			
			if (nowScale_id == position)
				view.setBackgroundColor(Color.rgb(222, 222, 222));
			else
				view.setBackgroundColor(Color.rgb(255, 255, 255));
			
			holder.scale_tiem_cn.setText(ObjectToString(ScaleDataBase.Data[position].cnName));
			holder.scale_tiem_en.setText(ObjectToString(ScaleDataBase.Data[position].enName));
			List<String> list = listAllNote.get(position);
			StringBuilder sb = new StringBuilder();
			// Joins the note names with "-": for example [C, D, E] gives "C-D-E", and an empty
			// list gives an empty string.
			for(int i = 0;i<list.size();i++){
				sb.append(list.get(i));
				if(i<list.size()-1){
					sb.append("-");
				}
			}
			holder.scale_tiem_note.setText(ObjectToString(sb.toString()));
			return view;
		}

	}
	/**
	 * Returns an empty string for null so that setText never receives null.
	 */
	public static String ObjectToString(Object obj) {
		if (obj == null) {
			return "";
		} else {
			return obj.toString();
		}
	}
	
	/**
	 * Caches the three text views of a tool_scale_item row.
	 */
	static class ViewHolder {
		TextView scale_tiem_cn;
		TextView scale_tiem_en;
		TextView scale_tiem_note;
	}
}
