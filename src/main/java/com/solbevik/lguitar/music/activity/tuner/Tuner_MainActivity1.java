/*
 * Hosts the guitar tuner screen: the user toggles up to four analysis views in a vertical content
 * area and a tab strip at the bottom, and each choice is saved in the "tuner" preferences and
 * replayed by simulated clicks on the next start. A TuneListener captures pitch while the activity
 * is resumed. Every toggle stops it, and a handler message then marks TunerInfo as running and
 * restarts the listener and every shown view. Pitch changes come back through the delegate
 * callback and are posted to the handler to refresh the tab view. A bound synthesizer service
 * supplies the MIDI listener used by PlayStringView between onStart and onStop.
 */
package com.solbevik.lguitar.music.activity.tuner;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.levien.synthesizer.android.SynthesizerService;
import com.levien.synthesizer.core.midi.MidiListener;
import com.evtania.entity.OnPermissionDisallowedEvent;
import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.bluetooth.BlueToothControl;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.GDF1;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.TuneListener;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.TuneListenerDelegate;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.TunerInfo;
import com.evtania.guitar.solbevik.lguitar.library.comm.windowsHW;
import com.evtania.ui.base.BaseGuiToolActivity;

import de.greenrobot.event.Subscribe;

import java.util.HashMap;
import java.util.Map;

import lib.tan8.util.ConfigUtil;

public class Tuner_MainActivity1 extends BaseGuiToolActivity implements
        TuneListenerDelegate {

    private LinearLayout turn_contentView;
    private ScrollView turner_Manual;
    private LinearLayout turn_bottom;
    private MyTunerButton turn_bt_tunrView, turn_bt_TimeView,
            turn_bt_SpectrogramView, turn_bt_PlayStringView, turn_bt_TabView;

    /**
     * Captures audio while the activity is resumed; it is stopped on every button click and
     * restarted when the handler gets message 4.
     */
    private TuneListener tuneListener;

    /**
     * Handler message codes; 88 and 87 must stay distinct from each other and from the literal 4
     * used for the restart message.
     */
    private static int TABVIEWREFRESH = 88;
    private static int DisPlayTabView = 87;
    private Handler handler;
    private SharedPreferences tunerseting;
    private TabView turner_tabview;

    /**
     * Keys are the view names, which double as preference keys; TunerInfo.PluginNum is kept equal
     * to its size so each view can take an equal share of the height.
     */
    private Map<String, View> viewMap = new HashMap<String, View>();

    /**
     * This is the interface that we use to talk with the synth service
     */
    protected SynthesizerService synthesizerService_;
    /**
     * We use this to be notified when the synth service is connected
     */
    private ServiceConnection synthesizerConnection_ = new ServiceConnection() {
        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
        public void onServiceConnected(ComponentName className,
                                       IBinder iservice) {
            // The service runs in this process, so its binder is cast to the local binder to reach
            // the service instance directly.
            SynthesizerService.LocalBinder binder = (SynthesizerService.LocalBinder) iservice;
            synthesizerService_ = binder.getService();
            onSynthConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            onSynthDisconnected();
            // onSynthDisconnected still calls the service, so the field is cleared only after it
            // returns.
            synthesizerService_ = null;
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        windowsHW.refesh();
        Intent intent = new Intent(this, SynthesizerService.class);
        // Bound here and unbound in onStop, so the connection lasts only while the activity is
        // started; BIND_AUTO_CREATE creates the service if it is not already running.
        bindService(intent, synthesizerConnection_, BIND_AUTO_CREATE);
    }

    /**
     * Called when synth service is connected: selects the program and hands
     * its MIDI listener to PlayStringView
     */
    private void onSynthConnected() {
        MidiListener synthMidiListener_ = synthesizerService_
                .getMidiListener();
        // Sends program change 11 on channel 0 before PlayStringView is given the listener.
        synthesizerService_.getMidiListener().onProgramChange(0, 11);
        PlayStringView.setMidiListener(synthMidiListener_);
    }

    /**
     * Called when synth service is disconnected: clears its MIDI listener
     */
    private void onSynthDisconnected() {
        synthesizerService_.setMidiListener(null);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Audio capture pauses whenever the activity leaves the foreground and resumes in
        // onResume.
        stopRecord();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopRecord();
        BlueToothControl.getInstance().sendResetLeds();
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unbindService(synthesizerConnection_);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startRecord();
    }

    @Override
    public View setBodyView() {
        // Keeps the display on while the tuner is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        windowsHW.instance(this);
        // Tuning thresholds are loaded before the layout is inflated, so views created later read
        // the configured values.
        initTunerData();
        return inflater.inflate(R.layout.tool_tuner_main, null);
    }

    @Override
    @Subscribe
    public void onMessageEvent(Object event) {
        if (event instanceof OnPermissionDisallowedEvent) {// 申请录音权限失败
            onPermissionNotAllow();
        }

    }

    /**
     * 权限申请没有同意，提示并退出
     */
    public void onPermissionNotAllow() {
        // Posted to the handler so the toast and finish run on the thread that created it in init,
        // whatever thread delivered the event; the handler must already exist when the event
        // arrives.
        handler.post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(
                        Tuner_MainActivity1.this,
                        Tuner_MainActivity1.this.getResources().getString(
                                R.string.error_no_record_permission), Toast.LENGTH_LONG)
                        .show();
                Tuner_MainActivity1.this.finish();
            }
        });
    }

    @Override
    public void init() {
        setBaseToolTitle(R.string.fragment_tool_tuner);
        TunerInfo.instance();
        tuneListener = new TuneListener();

        tuneListener.setDelegate(this);
        tunerseting = getSharedPreferences("tuner", Context.MODE_PRIVATE);
        // Created without a looper argument, so it runs on the thread calling init; clicks, pitch
        // callbacks and the permission path all route their UI work through it.
        handler = new Handler() {

            @Override
            public void handleMessage(Message message) {

                if (message.what == TABVIEWREFRESH) {
                    turner_tabview.startRecord();
                } else if (message.what == DisPlayTabView) {
                    turn_contentView.requestLayout();
                } else if (message.what == 4) {
                    // Set before the views restart, so their draw loops, which stop once RUNNING
                    // is false, keep going.
                    TunerInfo.RUNNING = true;
                    for (String key : viewMap.keySet()) {
                        // Every value in viewMap must implement ViewInterface, because each one is
                        // cast here.
                        ViewInterface anInterface = (ViewInterface) viewMap
                                .get(key);
                        anInterface.startRecord();
                    }
                    startRecord();
                }
            }
        };

        turn_contentView = (LinearLayout) findViewById(R.id.ll_content);

        turn_bt_tunrView = (MyTunerButton) findViewById(R.id.turn_bt_tunrView);
        turn_bt_tunrView.setOnClickListener(new onclicklistener());

        turn_bt_TimeView = (MyTunerButton) findViewById(R.id.turn_bt_TimeView);
        turn_bt_TimeView.setOnClickListener(new onclicklistener());

        turn_bt_SpectrogramView = (MyTunerButton) findViewById(R.id.turn_bt_SpectrogramView);
        turn_bt_SpectrogramView.setOnClickListener(new onclicklistener());

        turn_bt_PlayStringView = (MyTunerButton) findViewById(R.id.turn_bt_PlayStringView);
        turn_bt_PlayStringView.setOnClickListener(new onclicklistener());

        turn_bt_TabView = (MyTunerButton) findViewById(R.id.turn_bt_TabView);
        turn_bt_TabView.setOnClickListener(new onclicklistener());

        turn_bottom = (LinearLayout) findViewById(R.id.turn_bottom);
        // The tab view is taken as the first child of the bottom strip, so the layout must keep it
        // in that position.
        turner_tabview = (TabView) turn_bottom.getChildAt(0);

        turner_Manual = (ScrollView) findViewById(R.id.turner_Manual);

        checkSetting();
        setTurnerVisiabel(false);
    }

    private void checkSetting() {

        // Each non-empty saved value triggers a click; viewMap is still empty here, so each click
        // adds its view, in the order TurnerView, TimeView, PlayStringView, SpectrogramView, then
        // TabView.
        if (!tunerseting.getString("TurnerView", "").equals("")) {
            turn_bt_tunrView.performClick();
        }
        if (!tunerseting.getString("TimeView", "").equals("")) {
            turn_bt_TimeView.performClick();
        }
        if (!tunerseting.getString("PlayStringView", "").equals("")) {
            turn_bt_PlayStringView.performClick();
        }
        if (!tunerseting.getString("SpectrogramView", "").equals("")) {
            turn_bt_SpectrogramView.performClick();
        }
        if (!tunerseting.getString("TabView", "").equals("")) {
            turn_bt_TabView.performClick();
        }
    }

    class onclicklistener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Capture stops before the view set changes; message 4, sent at the end, restarts it
            // together with every shown view.
            stopRecord();
            switch (v.getId()) {
                case R.id.turn_bt_tunrView:
                    if (viewMap.get("TurnerView") == null) {
                        addView("TurnerView");
                    } else {
                        removeView("TurnerView");
                    }

                    break;
                case R.id.turn_bt_TimeView:
                    if (viewMap.get("TimeView") == null) {
                        addView("TimeView");
                    } else {
                        removeView("TimeView");
                    }
                    break;
                case R.id.turn_bt_SpectrogramView:
                    if (viewMap.get("SpectrogramView") == null) {
                        addView("SpectrogramView");
                    } else {
                        removeView("SpectrogramView");
                    }
                    break;
                case R.id.turn_bt_PlayStringView:
                    if (viewMap.get("PlayStringView") == null) {
                        addView("PlayStringView");
                    } else {
                        removeView("PlayStringView");
                    }
                    break;
                case R.id.turn_bt_TabView:
                    // The tab strip is shown or hidden rather than created, and its state is saved
                    // under "TabView".
                    if (turn_bottom.getVisibility() == View.VISIBLE) {
                        turn_bottom.setVisibility(View.GONE);
                        tunerseting.edit().remove("TabView").commit();
                    } else {
                        turn_bottom.setVisibility(View.VISIBLE);
                        tunerseting.edit().putString("TabView", "1").commit();
                    }
                    Message message = new Message();
                    // Makes the content area lay out again after the strip's visibility changes.
                    message.what = DisPlayTabView;
                    handler.sendMessage(message);
                    break;

            }
            Message message = new Message();
            message.what = 4;
            handler.sendMessage(message);

        }
    }

    private void removeView(String viewString) {
        turn_contentView.removeView(viewMap.get(viewString));
        // Set before the removal, so it already equals the count afterwards: 3 shown views leave
        // PluginNum at 2.
        TunerInfo.PluginNum = viewMap.size() - 1;
        viewMap.remove(viewString);
        tunerseting.edit().remove(viewString).commit();
        // With no views left, the manual is shown in place of the content.
        if (viewMap.size() == 0) {
            turner_Manual.setVisibility(View.VISIBLE);
        }

    }

    private void addView(String className) {
        View resultView = null;
        if (turner_Manual.getVisibility() == View.VISIBLE) {
            turner_Manual.setVisibility(View.GONE);
        }
        // Names are compared with ==, which matches the string literals passed from onClick; any
        // other name returns without touching viewMap or the preferences.
        if (className == "TurnerView") {
            resultView = new TurnerView(Tuner_MainActivity1.this);

        } else if (className == "TimeView") {
            resultView = new TimeView(Tuner_MainActivity1.this);
        } else if (className == "PlayStringView") {
            resultView = new PlayStringView(Tuner_MainActivity1.this);
        } else if (className == "SpectrogramView") {
            resultView = new SpectrogramView(Tuner_MainActivity1.this);
        } else {
            return;
        }
        // Set before the view is added, so every view measures against the new count: with two
        // shown, adding a third gives each a third of the parent height.
        TunerInfo.PluginNum = viewMap.size() + 1;
        viewMap.put(className, resultView);
        // Appended at the end, so views stack in the order they were turned on.
        turn_contentView.addView(resultView, turn_contentView.getChildCount());
        tunerseting.edit().putString(className, "1").commit();
    }

    private void stopRecord() {
        tuneListener.stopListen();
    }

    private void startRecord() {
        tuneListener.startListen();
    }

    @Override
    public void tuneListenerPitchChange() {
        // Routed through the handler so turner_tabview.startRecord runs on the handler's thread
        // rather than on the caller's.
        Message message = new Message();
        message.what = TABVIEWREFRESH;
        handler.sendMessage(message);

    }

    /**
     * 获取调音相关参数
     */
    private void initTunerData() {
        // Each value comes from ConfigUtil with the quoted string as its default and is written to
        // a static field of GDF1, so it applies across the process.
        GDF1.CENT_RANGE = ConfigUtil.getInstance().getFloatConfig("guitar_tuner_cent_range", "0.06");
        GDF1.FANG_CHA_MAX = ConfigUtil.getInstance().getFloatConfig("guitar_tuner_cha_max", "0.4");
        GDF1.FANG_CHA_MIN = ConfigUtil.getInstance().getFloatConfig("guitar_tuner_cha_min", "0.2");
        GDF1.FANG_CHA_LISTCOUNT = ConfigUtil.getInstance().getIntConfig("guitar_tuner_cha_listcount", "14");
        GDF1.SUCCESS_TOTAL = ConfigUtil.getInstance().getIntConfig("guitar_tuner_success_total", "9");
    }
}
