/*
 * A chord dictionary screen with three input modes chosen by the "type" intent extra: 0 for the
 * chord selector, 1 for the tab selector and 2 for the listen view. All three report back through
 * one Handler, sercHandler. For tab results, the handler takes the recognizer's first proposal and
 * starts ChordCreatorUtil.getChords_thread with the same handler. For selector results, it
 * refreshes ChordListView in the way selType dictates. While started, the activity binds
 * SynthesizerService and hands its MidiListener to the list and tab selector so chords can sound.
 * remindHandler shows or hides the reminder label.
 */
package com.evtania.guitar.ui.activity;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.levien.synthesizer.android.SynthesizerService;
import com.levien.synthesizer.core.midi.MidiListener;
import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.bluetooth.BlueToothControl;
import com.evtania.guitar.solbevik.lguitar.library.comm.GDF;
import com.evtania.guitar.solbevik.lguitar.library.comm.windowsHW;
import com.evtania.ui.base.BaseGuiToolActivity;
import com.solbevik.lguitar.music.activity.chord.Chord_MainActivity;
import com.solbevik.lguitar.music.activity.chord.view.ChordListView;
import com.solbevik.lguitar.music.activity.chord.view.ChordListenView;
import com.solbevik.lguitar.music.activity.chord.view.ChordSelectorView;
import com.solbevik.lguitar.music.activity.chord.view.TabSelectorView;
import com.solbevik.lguitar.music.activity.chord.view.TabView;
import com.solbevik.lguitar.music.activity.util.ChordCreatorUtil;
import com.solbevik.lguitar.music.activity.util.ChordRecognizer;
import com.solbevik.lguitar.music.activity.util.TGChordImpl1;

import java.util.ArrayList;
import java.util.List;

import lib.tan8.util.ScreenTools;

/**
 * 和弦字典
 *
 */
public class GuiToolChordDictionaryActivity extends BaseGuiToolActivity implements View.OnClickListener {
    /**
     * Compared with msg.what in sercHandler: 2 takes the tab-recognition path, and 1 rebuilds the
     * chord list from ChordCreatorUtil.getChordList().
     */
    public final static int SEARCHBY_CHORDTAB_DONE = 2;
    public final static int SEARCHBY_CHORDSELECTOR_DONE = 1;
    public static final int requestListen = 999;
    private ChordSelectorView chord_ChordSelectorView;
    private ScrollView chord_TabSelector_scroller;
    private TabSelectorView tabSelectorView;// 指法器
    private TabView tabView;// 指法显示器
    private ChordListView chordListView;
    private ChordListenView chordListenView;
    private TextView mb_lblReduction;
    private TextView mb_lblRemind;
    private Handler sercHandler;
    /**
     * Holds the recognizer's first proposal; indices 0 to 8 are all read, so a proposal must have
     * at least nine entries.
     */
    private int[] params;
    /**
     * Filled by updateChord_ByTab and read only in TAB mode when the list is refreshed; it stays
     * null until the first tab result arrives.
     */
    private List<String> chordNameList_ByTab;
    protected SynthesizerService synthesizerService_;
    private ChordRecognizer myChordRecognizer = new ChordRecognizer();
    private int type_activity;
    /**
     * Set only by setViewOnType and decides which branch updateChord_BySelector takes; it starts
     * as Selector.
     */
    private SelectType selType = SelectType.Selector;
    /**
     * Lets onStart preset the first chord only on the first start, not each time the activity
     * returns from the background.
     */
    private boolean isInto = true;

    private enum SelectType {
        TAB, Selector, Listen

    }

    @Override
    public View setBodyView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        windowsHW.instance(this);
        return inflater.inflate(R.layout.activity_guitool_chorddictory, null);
    }

    @Override
    public void init() {

        // The extra defaults to 0. A value outside 0–2 sets no title, and setViewOnType then
        // changes nothing, so selType stays Selector.
        type_activity = getIntent().getIntExtra("type", 0);
        mb_lblRemind = (TextView) findViewById(R.id.lblRemind);
        if (type_activity == 0) {
            setBaseToolTitle(R.string.fragment_tool_chord1);
            mb_lblRemind.setVisibility(View.GONE);
        } else if (type_activity == 1) {
            setBaseToolTitle(R.string.fragment_tool_chord2);
            mb_lblRemind.setText(R.string.fragment_tool_chord_remind1);
        } else if (type_activity == 2) {
            setBaseToolTitle(R.string.fragment_tool_chord3);
            mb_lblRemind.setText(R.string.fragment_tool_chord_remind2);
        }
        // Created without a Looper argument, this Handler is bound to the creating UI thread, so
        // messages posted from worker threads are handled on the UI thread one at a time.
        sercHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                if (msg.what == SEARCHBY_CHORDTAB_DONE) {
                    // An empty proposal list skips recalculation; only the view visibility below
                    // is reapplied.
                    if (myChordRecognizer.getproposalParameters().size() != 0) {
                        params = myChordRecognizer.getproposalParameters().get(0);
                        // The proposal is not passed in index order: params[5] becomes a boolean
                        // (1 means true), and params[4] and params[0] follow params[6] to
                        // params[8]. Keep this mapping in step with the recognizer's array layout.
                        ChordCreatorUtil.getChords_thread(GDF.tuning, params[1], params[2], params[3], params[5] == 1,
                                params[6], params[7],
                                params[8], params[4],
                                params[0], true, sercHandler);
                        // Runs within this message, so the name list is stored before any later
                        // SEARCHBY_CHORDSELECTOR_DONE message is handled on this same thread.
                        updateChord_ByTab();
                    }
                } else if (msg.what == SEARCHBY_CHORDSELECTOR_DONE) {
                    updateChord_BySelector(ChordCreatorUtil.getChordList());
                }
                // Every message reapplies the visibility for the launch type, whichever path ran.
                setViewOnType(type_activity);
            }
        };
        tabView = (TabView) findViewById(R.id.chord_Tabview);
        tabView.setType_show(2);
        RelativeLayout chord_Content_M = (RelativeLayout) findViewById(R.id.chord_Content_M);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) chord_Content_M.getLayoutParams();
        // The content area is two fifths of the display height; for example, 1920 px gives 1920 ×
        // 2 / 5 = 768 px.
        layoutParams.height = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getHeight() * 2 / 5;
        chord_Content_M.setLayoutParams(layoutParams);
        chordListView = (ChordListView) findViewById(R.id.chordListView);
        // The list and the tab selector share one TabView, so both draw into the same fingering
        // display.
        chordListView.attchTabView(tabView);
        chord_TabSelector_scroller = (ScrollView) findViewById(R.id.chord_TabSelector_scroller);
        mb_lblReduction = (TextView) findViewById(R.id.lblReduction);
        mb_lblReduction.setOnClickListener(this);
        chord_ChordSelectorView = (ChordSelectorView) findViewById(R.id.chord_ChordSelectorView);
        // The selector, the tab selector and the listen view all post into sercHandler; only the
        // tab selector and listen view also receive remindHandler.
        chord_ChordSelectorView.attachsercHandler(sercHandler);
        tabSelectorView = (TabSelectorView) findViewById(R.id.chord_TabSelector);
        tabSelectorView.attachsercHandler(sercHandler);
        tabSelectorView.setHandlerVisibale(remindHandler);
        tabSelectorView.attachChordRecognizer(myChordRecognizer);
        tabSelectorView.attchTabView(tabView);
        chordListenView = (ChordListenView) findViewById(R.id.chord_ChordListenView);
        chordListenView.attachsercHandler(sercHandler);
        chordListenView.setHandlerVisibale(remindHandler);
        setViewOnType(type_activity);
        // The row setting changes only when ScreenTools reports a non-phone device; phones keep
        // the list's default.
        if (!ScreenTools.isPhone) {
            chordListView.setRowNum(4);
        }
    }

    protected void updateChord_ByTab() {
        chordNameList_ByTab = myChordRecognizer.getProposalList();
    }

    private void setViewOnType(int type) {
        // Each mode shows one input view and hides the others; lblReduction is visible only in
        // mode 1.
        switch (type) {
            case 0:// chord_ChordSelectorView
                selType = SelectType.Selector;
                chord_ChordSelectorView.setVisibility(View.VISIBLE);
                chord_TabSelector_scroller.setVisibility(View.GONE);
                mb_lblReduction.setVisibility(View.GONE);
                chordListenView.setVisibility(View.GONE);
                break;
            case 1:// chord_TabSelector_scroller
                selType = SelectType.TAB;
                chord_ChordSelectorView.setVisibility(View.GONE);
                chord_TabSelector_scroller.setVisibility(View.VISIBLE);
                mb_lblReduction.setVisibility(View.VISIBLE);
                chordListenView.setVisibility(View.GONE);
                break;
            case 2:
                selType = SelectType.Listen;
                chordListenView.setVisibility(View.VISIBLE);
                chord_ChordSelectorView.setVisibility(View.GONE);
                chord_TabSelector_scroller.setVisibility(View.GONE);
                mb_lblReduction.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * 在和弦选择器和分解和弦选择器触发
     */
    private void updateChord_BySelector(List<TGChordImpl1> chordList) {
        // TAB mode labels the list with the recognizer's proposals and passes false. The selector
        // and listen modes pass a single name from their view with true. Listen mode also draws
        // chordList.get(0), so it expects a non-empty list.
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
        // Binding here is paired with unbinding in onStop, so the synthesizer connection lives
        // only while the activity is visible; midiRunning follows the same span.
        super.onStart();
        windowsHW.refesh();
        tabSelectorView.init();
        Chord_MainActivity.midiRunning = true;
        bindService(new Intent(this, SynthesizerService.class), synthesizerConnection_, Context.BIND_AUTO_CREATE);
        if (isInto) {
            isInto = false;
            if (type_activity == 0) {
                // Only the selector mode gets a preset chord, and only on the first start because
                // of isInto.
                chord_ChordSelectorView.setFristChord();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Chord_MainActivity.midiRunning = false;
        unbindService(synthesizerConnection_);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, so leaving the screen always sends the LED reset through
        // BlueToothControl.
        BlueToothControl.getInstance().sendResetLeds();
    }

    private void onSynthConnected() {
        MidiListener synthMidi = synthesizerService_.getMidiListener();
        // The program change on channel 0 is sent before the listener is handed out, so the list
        // and the tab selector play with it.
        synthesizerService_.getMidiListener().onProgramChange(0, 11);
        chordListView.setMidiListener(synthMidi);
        tabSelectorView.setMidiListener(synthMidi);
    }

    private void onSynthDisconnected() {
        // Must run before onServiceDisconnected nulls synthesizerService_, because it still goes
        // through the service reference.
        synthesizerService_.setMidiListener(null);
    }

    private ServiceConnection synthesizerConnection_ = new ServiceConnection() {
        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast relies on the service returning its LocalBinder, which holds only when the
            // service runs in the same process.
            SynthesizerService.LocalBinder binder = (SynthesizerService.LocalBinder) service;
            synthesizerService_ = binder.getService();
            onSynthConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            onSynthDisconnected();
            synthesizerService_ = null;
        }
    };
    private Handler remindHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 0 hides the reminder label and 1 shows it; any other code leaves it unchanged.
            switch (msg.what) {
                case 0:
                    mb_lblRemind.setVisibility(View.GONE);
                    break;
                case 1:
                    mb_lblRemind.setVisibility(View.VISIBLE);
                    break;
            }
            super.handleMessage(msg);
        }

    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // lblReduction is visible only in tab mode, so this path effectively runs only there and
        // asks the tab selector to reduce its input.
        if (id == R.id.lblReduction) {
            tabSelectorView.reduction();
        }
    }
}
