/*
 * Screen for looking up guitar chords in one of three input modes: a chord selector, fret tab
 * entry, or listening. The child views share one Handler. A message either takes the recognizer's
 * top proposal and starts a chord search, or pushes the found chords into the list and builds the
 * explanatory intro text; every message then re-applies the mode from the launching intent's
 * "type" extra. A synthesizer service is bound in onStart and unbound in onStop, and once it
 * connects its MIDI listener is handed to the list and tab selector views. onResume colors the
 * connect bar by Bluetooth state.
 */
package com.solbevik.lguitar.music.activity.chord;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.levien.synthesizer.android.SynthesizerService;
import com.levien.synthesizer.core.midi.MidiListener;
import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.bluetooth.BlueToothControl;
import com.evtania.guitar.solbevik.lguitar.library.comm.COM;
import com.evtania.guitar.solbevik.lguitar.library.comm.GDF;
import com.evtania.guitar.solbevik.lguitar.library.comm.windowsHW;
import com.evtania.guitar.ui.view.ReTextView;
import com.evtania.ui.base.BaseGuiActivity;
import com.evtania.util.GuitarConnector;
import com.solbevik.lguitar.music.activity.chord.view.ChordListView;
import com.solbevik.lguitar.music.activity.chord.view.ChordListenView;
import com.solbevik.lguitar.music.activity.chord.view.ChordSelectorView;
import com.solbevik.lguitar.music.activity.chord.view.TabSelectorView;
import com.solbevik.lguitar.music.activity.chord.view.TabView;
import com.solbevik.lguitar.music.activity.util.ChordCreatorUtil;
import com.solbevik.lguitar.music.activity.util.ChordDatabase;
import com.solbevik.lguitar.music.activity.util.ChordRecognizer;
import com.solbevik.lguitar.music.activity.util.TGChordImpl1;

import java.util.ArrayList;
import java.util.List;

public class Chord_MainActivity extends BaseGuiActivity implements View.OnClickListener {
	public static final int requestListen = 999;
	/**
	 * Message codes sent through the shared Handler. SEARCHBY_CHORDTAB_DONE starts a search from
	 * the tab proposals; SEARCHBY_CHORDSELECTOR_DONE shows the search results.
	 */
	public static final int SEARCHBY_CHORDSELECTOR_DONE = 1;
	public static final int SEARCHBY_CHORDTAB_DONE = 2;

	/**
	 * Static and public, so other classes can read it. It is true between onStart and onStop,
	 * while the synthesizer is bound.
	 */
	public static boolean midiRunning = false;
	private ChordRecognizer myChordRecognizer = new ChordRecognizer();

	/**
	 * Names proposed by the recognizer for the last tab entry. It stays null until a
	 * SEARCHBY_CHORDTAB_DONE message arrives with proposals, and is used as the name list in TAB
	 * mode.
	 */
	private List<String> chordNameList_ByTab;
	private SelectType selType = SelectType.Selector;

	private Handler sercHandler;
	protected SynthesizerService synthesizerService_;


	private TabSelectorView tabSelectorView;
	private ChordSelectorView chord_ChordSelectorView;
	private ChordListenView chordListenView;

	private ReTextView chord_intro;

	private ChordListView chordListView;
	private TabView tabView;

	private int btOnColor = Color.WHITE;
	private int btOffColor = Color.GRAY;

	@Override
	public void onClick(View v) {
		
		int id=v.getId();
		
		
        // Both the label and the button of the connect bar open the guitar connector screen; other
        // ids are ignored.
        switch (id){
		case R.id.lblConnect:
		case R.id.btnConnect:
            GuitarConnector.goToGuitarConnector(this);   
			break;
		default:
			break;
		}
	}

	private enum SelectType {
		TAB, Selector, Listen
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 不显示标题栏，保持屏幕常亮
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		windowsHW.instance(this);


		// Created in onCreate with no explicit looper, so it runs on the thread that created the
		// views, and the UI updates below happen there.
		sercHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == SEARCHBY_CHORDTAB_DONE) {
					// With no proposals nothing is searched, but the mode is still re-applied
					// below. The first proposal's ints are passed on as search arguments, with
					// params[5] == 1 turned into a boolean, and sercHandler is passed along with
					// them.
					if (myChordRecognizer.getproposalParameters().size() != 0) {
						params = myChordRecognizer.getproposalParameters().get(0);// 取第1个作为最推荐的

						ChordCreatorUtil.getChords_thread(GDF.tuning, params[1], params[2], params[3], params[5] == 1, params[6], params[7], params[8], params[4], params[0], true, sercHandler);

						updateChord_ByTab();
					}
				} else if (msg.what == SEARCHBY_CHORDSELECTOR_DONE) {

					// Shows the found chords, then builds the intro from ChordCreatorUtil's static
					// fields that describe the current chord.
					updateChord_BySelector(ChordCreatorUtil.getChordList());
					upDateChordIntro(ChordCreatorUtil.chordTonic, ChordCreatorUtil.chordIndex,
							ChordCreatorUtil.alteration, ChordCreatorUtil.add5, ChordCreatorUtil.add9,
							ChordCreatorUtil.add11, ChordCreatorUtil.plusMinus, ChordCreatorUtil.bassTonic,
							ChordCreatorUtil.add);
				}
				// Runs after every message, so the visible input view is reset to the intent's
				// mode each time. A missing extra gives 0, the selector.
				setViewOnType(getIntent().getIntExtra("type", 0));
			}
		};

		// Comes after requestWindowFeature above, because Android rejects feature requests once
		// content has been set.
		setContentView(R.layout.tool_chord_main);


		tabView = (TabView) findViewById(R.id.chord_Tabview);
		chordListView = (ChordListView) findViewById(R.id.chordListView);

		// The list view and the tab selector are both given the same TabView instance.
		chordListView.attchTabView(tabView);

		chord_ChordSelectorView = (ChordSelectorView) findViewById(R.id.chord_ChordSelectorView);
		chord_ChordSelectorView.attachsercHandler(sercHandler);

		tabSelectorView = (TabSelectorView) findViewById(R.id.chord_TabSelector);
		tabSelectorView.attachsercHandler(sercHandler);
		tabSelectorView.attachChordRecognizer(myChordRecognizer);
		tabSelectorView.attchTabView(tabView);

		chordListenView = (ChordListenView) findViewById(R.id.chord_ChordListenView);
		chordListenView.attachsercHandler(sercHandler);

		chord_intro = (ReTextView) findViewById(R.id.chord_intro);
		
		mb_layoutConnect = (LinearLayout) findViewById(R.id.layoutConnect); 
   	    mb_lblConnect = (TextView) findViewById(R.id.lblConnect);
	    mb_btnConnect = (Button) findViewById(R.id.btnConnect);	

	    mb_btnConnect.setOnClickListener(this);
	    mb_lblConnect.setOnClickListener(this);
		
		 //检查首次安装
		 String ClickFromParent=getIntent().getStringExtra("ClickFromParent");	
	     // The extra is null when the screen is opened without it, and only then is the
	     // first-install check run for "chord".
	     if(ClickFromParent==null){
		        COM.CheckFirstInstall(Chord_MainActivity.this,"chord");
				Log.v("hantu", "如果不是主程序点过来的话-检查安装");
		   }
        
	}

	
	

	/**
	 * Maps the intent's int mode to SelectType and shows exactly one of the three input views: 0
	 * is the selector, 1 is tab, 2 is listen. Any other value changes nothing.
	 */
	private void setViewOnType(int i) {

		switch (i) {
		case 0:// Selector
			selType = SelectType.Selector;
			tabSelectorView.setVisibility(View.GONE);
			chordListenView.setVisibility(View.GONE);
			chord_ChordSelectorView.setVisibility(View.VISIBLE);
			break;
		case 1:// tab
			selType = SelectType.TAB;
			chord_ChordSelectorView.setVisibility(View.GONE);
			chordListenView.setVisibility(View.GONE);
			tabSelectorView.setVisibility(View.VISIBLE);
			break;
		case 2:// listen
			selType = SelectType.Listen;
			chord_ChordSelectorView.setVisibility(View.GONE);
			tabSelectorView.setVisibility(View.GONE);
			chordListenView.setVisibility(View.VISIBLE);
			break;
		default:
			break;

		}
	}

	/**
	 * Example: ALTERATION_INDEX 3 picks Chord9_11_13[2], while 0 adds no alteration line. The
	 * tonic and bass indexes look up names in Note12_En. The add section appears when ADDCHK_INDEX
	 * is positive, and the plus/minus section appears when any of the 5, 9, 11 or plus/minus
	 * indexes is positive. The bass line is always last.
	 */
	private void upDateChordIntro(int TONIC_INDEX, int CHORD_INDEX, int ALTERATION_INDEX, int I5_INDEX, int I9_INDEX,
			int I11_INDEX, int PLUSMINUS_INDEX, int BASS_INDEX, int ADDCHK_INDEX) {
		String introString = "";
		if (ALTERATION_INDEX > 0) {
			introString += "★ " + GDF.Note12_En[TONIC_INDEX] + " " + ChordDatabase.Chord9_11_13[ALTERATION_INDEX - 1]
					+ "\n\n";
		}
		introString += "★ " + GDF.Note12_En[TONIC_INDEX] + " " + ChordDatabase.get(CHORD_INDEX).getIntro() + "\n\n";

		if (ADDCHK_INDEX > 0) {
			introString += "★ 独加和弦（add）\n\n　　在三音构成的和弦上添加音符，就是所谓的[Add和弦] （添加和弦）\n\n书写 ： 和弦名称 add + 添加的音符度数\n\nCadd9 就是C和弦， 1 3 5 再加上9度音 （即高八度的2）音名则为 C E G D(其中D是根音C的9度音)add其实就是单独加的意思，这样就很明白了吧，比如Xadd9就是单独加X的9度音直接说Cadd9，就是C和弦再单独加上和C形成9度关系的D（简谱记为2）\n\nC和弦135+2=Cadd9=1352\n\nGadd13，就是G和弦单独加上和G形成13度关系的E（简谱记为3）\n\nG和弦572+3=Gadd13=5723\n\n它是在一个简单的三和弦上（例如大三和弦）加入一个额外的音。如果在C和弦上加入一个D音，那么你可以叫它Cadd9，它同挂留和弦不同，挂留没有三音，而它有三度音。相对传统爵士乐而言，现代爵士中使用的比较多。还有Cm（add9）等。\n\n";
		}

		if (PLUSMINUS_INDEX > 0 || I5_INDEX > 0 || I9_INDEX > 0 || I11_INDEX > 0) {
			introString += "★ 半音加减( + - )\n\n　　是指对第5音,9音,11音,13音的升降半音处理.例如 C9+,则代表C9和弦的第九个音升半音变成C9+.如果是C9-,则代表第九音降半音\n\n";
		}

		introString += "★ 根音:" + GDF.Note12_En[BASS_INDEX]
				+ "\n\n根音是指最低的音.例如Am和弦为613,当转为361时.最低音为E,则和弦标记为Am\\E,如果根音为A与和弦名相同,则省略";

		// Converts the full-width spaces and punctuation in the Chinese text to half-width before
		// display.
		introString = ToDBC(introString);

		chord_intro.setText("" + introString);
	}

	private int[] params;

	// 全角半角转换
	public static String ToDBC(String input) {
		// Maps each ideographic space (U+3000, 12288) to an ASCII space, and each full-width form
		// from U+FF01 to U+FF5E to its ASCII counterpart by subtracting 65248. Example: '：'
		// (65306) becomes ':' (58). Other characters, including CJK text, pass through unchanged.
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	/**
	 * Only stores the recognizer's proposal names; updateChord_BySelector shows them later, in TAB
	 * mode.
	 */
	protected void updateChord_ByTab() {

		chordNameList_ByTab = myChordRecognizer.getProposalList();
	}

	/**
	 * Chooses the label list by mode: TAB uses the stored proposals, and the other modes use a
	 * single name from the active view. Listen mode also loads the first chord into the tab view,
	 * so it needs a non-empty list.
	 */
	private void updateChord_BySelector(List<TGChordImpl1> chordList) {

		if (selType == SelectType.TAB) {
			chordListView.refesh(chordList, chordNameList_ByTab, false);
		} else if (selType == SelectType.Selector) {
			List<String> mList = new ArrayList<String>();
			mList.add(chord_ChordSelectorView.getChordName());
			chordListView.refesh(chordList, mList, true);

		} else if (selType == SelectType.Listen) {
			List<String> mList = new ArrayList<String>();
			mList.add(chordListenView.getChordName());
			tabView.refresh(chordList.get(0));
			chordListView.refesh(chordList, mList, true);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		windowsHW.refesh();
		// Called on every start, not just the first, so init runs again each time the screen
		// returns.
		tabSelectorView.init();

		midiRunning = true;

		// Bind to our synthesizer
		Intent intent = new Intent(this, SynthesizerService.class);
		// Paired with unbindService in onStop. BIND_AUTO_CREATE creates the service if it is not
		// already running.
		bindService(intent, synthesizerConnection_, BIND_AUTO_CREATE);

		// isInto starts true, so the selector's first chord is set only on the first onStart, not
		// after returning from another screen.
		if (isInto) {
			isInto = false;
			chord_ChordSelectorView.setFristChord();
		}
		
	
	}

	@Override
	protected void onStop() {
		super.onStop();

		midiRunning = false;
		// Release our midi connection
		unbindService(synthesizerConnection_);
	}
	
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
		//关闭所有LED灯
		BlueToothControl.getInstance().sendResetLeds();
		}

	private ServiceConnection synthesizerConnection_ = new ServiceConnection() {
		@Override
		@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
		public void onServiceConnected(final ComponentName className, final IBinder binder) {

			SynthesizerService.LocalBinder synthesizerServiceBinder = (SynthesizerService.LocalBinder) binder;

			// Keeps the service so the callbacks below can reach its MIDI listener.
			synthesizerService_ = synthesizerServiceBinder.getService();
			onSynthConnected();

		}

		@Override
		public void onServiceDisconnected(final ComponentName className) {
			onSynthDisconnected();
			synthesizerService_ = null;
		}
	};

	/**
	 * Sends a program change on the synthesizer's listener, then gives that same listener instance
	 * to the list and tab selector views.
	 */
	private void onSynthConnected() {
		MidiListener synthMidi = synthesizerService_.getMidiListener();
		synthesizerService_.getMidiListener().onProgramChange(0, 11);

		chordListView.setMidiListener(synthMidi);
		tabSelectorView.setMidiListener(synthMidi);
	}

	/**
	 * Called before synthesizerService_ is cleared, so the reference is still set here.
	 */
	private void onSynthDisconnected() {
		synthesizerService_.setMidiListener(null);
	}

	private boolean isInto = true;
	
	//蓝牙连接
    private LinearLayout mb_layoutConnect;
	private TextView mb_lblConnect;
	private Button mb_btnConnect;

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so returning from the connector screen updates the connect bar.
		// When connected, it shows the connected text in green on a gray bar; otherwise the
		// connect prompt in white on a red bar.
		if (BlueToothControl.isBluetoothControlUsable()) {
			mb_lblConnect.setText(getResources().getString(R.string.str_connected));
			mb_lblConnect.setTextColor(getResources().getColor(R.color.col_connect_greed));
			mb_layoutConnect.setBackgroundColor(getResources().getColor(R.color.col_connect_gry));
		} else {
			mb_lblConnect.setText(getResources().getString(R.string.str_connect));
			mb_lblConnect.setTextColor(getResources().getColor(R.color.white));
			mb_layoutConnect.setBackgroundColor(getResources().getColor(R.color.col_connect_red));
		}
	}
	
    @Override
    protected void onPause() {
    	super.onPause();
    
    }
	

}
