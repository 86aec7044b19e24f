/*
 * Plays a guitar score on screen while a MediaPlayer sounds a MIDI rendering of it, keeping the
 * highlighted beat, tab view and seek bar in step with the sound. changeMidi rereads the source
 * MIDI, transposes it by capo, silences tracks missing from trackList and scales tempos by
 * mb_tempo. It then writes a temporary file and has loadOrReloadForPlayer build a new player on
 * it. MyTimerTask runs every SCROLLOW_TEST_TIME ms, turns the player position or the pinned
 * tickToTime into a beat index, loops between repeat points and asks handler to redraw on the main
 * thread. Startup runs initdata, initView and startMedia in that order.
 */
package com.evtania.play.guitar;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.leff.midiplus.MidiFile;
import com.leff.midiplus.MidiTrack;
import com.leff.midiplus.event.MidiEvent;
import com.leff.midiplus.event.NoteOff;
import com.leff.midiplus.event.NoteOn;
import com.evtania.entity.BeatEntity;
import com.evtania.entity.DBMusicData;
import com.evtania.entity.GpadEntity;
import com.evtania.entity.OnConnectPipBroken;
import com.evtania.entity.OnFailConnect;
import com.evtania.entity.OnSuccessEvent;
import com.evtania.entity.Tempo;
import com.evtania.entity.TrackPageEntity;
import com.evtania.guitar.R;
import com.evtania.guitar.listener.BlueToothConnectListener;
import com.evtania.guitar.solbevik.bluetooth.BlueToothControl;
import com.evtania.guitar.solbevik.bluetooth.EQUtil;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.TunerInfo;
import com.evtania.play.guitar.listener.GuitarControl;
import com.evtania.play.guitar.listener.I_ToggleChangeListener;
import com.evtania.play.guitar.view.GuitarSettingPanel;
import com.evtania.play.guitar.view.GuitarTrackSettingPanel;
import com.evtania.play.guitar.view.GuitarTrackSettingPanelBuilder;
import com.evtania.ui.base.BaseGuiActivity;
import com.evtania.util.CountDownAnimation;
import com.evtania.util.DataUtil;
import com.evtania.util.FileUtil;
import com.evtania.util.GuitarConnector;
import com.evtania.util.LayoutParser;
import com.evtania.util.Logger;
import com.evtania.util.WindowSize;
import com.evtania.view.CustomGuiPlayButtonView;
import com.evtania.view.GuitarPlayRect;
import com.evtania.view.GuitarPlayRepeatRect;
import com.solbevik.lguitar.music.activity.tuner.Tuner_MainActivity;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import lib.tan8.util.CommonConstant;
import lib.tan8.util.ConfigUtil;
import lib.tan8.util.LibCrossedLogic;
import lib.tan8.util.ScreenTools;
import lib.tan8.util.UILUtil;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * 吉他谱练习Activity
 */

public class GuitarPlayActivity extends BaseGuiActivity implements View.OnClickListener,
        CountDownAnimation.CountDownListener, GuitarControl, BlueToothConnectListener {
    /**
     * Indices into mViews: the tempo panel sits at 0 and the repeat panel at 1, which
     * setBottomLastChange relies on when it compares a panel's position with the chosen mode.
     */
    public static final int MODE_REPEAT = 1;
    public static final int MODE_TEMPO = 0;
    /**
     * What handler's handleMessage switches on. REFRESH_RECT and REFRESH_TAB come from MyTimerTask
     * so that views are invalidated on the main thread, and TOUNCH_POINT carries a float[] {x, y}
     * touch point for searchPoint.
     */
    public static final int REFRESH_RECT = 1;
    public static final int REFRESH_TAB = 2;
    public static final int TOUNCH_POINT = 3;

    /**
     * Ticks per quarter note of the score, passed with tempoForTickList to every tick and time
     * conversion in this class.
     */
    private int defaultQuarter;
    /**
     * Beat index saved by changeMidi before the player is replaced; the paused path of changeMidi
     * and startMedia seek back to this beat. It starts at 0, so the first start begins at the
     * first beat.
     */
    private int lastTimeIndex;
    private MediaPlayer mb_Player;
    private SeekBar mb_scoreSeekBar;
    private ImageView mb_btnPlay;
    public static boolean isPlaying;
    private CustomGuiPlayButtonView mbtn_repeat_left;
    private TextView mb_lblGuiPlayLink;
    private LinearLayout mb_llContent;
    private MyScrollView1 myScrollView1;
    private String midifileTemp;
    private Button mb_btnPopupGuiPlayTxt;
    private DBMusicData musicEntity;
    /**
     * Index of the current beat within the current track's decoded beats, rewritten by MyTimerTask
     * on every run; it may be -1, which the timer treats as no current beat. Previous/next steps
     * and the repeat A/B buttons use it as their base.
     */
    private int mb_tickIndex;
    private Timer mb_Timer;
    private CustomGuiPlayButtonView mb_btnTempo;
    private LinearLayout mb_llMoveBeat;
    private GuitarPlayRepeatRect mb_gpRepeatRect;
    private GuitarPlayRect mb_gpRect;

    private String tag;

    private View rl_back;
    private CustomGuiPlayButtonView mBtn_playorig;
    private CustomGuiPlayButtonView mb_btn_visual_play;
    private CustomGuiPlayButtonView mb_btnTrack;
    public static boolean isRepeat = false;// 重复播放点
    private View scrollView;
    private float mb_page_scale;
    private LinearLayout mb_layoutRepeat;
    private TextView mBtn_countDown;
    private TabView mTabView;
    /**
     * Period in milliseconds of MyTimerTask, so position, highlight and tab view update about 50
     * times a second.
     */
    private final int SCROLLOW_TEST_TIME = 20;
    /**
     * Applied in bpm to each tempo event after it is scaled by mb_tempo.
     */
    private final float MINTEMPO = 15.0f;// 速度下限
    /**
     * Index of the score track being shown; page images are fetched from
     * GuitarPlayControl.getBitmapList with this index plus one.
     */
    public int mb_tractIndex = 0;
    /**
     * Local paths of the page images of the current track, one per page; their count sets how many
     * page views setRect and onConfigurationChanged create.
     */
    private List<String> mb_tabList = new ArrayList<String>();
    private List<Tempo> tempoForTickList = new ArrayList<Tempo>();// 由于新的歌谱在tick与时间转换中使用到tiome，每次修改倍速后就重新构造这个集合，可以减少计算量
    /**
     * Play time in microseconds pinned to the start of a chosen beat, or -1 to let MyTimerTask use
     * the player position. Pinning matters because seekTo takes whole milliseconds: a beat at
     * 1234567 µs is sought to 1234 ms, and 1234 × 1000 = 1234000 µs could convert to a tick before
     * the beat and show the previous one.
     */
    private long tickToTime = -1;
    /**
     * Speed factor applied to every tempo in changeMidi and in tempoForTickList; 1.0 is the
     * score's own speed, and changetempo keeps stepped values within 0.3 to 2.
     */
    private float mb_tempo = 1.0f;
    /**
     * Indices of the score tracks that stay audible; changeMidi sets note velocities to 0 in every
     * other track. initdata fills it with all tracks.
     */
    private List<Integer> trackList = new ArrayList<Integer>();
    private GuitarTrackSettingPanel mTrackSettingPanel;
    private GuitarPlayControl guitarPlayControl;
    private CountDownAnimation countDownAnimation;
    private RightPanelManager mRightPanelManager;
    private View v_mask;
    private FrameLayout mfl_right_setting_panel;
    private FrameLayout mfl_right_track_panel;
    private Button[] mTempoBtns;
    private int mLastTempo = -1;
    private View[] mNoticeViess = null;
    private View[] mBtnViess = null;
    private View[] mViews;
    private boolean mIsStartTillDowncountEnd = true;// 设定在开始时是否会等待downcount倒计时
    private boolean isViewTouched = false;// 判断是否触摸进度界面
    private LinearLayout mLayout_bottom_tempo2;
    /**
     * General MIDI program numbers (zero based) of nylon-string and steel-string acoustic guitar;
     * initdata starts on the first track with either patch.
     */
    public static final int GUITAR_PATCH_CLASSIC = 24;
    public static final int GUITAR_PATCH_STEEL_RING = 25;
    /**
     * Read fresh from the source path on each changeMidi call, so capo and speed always apply to
     * the unmodified notes and never pile up between calls.
     */
    private MidiFile midiOrignal;
    private MidiFile midiChanged;
    private View rl_canBeInvisible;
    private View mBtn_xuanlv;
    private View mBtn_banzou;
    private CustomGuiPlayButtonView btn_record;
    /**
     * Created on the main thread, so its messages run there. MyTimerTask sends redraw requests
     * here, and onResume hands it to BlueToothControl; the numbered cases toggle play and step one
     * beat.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_RECT:
                    mb_gpRect.invalidate();
                    break;
                case REFRESH_TAB:
                    mTabView.invalidate();
                    break;
                case TOUNCH_POINT:
                    Logger.ltf2(GuitarPlayActivity.class.getCanonicalName(), "searchPoint");
                    searchPoint((float[]) msg.obj);
                    isViewTouched = true;
                    break;
                // Same toggle as the play button; the two step cases below go through
                // seekForClick, which clamps the index to the track's beats.
                case 8891:// 播放/暂停切换
                    if (mb_Player.isPlaying()) {
                        pausePlayer();
                    } else {
                        // Player没有播放 -> 播放
                        play();
                    }
                    break;
                case 8892:// 下一拍
                    seekForClick(mb_tickIndex + 1);
                    break;
                case 8893:// 上一拍
                    seekForClick(mb_tickIndex - 1);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };
    /**
     * True between onPause and onResume; the delayed start in startMedia reads it to hold playback
     * back until the screen returns.
     */
    private boolean isPaused = false;
    // Set when the delayed first start came while the screen was paused; onResume starts then.
    private boolean mStartOnResume;
    /**
     * Semitone shift added to every note in changeMidi, kept between -12 and 12 by
     * onModulationChange and reset to the track's stored capo by trackChange.
     */
    private int capo = 0;
    /**
     * Whether the current track is in trackList, as shown by the listen-original button.
     */
    private boolean mIsListenOrig = true;
    private boolean mCanSwitchMelodyAcc;
    private MaterialDialog mMaterialDialog;
    /**
     * True while changeMidi replaces the player; MyTimerTask skips its work then, and
     * onModulationChange refuses a capo change.
     */
    private boolean mIsInMidiChange = false;

    /**
     * Keeps the screen on during practice, reads the DBMusicData passed as the "music" extra and
     * fixes the temporary MIDI path in the disk cache. initdata must pick the track and build
     * tempoForTickList before initView builds the pages and the first player, and startMedia needs
     * that player.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guitar_play);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setBackgroundDrawable(null);
        TunerInfo.instance();
        tag = GuitarPlayActivity.class.getSimpleName();
        musicEntity = (DBMusicData) getIntent().getSerializableExtra("music");
        getPlayControl().setMusicData(musicEntity);
        mCanSwitchMelodyAcc = canSwitchMelodyAcc(musicEntity);
        midifileTemp = FileUtil.getDiskCacheDir() + "/" + CommonConstant.GUITAR_FILENAME_TEMP;
        mBtn_countDown = (TextView) findViewById(R.id.btn_downcount);
        mBtn_countDown.setTextColor(getResources().getColor(R.color.downcount_bg));
        initdata();
        initView();
        // The first start waits 2000 ms; the player and the timer already exist by now.
        startMedia(true);

    }

    /**
     * Decides whether the melody/accompaniment switch is offered. False when the current track
     * data or the music is missing, true for titles containing "弹唱". Otherwise it needs at least
     * two tracks, with the first one's patch in 24..31, the General MIDI guitar family, since
     * patch / 8 == 3 only there. Patch 25 gives 3 and passes; patch 0 gives 0 and fails.
     */
    private boolean canSwitchMelodyAcc(DBMusicData musicEntity) {
        boolean canSwitchMelodyAcc = true;
        TrackPageEntity currentTrackData = GuitarPlayControl.getInstance().getCurrentTrackData();
        if (currentTrackData == null || musicEntity == null) {
            canSwitchMelodyAcc = false;
        } else {
            if (!musicEntity.getTitle().contains("弹唱")) {
                GpadEntity gpadEntity = GuitarPlayControl.getInstance().getGpadEntity();
                canSwitchMelodyAcc = gpadEntity.getTrack_count() >= 2
                        && gpadEntity.getTrack_data().get(0).getPatch() / 8 == 3;
            }
        }
        return canSwitchMelodyAcc;
    }

    /**
     * 初始化数据
     */
    private void initdata() {
        // Picks the starting track as the first whose patch is classic or steel guitar. With no
        // such track the index stays 0 and is stored on the last pass; with an empty track list
        // nothing is stored.
        guitarPlayControl = GuitarPlayControl.getInstance();
        List<TrackPageEntity> track_data = guitarPlayControl.getGpadEntity().getTrack_data();

        for (int i = 0; i < track_data.size(); i++) {
            TrackPageEntity entity = track_data.get(i);
            if (entity.getPatch() == GUITAR_PATCH_CLASSIC
                    || entity.getPatch() == GUITAR_PATCH_STEEL_RING) {
                mb_tractIndex = i;
                guitarPlayControl.setCurrentTractIndex(mb_tractIndex);
                break;
            } else {
                if (i == track_data.size() - 1) {
                    guitarPlayControl.setCurrentTractIndex(mb_tractIndex);
                }
            }
        }

        // Page images are requested with a one-based track number.
        mb_tabList = GuitarPlayControl.getBitmapList(mb_tractIndex + 1);
        defaultQuarter = guitarPlayControl.getGpadEntity().getTicks_per_quarter();
        int size = guitarPlayControl.getGpadEntity().getTrack_data().size();

        // Every track starts audible.
        trackList.clear();
        for (int i = 0; i < size; i++) {
            trackList.add(i);
        }
        // Built with mb_tempo, still 1.0 here, so tick/time conversion starts at the score's own
        // speed.
        tempoForTickList.clear();
        tempoForTickList = GuiPlayUtil.buildTempoList(
                guitarPlayControl.getGpadEntity().getTempo_list(),
                guitarPlayControl.getGpadEntity().getTicks_per_quarter(), mb_tempo);
        // Page drawings are scaled to fill the screen width: a 720-wide page on a 1080-pixel
        // screen gives 1.5, and every page coordinate is multiplied by it.
        mb_page_scale = (float) WindowSize.getScreamWidth()
                / (float) guitarPlayControl.getGpadEntity().getPage_width();
    }

    /**
     * Records whether the current track is heard and shows the matching button image; only the
     * button changes here, and changeMidi applies the sound.
     */
    public void setListenOrig(boolean isL) {
        mIsListenOrig = isL;
        mBtn_playorig.setContentChange(isL ? R.drawable.guitar_player_switch_sound_selected
                : R.drawable.karaguitar_sound_normal, isL);
    }

    /**
     * 初始化View
     */
    private void initView() {
        // The melody/accompaniment buttons show only when canSwitchMelodyAcc allowed it.
        findViewById(R.id.rl_btns).setVisibility(mCanSwitchMelodyAcc ? View.VISIBLE : View.GONE);
        rl_canBeInvisible = findViewById(R.id.rl_invisivle);
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        mBtn_playorig = (CustomGuiPlayButtonView) findViewById(R.id.btn_play_orig);
        setListenOrig(true);
        mBtn_playorig.setOnClickListener(this);
        // 选律
        mBtn_xuanlv = findViewById(R.id.btn_xuanlv);
        mBtn_xuanlv.setOnClickListener(this);
        // 伴奏类似选律
        mBtn_banzou = findViewById(R.id.btn_banzou);
        mBtn_banzou.setOnClickListener(this);
        // Replaces the track chosen in initdata with the stored "firstInTrackIndex", 0 when none
        // is stored; guitarPlayControl gets the new index when onResume calls trackChange.
        mb_tractIndex = ConfigUtil
                .getInteger("guitar", "firstInTrackIndex", 0);
        mBtn_record = (CustomGuiPlayButtonView) findViewById(R.id.btn_record);
        mBtn_back_bottom_left = (CustomGuiPlayButtonView) findViewById(R.id.btn_back_bottom_left);
        mBtn_record.setContentChange(R.drawable.guitar_player_record_normal, false);
        mBtn_record.setOnClickListener(this);
        mb_btnPlay = (ImageView) findViewById(R.id.btnGuiPlay);
        mLayout_bottom_tempo2 = (LinearLayout) findViewById(R.id.layout_bottom_tempo2);
        initNewTempo(mLayout_bottom_tempo2);
        TextView mb_lguitarMusicName = (TextView) findViewById(R.id.lguitarMusicName);
        TextView lguitarMusicName2 = (TextView) findViewById(R.id.lguitarMusicName2);
        // Full-width brackets become ASCII so the title splits at its first "(". For example
        // "Song（Live）" becomes "Song\n\n(Live)" for one label and "Song\n(Live)" for the other,
        // with "吉他" removed; a title without brackets leaves both labels empty.
        String title = musicEntity.getTitle().replace("（", "(").replace("）", ")");
        if (title.contains("(")) {
            int index = title.indexOf('(');
            String t1 = title.substring(0, index).trim() + "\n\n" + title.substring(index).trim();
            String t2 = title.substring(0, index).trim() + "\n" + title.substring(index).trim();
            t1 = t1.replace("吉他", "");
            t2 = t2.replace("吉他", "");
            mb_lguitarMusicName.setText(t1);
            lguitarMusicName2.setText(t2);
        } else {
            mb_lguitarMusicName.setText(null);
            lguitarMusicName2.setText(null);
        }
        // Only one of the two title labels shows, chosen by whether the switch buttons take up
        // space.
        if (!mCanSwitchMelodyAcc) {
            mb_lguitarMusicName.setVisibility(View.GONE);
            lguitarMusicName2.setVisibility(View.VISIBLE);
        } else {
            lguitarMusicName2.setVisibility(View.GONE);
        }
        mb_btn_visual_play = (CustomGuiPlayButtonView) findViewById(R.id.btn_visual_play);
        mbtn_repeat_left = (CustomGuiPlayButtonView) findViewById(R.id.btn_repeat_left);
        mbtn_repeat_left.setOnClickListener(this);
        mb_btnTempo = (CustomGuiPlayButtonView) findViewById(R.id.btn_tempo);
        mb_btnTrack = (CustomGuiPlayButtonView) findViewById(R.id.btn_track);
        mb_layoutRepeat = (LinearLayout) findViewById(R.id.layout_bottom_repeat);
        mb_llMoveBeat = (LinearLayout) findViewById(R.id.ll_move_beat);
        Button mb_imbPopupGuiPlayRepeatA = (Button) findViewById(R.id.imbPopupGuiPlayRepeatA);
        Button mb_imbPopupGuiPlayRepeatB = (Button) findViewById(R.id.imbPopupGuiPlayRepeatB);
        Button mb_imbPopupGuiPlayleft = (Button) findViewById(R.id.imbPopupGuiPlayleft);
        mb_btnPopupGuiPlayTxt = (Button) findViewById(R.id.btnPopupGuiPlayTxt);
        Button mb_imbPopupGuiPlayRepeatRight = (Button) findViewById(R.id.imbPopupGuiPlayRepeatRight);
        mb_lblGuiPlayLink = (TextView) findViewById(R.id.lblGuiPlayLink);
        mb_llContent = (LinearLayout) findViewById(R.id.ll_layout_content);
        mb_scoreSeekBar = (SeekBar) findViewById(R.id.scoreSeekBar);
        mTabView = (TabView) findViewById(R.id.tabviewGuiPlay);

        mb_btnPlay.setOnClickListener(this);
        mb_btn_visual_play.setOnClickListener(this);
        mb_btnTempo.setOnClickListener(this);
        mb_btnTrack.setOnClickListener(this);
        mb_imbPopupGuiPlayRepeatA.setOnClickListener(this);
        mb_imbPopupGuiPlayRepeatB.setOnClickListener(this);
        mb_imbPopupGuiPlayleft.setOnClickListener(this);
        mb_btnPopupGuiPlayTxt.setOnClickListener(this);
        mb_imbPopupGuiPlayRepeatRight.setOnClickListener(this);
        findViewById(R.id.imv_moveTobegin).setOnClickListener(this);
        findViewById(R.id.imv_prev).setOnClickListener(this);
        findViewById(R.id.imv_next).setOnClickListener(this);
        findViewById(R.id.rl_top_left_tune).setOnClickListener(this);
        findViewById(R.id.rl_top_guitar_connect).setOnClickListener(this);
        findViewById(R.id.btn_guiplay_setting).setOnClickListener(this);

        // Seeks only when the thumb is released, in milliseconds, since the bar's maximum is the
        // player duration; clearing tickToTime lets the timer follow the player from there.
        mb_scoreSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mb_Player.seekTo(seekBar.getProgress());
                tickToTime = -1;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });

        // setRect must come first: the player rebuild started next can start MyTimerTask, which
        // uses mb_gpRect and mb_gpRepeatRect created there.
        setRect();
        // With reload false, changeMidi writes the temporary MIDI first and then calls back here
        // with reload true to build the player.
        loadOrReloadForPlayer(false, true);

        mfl_right_setting_panel = (FrameLayout) findViewById(R.id.fl_right_setting_panel);
        mfl_right_track_panel = (FrameLayout) findViewById(R.id.fl_right_track_panel);

        mTrackSettingPanel =
                new GuitarTrackSettingPanelBuilder().setContext(this)
                        .createGuitarTrackSettingPanel();
        // The track panel reports toggles through I_ToggleChangeListener to swap the track button
        // image and is handed this activity as its GuitarControl.
        mTrackSettingPanel.setMb_tractCount(mb_tractIndex).setmGuitarControl(this)
                .setmToggleLister(new I_ToggleChangeListener() {

                    @Override
                    public void onToggleOn(int orietation) {
                        mb_btnTrack.setContentChange(R.drawable.ic_guitar_player_track_selected,
                                true);
                    }

                    @Override
                    public void onToggleOff(int orietation) {
                        mb_btnTrack.setContentChange(R.drawable.ic_guitar_player_track_normal,
                                false);
                    }
                }).setTrackList(trackList).build().setDefaultOrietation(2);

        GuitarSettingPanel guitarSettingPanel = new GuitarSettingPanel(this);
        mfl_right_setting_panel.addView(guitarSettingPanel, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));

        mfl_right_track_panel.addView(mTrackSettingPanel, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Keeps the two right panels and the mask together; onClick toggles them and onKeyUp asks
        // whether one is open.
        mRightPanelManager = new RightPanelManager();
        mRightPanelManager.add(mfl_right_setting_panel);
        mRightPanelManager.add(mfl_right_track_panel);
        v_mask = findViewById(R.id.v_mask);
        mRightPanelManager.setmMaskView(v_mask);

        mTrackSettingPanel.setTempoText(1.0f);

    }

    /**
     * Builds one column per configured speed: a button labelled "x" plus the value, above a
     * one-line description. Values and descriptions are comma lists paired by index, so the
     * description list needs at least as many entries as values. With the defaults the 1.0 button
     * is 60 dp and the others 53 dp (60 minus gap2 7); each column is 8 dp wider for margins and
     * 92 dp tall (20 + 60 + 6 + 6).
     */
    private void initNewTempo(LinearLayout _container) {
        LinearLayout container = new LinearLayout(this);
        String s = ConfigUtil.getString("guitar", "tempo_value", "0.6,0.8,1.0,1.2,1.4");
        String sd =
                ConfigUtil.getString("guitar", "tempo_desc",
                        "很慢,慢,原速,快,很快");
        String biggest_tempo = ConfigUtil.getString("guitar", "biggest_tempo", "1.0");
        int gap2 = ConfigUtil.getInteger("guitar", "tempo_size_gap2", 7);
        int itemMargin = ConfigUtil.getInteger("guitar", "tempo_itemMargin", 4);
        int tempo_item_text_height = ConfigUtil.getInteger("guitar", "tempo_item_text_height",
                20);
        int tempo_item_btn_height = ConfigUtil.getInteger("guitar", "tempo_item_btn_height",
                60);
        int tempo_btntext_size = ConfigUtil.getInteger("guitar", "tempo_text_size", 16);
        int tempo_desctext_size = ConfigUtil.getInteger("guitar", "tempo_desctext_size",
                14);
        int tempo_topMargin = ConfigUtil.getInteger("guitar", "tempo_topMargin", 6);
        int tempo_bottomMargin = ConfigUtil.getInteger("guitar", "tempo_bottomMargin", 6);
        String[] split = s.split(",");
        String[] mDescsSplit = sd.split(",");
        mTempoBtns = new Button[split.length];
        mValuesFloatArray = DataUtil.stringArray2floatArray(split);
        mSpeedView = new View[mValuesFloatArray.length];
        float floatBiggest = Float.parseFloat(biggest_tempo);
        for (int i = 0; i < mValuesFloatArray.length; i++) {
            int itemWidth = tempo_item_btn_height
                    - (floatBiggest == mValuesFloatArray[i] ? 0 : gap2);
            int itemContainerWidth = itemWidth + itemMargin * 2;
            int itemHeight = tempo_item_text_height + tempo_item_btn_height;
            int itemContainerHeight = itemHeight + tempo_topMargin
                    + tempo_bottomMargin;
            LinearLayout itemContainer = new LinearLayout(this);
            LinearLayout.LayoutParams layoutParams = LayoutParser
                    .genLLParamsFromDP2Pixel(itemContainerWidth, itemContainerHeight);
            itemContainer.setPadding(0, ScreenTools.dip2px(tempo_topMargin), 0, 0);
            itemContainer.setOrientation(LinearLayout.VERTICAL);
            container.addView(itemContainer, layoutParams);

            RelativeLayout imvContainer = new RelativeLayout(this);
            LinearLayout.LayoutParams imvContainerParams = LayoutParser
                    .genLLParamsFromDP2Pixel(itemContainerWidth, tempo_item_btn_height);
            itemContainer.addView(imvContainer, imvContainerParams);
            Button btn = new Button(this);
            btn.setText("x" + split[i]);
            // Only the exact text "1.0" starts selected, matching the starting mb_tempo.
            if (TextUtils.equals(split[i], "1.0")) {
                btn.setSelected(true);
            }
            btn.setLines(1);
            // A non-clickable button does not take the touch, so the tap reaches the item
            // container's listener below.
            btn.setClickable(false);
            btn.setPadding(0, 0, 0, 0);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, tempo_btntext_size);
            btn.setTextColor(getResources().getColorStateList(R.color.selector_guitar_tempo_text));
            btn.setBackgroundResource(R.drawable.selector_down_count2);
            mTempoBtns[i] = btn;
            RelativeLayout.LayoutParams imvLayoutParams = LayoutParser.genRLParamsFromDP2Pixel(
                    itemWidth, itemWidth);
            imvLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            imvContainer.addView(btn, imvLayoutParams);

            TextView tv_desc = new TextView(this);
            tv_desc.setText(mDescsSplit[i]);
            tv_desc.setLines(1);
            tv_desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, tempo_desctext_size);
            tv_desc.setGravity(Gravity.CENTER);
            tv_desc.setTextColor(getResources().getColor(R.color.selector_guitar_tempo_text));
            LinearLayout.LayoutParams tvParams = LayoutParser.genLLParamsFromDP2Pixel(
                    itemContainerWidth, tempo_item_text_height);
            itemContainer.addView(tv_desc, tvParams);

            // mSpeedView and mValuesFloatArray share the index, which onChangeTempo uses to mark
            // the tapped speed.
            mSpeedView[i] = itemContainer;
            final int _i = i;

            itemContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    float value = mValuesFloatArray[_i];
                    onChangeTempo(value);
                }
            });
        }
        LinearLayout.LayoutParams layoutParams = LayoutParser.genLLParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        _container.addView(container, layoutParams);
        _container.setBackgroundColor(getResources().getColor(R.color.guitar_tempo_bg));
    }

    private float[] mValuesFloatArray;
    private CustomGuiPlayButtonView mBtn_back_bottom_left;
    private View[] mSpeedView;
    private CustomGuiPlayButtonView mBtn_record;

    /**
     * Marks the column whose value equals the chosen one, by exact float match. The MIDI is
     * rebuilt only when the speed really changed, so tapping the current speed costs nothing.
     */
    @Override
    public void onChangeTempo(float value) {
        for (int j = 0; j < mValuesFloatArray.length; j++) {
            setSelect(mSpeedView[j], mValuesFloatArray[j] == value);
        }
        if (mb_tempo != value) {
            mb_tempo = value;
            changeMidi();
            mTrackSettingPanel.setTempoText(value);
        }
    }

    /**
     * Selects the view and all its children, so the button and the description of a column change
     * state together.
     */
    public void setSelect(View v, boolean selected) {
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            int childCount = vg.getChildCount();
            for (int j = 0; j < childCount; j++) {
                setSelect(vg.getChildAt(j), selected);
            }
        }
        v.setSelected(selected);
    }

    /**
     * Switches the displayed track, rebuilding its page images, capo and page views. Capo falls
     * back to 0 when the track data is missing or the index is past its end. onResume also calls
     * this, which brings capo back to the track's stored value on every resume.
     */
    @Override
    public void trackChange(int trackIndex) {
        mb_tractIndex = trackIndex;
        guitarPlayControl.setCurrentTractIndex(mb_tractIndex);
        mb_tabList = GuitarPlayControl.getBitmapList(mb_tractIndex + 1);
        List<TrackPageEntity> track_data = guitarPlayControl.getGpadEntity().getTrack_data();
        if (track_data == null || track_data.size() <= mb_tractIndex
                || track_data.get(mb_tractIndex) == null) {
            capo = 0;
        } else {
            capo = guitarPlayControl.getGpadEntity().getTrack_data().get(mb_tractIndex).getCapo();
        }
        mTabView.setCapo(capo);
        mTrackSettingPanel.setCapoForCurrentTrack(capo);
        setRect();
    }

    @Override
    public GuitarPlayControl getPlayControl() {
        return GuitarPlayControl.getInstance();
    }

    /**
     * Rebuilds the score area: one image view per page, screen width by the scaled page height,
     * with getDivHeight() below every page but the last. Page sizes and total height go to
     * guitarPlayControl, where searchPoint reads them. The handler passed to the content view is
     * the one whose TOUNCH_POINT case calls searchPoint.
     */
    private void setRect() {
        mb_llContent.removeAllViews();
        int widthInit = WindowSize.getScreamWidth();
        GpadEntity gpadEntity = guitarPlayControl.getGpadEntity();
        int heightInit = (int) (gpadEntity.getPage_height() * mb_page_scale);
        MyScrollViewContentView1 scrollow = new MyScrollViewContentView1(this);// 创建自定义ScrollWow对象
        scrollow.setHandler(handler);// 将handler对象传入ScrollWow对象中
        // 创建布局管理器
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // 将布局管理器关联至布局文件
        scrollView = inflater.inflate(R.layout.layout_guiplay_puzi, null);

        // 获取布局文件的线性布局控件
        LinearLayout layoutBitmap = (LinearLayout) scrollView.findViewById(R.id.layoutGuiPlay);
        for (int i = 0; i < mb_tabList.size(); i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams imvParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            imvParams.width = widthInit;
            imvParams.height = heightInit;
            imageView.setLayoutParams(imvParams);
            if (i != mb_tabList.size() - 1) {
                imvParams.setMargins(0, 0, 0, guitarPlayControl.getDivHeight());
            }
            layoutBitmap.addView(imageView, imvParams);
        }

        scrollow.addView(scrollView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // 获取ScrollWow中布局的总高
        int totalHeight = mb_tabList.size() * heightInit
                + guitarPlayControl.getDivHeight() * (mb_tabList.size() - 1);
        // For example, 3 pages 1500 high with a gap of 20 give 3 × 1500 + 20 × 2 = 4540.
        ViewGroup.LayoutParams imvParams = scrollView.getLayoutParams();
        imvParams.height = totalHeight;
        scrollView.setLayoutParams(imvParams);
        // 将要显示的Activity，给传入自定义ScrollWOW中
        myScrollView1 = new MyScrollView1(this, scrollow);
        mb_llContent.removeAllViews();
        mb_llContent.addView(myScrollView1);
        mb_gpRect = (GuitarPlayRect) scrollView.findViewById(R.id.gpRect);
        mb_gpRepeatRect = (GuitarPlayRepeatRect) scrollView.findViewById(R.id.gpRepeatRect);
        mb_gpRect.setViewGroup(myScrollView1);
        mb_gpRect.setScalInit(mb_page_scale);
        mb_gpRepeatRect.setScalInit(mb_page_scale);
        guitarPlayControl.setPageHeiht(heightInit);
        guitarPlayControl.setPageWidth(widthInit);
        guitarPlayControl.setPageTotalHeiht(totalHeight);
    }

    /**
     * 寻找Point位置
     *
     * @param point
     */
    private void searchPoint(float[] point) {
        // Finds the beat under a touch and seeks to it. The page is the scrolled y divided by one
        // page plus gap at the current zoom: scroll 1600, touch 100, page 1500, gap 20 and zoom 1
        // give 1700 / 1520, page 1. Beat rectangles are in unscaled page units, so they are
        // multiplied by zoom times mb_page_scale and shifted by that page's top. The first hit
        // pauses, pins tickToTime and seeks; a miss leaves playback alone.
        float y = point[1];
        int page = (int) ((myScrollView1.getScrollGroupY() + y) / ((guitarPlayControl.getPageHeiht() + guitarPlayControl.getDivHeight()) * myScrollView1.getScale()));
        float scrollY = myScrollView1.getScrollGroupY();
        float x = point[0] + myScrollView1.getScrollGroupX();
        y = point[1] + scrollY;
        float scale = myScrollView1.getScale() * mb_page_scale;

        ArrayList<BeatEntity> beats = guitarPlayControl.getGpadEntity().getTrack_data()
                .get(mb_tractIndex).getDecodedBeats();
        for (int i = 0; i < beats.size(); i++) {
            BeatEntity beatEntity = beats.get(i);
            if (page == beatEntity.pageIndex) {
                float pageY =
                        myScrollView1.getScale()
                                * (guitarPlayControl.getPageHeiht() * page + guitarPlayControl
                                .getDivHeight() * page);
                float left = beatEntity.touchRect.x * scale;
                float top = beatEntity.touchRect.y * scale + pageY;
                float width = beatEntity.touchRect.width * scale;
                float height = beatEntity.touchRect.height * scale;
                if (x >= left && x < left + width && y >= top && y < top + height) {
                    pausePlayer();
                    Logger.w(GuitarPlayActivity.class.getCanonicalName(), "pausePlayer");
                    int tick = beatEntity.beginTick;
                    // The pin stays because the player is now paused, so MyTimerTask shows exactly
                    // this beat instead of one rounded just before it.
                    tickToTime = GuiPlayUtil.tickToTime(tempoForTickList, defaultQuarter, tick);
                    Logger.w("tickTime", tickToTime + "");
                    mb_Player.seekTo((int) (tickToTime / 1000));
                    return;
                } else {
                    Logger.w(tag, (x >= left) + "  " + (x < left + width) + "  " + (y >= top)
                            + "  " + (y < top + height));

                }
            }
        }
    }

    /**
     * Opens the bottom panel chosen by id and closes the other: btn_repeat_left picks repeat,
     * btn_tempo picks tempo and -1 closes both. fadeOut sets GONE only when its 100 ms animation
     * ends, so an open panel still reads VISIBLE in the second loop and is faded out. A second tap
     * on the same button therefore closes its panel.
     */
    private void setBottomLastChange(int id) {
        int selectedIndex;
        if (id == R.id.btn_repeat_left) {
            selectedIndex = MODE_REPEAT;
        } else if (id == R.id.btn_tempo) {
            selectedIndex = MODE_TEMPO;
        } else if (id == -1) {
            selectedIndex = -1;
        } else {
            Toast.makeText(this, "未处理的view点击事件 阿木", Toast.LENGTH_SHORT).show();
            return;
        }
        for (int i = 0; i < mViews.length; i++) {
            View mView = mViews[i];
            if (mView.getVisibility() == View.VISIBLE) {
                fadeOut(mView);
            }
        }
        // Repeat is switched off and its A point cleared before the loop, so leaving the repeat
        // panel always drops the loop.
        isRepeat = false;
        mb_gpRepeatRect.setPreIndex(-1);
        mb_gpRepeatRect.invalidate();
        mbtn_repeat_left.setContentChange(R.drawable.ic_guitar_player_loop_normal, false);
        mb_btnTempo.setContentChange(R.drawable.ic_guitar_player_tempo_normal,
                false);

        for (int i = 0; i < mViews.length; i++) {
            View mView = mViews[i];
            // Only a hidden panel whose index equals the chosen mode opens; every other panel
            // takes the else branch.
            if (mView.getVisibility() != View.VISIBLE && i == selectedIndex) {
                fadeIn(mView);
                if (i == MODE_TEMPO) {
                    if (mb_tempo == 1) {
                        mb_btnPopupGuiPlayTxt.setText(R.string.str_guiplay_tempo_init);
                    } else {
                        mb_btnPopupGuiPlayTxt.setText("X" + mb_tempo);
                    }
                    mb_btnTempo.setContentChange(
                            R.drawable.ic_guitar_player_tempo_selected, true);
                } else if (i == MODE_REPEAT) {
                    isRepeat = true;
                    mb_gpRepeatRect.invalidate();
                    mbtn_repeat_left.setContentChange(R.drawable.ic_guitar_player_loop_selected,
                            true);
                }
            } else {
                fadeOut(mView);
                if (i == MODE_REPEAT) {// 收回循环，i等于0收回节拍，各为不同处理
                    isRepeat = false;
                    mb_gpRepeatRect.setPreIndex(-1);
                    mb_gpRepeatRect.invalidate();
                    mbtn_repeat_left.setContentChange(R.drawable.ic_guitar_player_loop_normal, false);
                } else if (i == MODE_TEMPO) {
                    mb_btnTempo.setContentChange(R.drawable.ic_guitar_player_tempo_normal,
                            false);
                }

            }

        }

    }

    /**
     * Dispatches every button on the screen by view id; popup positions are refreshed first, on
     * every click.
     */
    @Override
    public void onClick(View v) {
        setBottomPopupViewsLocation();
        int id = v.getId();
        if (id == R.id.btnGuiPlay) {
            if (mb_Player != null) {
                if (mb_Player.isPlaying()) {
                    pausePlayer();
                } else {
                    // Player没有播放 -> 播放
                    play();
                }
            }
        } else if (id == R.id.btn_visual_play) {  //可视化弹奏
            startActivity(new Intent(this, GuiPlayViewsActivity.class));
        } else if (id == R.id.btn_repeat_left || id == R.id.btn_tempo) {
            setBottomLastChange(id);
        } else if (id == R.id.btn_track) {
            setBottomLastChange(-1);
            mRightPanelManager.toggle(mfl_right_track_panel);
        } else if (id == R.id.btn_guiplay_setting) {
            mRightPanelManager.toggle(mfl_right_setting_panel);
        } else if (id == R.id.imbPopupGuiPlayRepeatA) {
            mb_gpRepeatRect.clickA(mb_tickIndex);
        } else if (id == R.id.imbPopupGuiPlayRepeatB) {
            mb_gpRepeatRect.clickB(mb_tickIndex);
        } else if (id == R.id.imbPopupGuiPlayleft) {
            // Each step is 0.1, then rounded and clamped by changetempo. The MIDI is rebuilt only
            // when the rounded value differs, so a step down at 0.3 or up at 2.0 does nothing.
            float lastTemopo = mb_tempo;
            mb_tempo -= 0.1f;
            float changetempo = changetempo();
            if (lastTemopo != changetempo) {
                changeMidi();
            }
        } else if (id == R.id.btnPopupGuiPlayTxt) {
            if (mb_tempo != 1) {
                mb_tempo = 1;
                mb_btnPopupGuiPlayTxt.setText(R.string.str_guiplay_tempo_init);//速度 1倍
                changeMidi();
            }
        } else if (id == R.id.imbPopupGuiPlayRepeatRight) {
            float lastTemopo = mb_tempo;
            mb_tempo += 0.1f;
            float changetempo = changetempo();
            if (lastTemopo != changetempo) {
                changeMidi();
            }
        } else if (id == R.id.imv_moveTobegin) {
            // Back to the start: the player, the score scroll and the pinned time all reset.
            mb_Player.seekTo(0);
            myScrollView1.scrolloTo(0, 0);
            tickToTime = -1;
        } else if (id == R.id.imv_prev) {
            seekForClick(mb_tickIndex - 1);
        } else if (id == R.id.imv_next) {
            seekForClick(mb_tickIndex + 1);
        } else if (id == R.id.rl_top_left_tune) {
            startActivity(new Intent(this, Tuner_MainActivity.class));
        } else if (id == R.id.rl_top_guitar_connect) {
            GuitarConnector.goToGuitarConnector(this);
        } else if (id == R.id.btn_record) {
            Toast.makeText(this, "亲 录制功能正在开发中，我们晚一点在见面吧", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.btn_xuanlv || id == R.id.btn_banzou) {
            //判断当前乐谱是否为单旋律
            if (id == R.id.btn_xuanlv && GuitarPlayControl.getInstance().getGpadEntity().getTrack_data().size() == 1) {
                Toast.makeText(this, "当前乐谱不支持切换到旋律", Toast.LENGTH_LONG).show();
                return;
            }
            // Accompaniment is item 0 and melody item 1 in the track panel; a score with a single
            // track refuses melody above.
            mBtn_banzou.setSelected(id == R.id.btn_banzou);
            mBtn_xuanlv.setSelected(id == R.id.btn_xuanlv);
            mTrackSettingPanel.clickTrackItem(id == R.id.btn_banzou ? 0 : 1);
        } else if (id == R.id.btn_play_orig) {
            // Toggles the current track in trackList, so the rebuilt MIDI mutes or unmutes it.
            int position = mb_tractIndex;
            if (trackList.contains(position)) {
                // remove must get an Integer object, because remove(int) would delete by position,
                // not by value.
                trackList.remove(new Integer(position));
                setListenOrig(false);
            } else {
                trackList.add(new Integer(position));
                setListenOrig(true);
            }
            mTrackSettingPanel.onframe();
            changeMidi();
        } else if (id == R.id.rl_back) {
            finish();
        }
    }

    /**
     * Jumps to the start of beat index in the current track after clamping it: -1 becomes 0, and a
     * value past the end becomes the last beat. The track needs at least one beat, since an empty
     * list leaves the index at -1 for get.
     */
    private void seekForClick(int index) {
        List<BeatEntity> beats = guitarPlayControl.getGpadEntity().getTrack_data()
                .get(mb_tractIndex).getDecodedBeats();
        if (index < 0) {
            index = 0;
        }
        if (index > beats.size() - 1) {
            index = beats.size() - 1;
        }
        // Pinned like a touch seek, so a paused view lands on this beat rather than a tick before
        // it.
        int tick = beats.get(index).beginTick;
        tickToTime = GuiPlayUtil.tickToTime(tempoForTickList, defaultQuarter, tick);
        mb_Player.seekTo((int) (tickToTime / 1000));
        // While playing (a Bluetooth step), the timer follows the player on from the beat.
        if (mb_Player.isPlaying()) {
            tickToTime = -1;
        }
    }

    /**
     * Rewrites the temporary MIDI from the source file and swaps in a new player on it. Playback
     * is paused and the timer stopped first, and mIsInMidiChange keeps MyTimerTask away from the
     * player meanwhile.
     */
    @Override
    public void changeMidi() {
        mIsInMidiChange = true;
        lastTimeIndex = mb_tickIndex;
        // Read before pausePlayer, which clears the static isPlaying, so the rebuilt player knows
        // whether to start again.
        boolean isPlaying = GuitarPlayActivity.isPlaying;
        pausePlayer();
        pausePlayerTimer();
        try {
            String originalMidPath = GuitarPlayControl.getOriginalMidPath();
            // Without a source path a dialog offers to join a feedback group or close the screen,
            // and nothing is rebuilt.
            if (TextUtils.isEmpty(originalMidPath)) {
                mMaterialDialog = new MaterialDialog(this)
                        .setTitle("温馨提示")
                        .setMessage("亲 吉他播放器出了一点小问题 需要退出播放器重新打开。" +
                                "如果您最近播放同一首乐谱反复这样，也可以加入我们的反馈群向工程师:阿木xyz 反馈这个问题。")
                        .setPositiveButton("速速加群", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mMaterialDialog.dismiss();
                                LibCrossedLogic.joinToBugreport(GuitarPlayActivity.this);
                                mMaterialDialog = null;
                            }
                        })
                        .setNegativeButton("退出重试", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mMaterialDialog.dismiss();
                                mMaterialDialog = null;
                                GuitarPlayActivity.this.finish();
                            }
                        });
                mMaterialDialog.show();
                return;
            }
            midiOrignal = new MidiFile(new File(originalMidPath));
        } catch (IOException e) {
            e.printStackTrace();
            // Unread, nothing is changed: the player goes on with the file it had.
            loadOrReloadForPlayer(true, isPlaying);
            mIsInMidiChange = false;
            return;
        }
        ArrayList<MidiTrack> tracks = midiOrignal.getTracks();
        for (int i = 0; i < tracks.size(); i++) {
            boolean needChangeVeloc;
            // MIDI track 0 is never silenced.
            if (i == 0) {
                needChangeVeloc = false;
            } else if (!trackList.contains(i - 1)) {// 曲谱中i=0为所有音轨 后面的i与输入框ID需要-1才对应
                needChangeVeloc = true;
            } else {
                needChangeVeloc = false;
            }
            MidiTrack track = tracks.get(i);
            Iterator<MidiEvent> it = track.getEvents().iterator();
            while (it.hasNext()) {
                MidiEvent event = it.next();
                if (event instanceof NoteOn) {
                    // NoteOn and NoteOff get the same shift, so pairs still match; a shift leaving
                    // 0..127 keeps the old note, so note 125 with capo 5 stays 125.
                    int value = ((NoteOn) event).getNoteValue() + capo;
                    if (value >= 0 && value <= 127) {
                        ((NoteOn) event).setNoteValue(value);
                    }
                    // Velocity 0 silences the notes while the timing of the track stays intact.
                    if (needChangeVeloc) {
                        ((NoteOn) event).setVelocity(0);
                    }
                }
                if (event instanceof NoteOff) {
                    int value = ((NoteOff) event).getNoteValue() + capo;
                    if (value >= 0 && value <= 127) {
                        ((NoteOff) event).setNoteValue(value);
                    }
                    if (needChangeVeloc) {
                        ((NoteOff) event).setVelocity(0);
                    }
                }
                if (event instanceof com.leff.midiplus.event.meta.Tempo) {
                    com.leff.midiplus.event.meta.Tempo tempoEvent = (com.leff.midiplus.event.meta.Tempo) event;
                    // For example, 120 bpm at speed 0.6 becomes 72, while 20 bpm at 0.6 gives 12
                    // and is raised to MINTEMPO, 15.
                    float tempo = tempoEvent.getBpm() * mb_tempo;
                    if (tempo < MINTEMPO) {
                        tempo = MINTEMPO;
                    }
                    tempoEvent.setBpm(tempo);
                }
            }
        }
        if (GuitarPlayControl.GuitarSetting.isJiePaiEnabled) {
            GuitarPlayControl.addJiepai(midiOrignal);
        }
        File output = new File(midifileTemp);
        try {
            midiOrignal.writeToFile(output);
            // tempoForTickList is rebuilt with the new speed only after the write succeeds,
            // keeping tick/time conversion in line with the file the player will read.
            tempoForTickList.clear();
            tempoForTickList = GuiPlayUtil.buildTempoList(guitarPlayControl.getGpadEntity()
                            .getTempo_list(), guitarPlayControl.getGpadEntity().getTicks_per_quarter(),
                    mb_tempo);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The new player restarts on its own only if playback was on before; that start happens in
        // its OnPreparedListener.
        loadOrReloadForPlayer(true, isPlaying);
        if (!isPlaying && mb_Player != null) {
            // Paused, the new player waits at the beat it was on, and the timer follows it again.
            seekForClick(lastTimeIndex);
            mb_Timer = new Timer(true);
            mb_Timer.schedule(new MyTimerTask(), 0, SCROLLOW_TEST_TIME);
        }
        mIsInMidiChange = false;
    }

    /**
     * Nulls the field after cancelling, because onResume tests it for null and a cancelled Timer
     * cannot take new tasks.
     */
    private void pausePlayerTimer() {
        if (mb_Timer != null) {
            mb_Timer.purge();
            mb_Timer.cancel();
            mb_Timer = null;
        }
    }

    /**
     * Rounds mb_tempo to one decimal, half up, clamps it to 0.3..2, updates the speed label and
     * returns the stored value. Float steps of 0.1 drift, so 1.0 + 0.1 is held as about
     * 1.1000000238 and rounds back to 1.1. A step of 0.3 - 0.1 gives 0.2 and is raised to 0.3.
     */
    private float changetempo() {
        BigDecimal b = new BigDecimal(mb_tempo);
        mb_tempo = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        if (mb_tempo < 0.3f) {
            mb_tempo = 0.3f;
        }
        if (mb_tempo > 2) {
            mb_tempo = 2;
        }
        if (mb_tempo == 1) {
            mb_btnPopupGuiPlayTxt.setText(R.string.str_guiplay_tempo_init);
        } else {
            mb_btnPopupGuiPlayTxt.setText("×" + mb_tempo);
        }
        return mb_tempo;
    }

    /**
     * 设置底部弹出View位置 保持不失位
     */
    private void setBottomPopupViewsLocation() {
        // Created lazily because the views exist only after initView; the repeat button is the
        // single anchor and the repeat layout its popup, kept pivoted on the button.
        if (mNoticeViess == null) {
            mBtnViess = new View[]{mbtn_repeat_left};
            mNoticeViess = new View[]{mb_layoutRepeat};
        }
        for (int i = 0; i < mNoticeViess.length; i++) {
            View btnOperate = mBtnViess[i];
            View noticeVies = mNoticeViess[i];
            ScreenTools.setViewsPivotAlignInRelativeLayout(noticeVies, btnOperate);
        }
    }

    /**
     * Visibility is set as the animation starts so the fade is seen; fadeOut hides only at the end
     * for the same reason.
     */
    private void fadeIn(final View v) {
        YoYo.with(Techniques.FadeIn).onStart(new YoYo.AnimatorCallback() {

            @Override
            public void call(Animator animator) {
                v.setVisibility(View.VISIBLE);
            }
        }).duration(100).playOn(v);
    }

    private void fadeOut(final View v) {
        YoYo.with(Techniques.FadeOut).onEnd(new YoYo.AnimatorCallback() {

            @Override
            public void call(Animator animator) {
                v.setVisibility(View.GONE);
            }
        }).duration(100).playOn(v);
    }

    /**
     * Refits the pages to the new screen width without rebuilding the scroll views. The scale,
     * image views, total height and guitarPlayControl's page metrics are recomputed as in setRect,
     * and here the page images are also loaded from their local files.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mTabView.needRegenImg();

        mb_page_scale = (float) WindowSize.getScreamWidth()
                / (float) guitarPlayControl.getGpadEntity().getPage_width();
        mb_gpRect.setScalInit(mb_page_scale);
        mb_gpRepeatRect.setScalInit(mb_page_scale);

        // 获取布局文件的线性布局控件
        LinearLayout layoutBitmap = (LinearLayout) scrollView.findViewById(R.id.layoutGuiPlay);
        int heightInit = (int) (guitarPlayControl.getGpadEntity().getPage_height() * mb_page_scale);
        int widthInit = WindowSize.getScreamWidth();
        layoutBitmap.removeAllViews();
        for (int i = 0; i < mb_tabList.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundColor(Color.BLACK);
            LinearLayout.LayoutParams imvParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            imvParams.width = widthInit;
            imvParams.height = heightInit;
            imageView.setLayoutParams(imvParams);
            UILUtil.setImage(imageView, "file://" + mb_tabList.get(i));
            if (i != mb_tabList.size() - 1) {
                imvParams.setMargins(0, 0, 0, guitarPlayControl.getDivHeight());
            }
            layoutBitmap.addView(imageView, imvParams);
        }

        int totalHeight = mb_tabList.size() * heightInit
                + guitarPlayControl.getDivHeight() * (mb_tabList.size() - 1);
        ViewGroup.LayoutParams imvParams = scrollView.getLayoutParams();
        imvParams.height = totalHeight;
        scrollView.setLayoutParams(imvParams);

        guitarPlayControl.setPageHeiht(heightInit);
        guitarPlayControl.setPageWidth(widthInit);
        guitarPlayControl.setPageTotalHeiht(totalHeight);
        // Both orientations redraw the tab view and the scroll content the same way.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            mTabView.invalidate();
            myScrollView1.getCv().invalidate();

        } else {
            mTabView.invalidate();
            myScrollView1.getCv().invalidate();
        }
        if (mNoticeViess == null) {
            mBtnViess = new View[]{mbtn_repeat_left};
            mNoticeViess = new View[]{mb_layoutRepeat};
        }
    }

    /**
     * Refreshes the popup positions and the track, hides both bottom panels on the first resume
     * and registers for Bluetooth state. After onCreate the timer from startMedia is still set, so
     * no second one starts. After onPause a new timer is made, and a start held back by startMedia
     * runs now.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Logger.w("PLAY", "onResume");
        setBottomPopupViewsLocation();
        trackChange(mb_tractIndex);
        // mViews is built here, on the first resume, in MODE_TEMPO/MODE_REPEAT order.
        if (mViews == null) {
            mViews = new View[]{mLayout_bottom_tempo2, mb_layoutRepeat
            };
            setBottomLastChange(-1);
        }
        isPaused = false;
        BlueToothControl.getInstance().registerToConnecter(this);
        showOnConnectState();
        if (mb_Player != null) {
            if (mb_Timer == null) {
                mb_Timer = new Timer();
                mb_Timer.schedule(new MyTimerTask(), 0, SCROLLOW_TEST_TIME);
            }
            if (mStartOnResume) {
                mStartOnResume = false;
                play();
            }
        }
        BlueToothControl.getInstance().setHandler(handler);
    }

    /**
     * Stops the sound, the timer and the EQ while the screen is hidden; isPaused makes a pending
     * delayed start wait for onResume.
     */
    @Override
    protected void onPause() {
        isPaused = true;
        pausePlayer();
        pausePlayerTimer();

        EQUtil.instance().stopEQ();
        super.onPause();
    }

    /**
     * Releases the timer and the player, drops pending handler work such as a delayed start, then
     * calls cleanGuiControl and leaves the Bluetooth listeners.
     */
    @Override
    protected void onDestroy() {
        if (mb_Timer != null) {
            mb_Timer.purge();
            mb_Timer.cancel();
            mb_Timer = null;
        }
        if (mb_Player != null) {
            mb_Player.stop();
            mb_Player.release();
            mb_Player = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        guitarPlayControl.cleanGuiControl();
        BlueToothControl.getInstance().unRegisterToConncter(this);
        super.onDestroy();
    }

    /**
     * Does nothing unless the player is sounding. Otherwise it pauses, clears the static isPlaying
     * and shows the beat-step controls, which are offered only while paused.
     */
    private void pausePlayer() {
        if (mb_Player != null && mb_Player.isPlaying()) {
            if (mb_llMoveBeat.getVisibility() != View.VISIBLE) {
                mb_llMoveBeat.setVisibility(View.VISIBLE);
            }
            mb_Player.pause();
            isPlaying = false;
            mb_btnPlay.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_guitar_player_play));
        }
    }

    /**
     * Hides the beat-step controls, starts playback, possibly after a countdown, and unpins
     * tickToTime so the timer follows the player again.
     */
    private void play() {
        if (mb_Player != null) {
            if (mb_llMoveBeat.getVisibility() == View.VISIBLE) {
                mb_llMoveBeat.setVisibility(View.INVISIBLE);
            }

            startPlayer();
            tickToTime = -1;
            mb_btnPlay.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_guitar_player_pause));
            myScrollView1.setMb_isTaunch(false);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 100);
        }

    }

    /**
     * With the countdown setting on, plays a four-count animation at one beat per count and leaves
     * the actual start to onCountDownEnd. Otherwise the player starts at once and isPlaying is
     * set.
     */
    private void startPlayer() {
        if (GuitarPlayControl.GuitarSetting.isDownCountEnabled) {
            if (mIsStartTillDowncountEnd) {
                if (countDownAnimation != null) {
                    countDownAnimation.cancel();
                }
                // One count lasts one beat at the tempo in force at the current play time, from
                // getCountDownAnimDuration.
                int interval = getCountDownAnimDuration();
                countDownAnimation =
                        new CountDownAnimation(mBtn_countDown, 4, interval);
                countDownAnimation.setCountDownListener(this);
                mBtn_countDown.setScaleX(0.5f);
                mBtn_countDown.setScaleY(0.5f);
                AnimationSet animationSet = new AnimationSet(false);
                // Each count grows from 0.1 to 3.5 times around its centre and brightens from 0.7
                // to 1 over interval - 1 ms. A 1 ms fade starting at interval then hides it before
                // the next count.
                Animation scaleInAnimation = new ScaleAnimation(0.1f, 3.5f, 0.1f, 3.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                Animation alphaInAnimation = new AlphaAnimation(0.7f, 1);
                scaleInAnimation.setDuration(interval - 1);
                alphaInAnimation.setDuration(interval - 1);
                animationSet.addAnimation(scaleInAnimation);
                animationSet.addAnimation(alphaInAnimation);

                Animation alphaOutAnimation = new AlphaAnimation(1, 0);
                alphaOutAnimation.setDuration(1);
                alphaOutAnimation.setStartOffset(interval);
                animationSet.addAnimation(alphaOutAnimation);
                animationSet.setFillAfter(true);
                countDownAnimation.setAnimation(animationSet);
                countDownAnimation.start(interval);
            } else {
                mb_Player.start();
                isPlaying = true;
            }
        } else {
            if (mb_Player != null) {
                mb_Player.start();
                isPlaying = true;
            }
        }
    }

    /**
     * 开始播放
     */
    private void startMedia(boolean delay) {
        // Starts playback from beat lastTimeIndex of the current track after the delay: 2000 ms on
        // first open, none after a rebuild. The seek and a fresh timer happen now; the start runs
        // later on the main thread, or waits for onResume if the screen was left. The track must
        // have a beat at lastTimeIndex.
        if (mb_Player != null) {
            if (mb_llMoveBeat.getVisibility() == View.VISIBLE) {
                mb_llMoveBeat.setVisibility(View.INVISIBLE);
            }
            tickToTime = -1;
            // The melody button is selected for any track but 0, the accompaniment button for
            // track 0.
            mBtn_xuanlv.setSelected(mb_tractIndex != 0);
            mBtn_banzou.setSelected(mb_tractIndex == 0);

            ArrayList<BeatEntity> beats = guitarPlayControl.getGpadEntity().getTrack_data()
                    .get(mb_tractIndex).getDecodedBeats();
            long time =
                    GuiPlayUtil.tickToTime(tempoForTickList, defaultQuarter,
                            beats.get(lastTimeIndex).beginTick);
            mb_Player.seekTo((int) (time / 1000));
            GuiPlayUtil.binarySearch(GuiPlayUtil.timeToTick(tempoForTickList, defaultQuarter, 27667200));
            // A timer a paused changeMidi restarted is cancelled, so only one runs. Because this
            // one is set, onResume will not start a second one after onCreate.
            pausePlayerTimer();
            mb_Timer = new Timer(true);
            mb_Timer.schedule(new MyTimerTask(), 0, SCROLLOW_TEST_TIME);
            // The pause icon shows at once, before the delayed start.
            mb_btnPlay.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_guitar_player_pause));

            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Left before the start, playback waits until the screen is back.
                    if (isPaused) {
                        mStartOnResume = true;
                    } else {
                        startPlayer();
                    }
                }
            }, delay ? 2000 : 0);
        }
    }

    /**
     * One beat in milliseconds at the score tempo in force at the current play time; the last
     * tempo_list entry whose tick is at or before the current tick wins. 120 bpm gives 60000 / 120
     * = 500 ms, and 90 gives 666 by integer division. With no entry at or before that tick, the
     * count is 200 ms. The tempo values come from the score and are not multiplied by mb_tempo.
     */
    private int getCountDownAnimDuration() {
        long playerPlayTime = GuitarPlayControl.getInstance().getPlayerPlayTime();
        Tempo t = null;
        GpadEntity gpadEntity = guitarPlayControl.getGpadEntity();
        gpadEntity.getTime_signature_list();
        int currentTick = GuiPlayUtil.timeToTick(tempoForTickList, defaultQuarter, playerPlayTime);
        List<Tempo> tempo_list = gpadEntity.getTempo_list();
        for (int j = 0; j < tempo_list.size(); j++) {
            Tempo tt = tempo_list.get(j);
            if (tt.getTick() <= currentTick) {
                t = tt;
            } else {
                break;
            }
        }
        return t == null ? 200 : 60000 / t.getTempo();
    }

    /**
     * 释放旧的播放器；reload为false时重新生成midi，否则用临时midi文件创建新的播放器
     */
    public void loadOrReloadForPlayer(boolean reload, final boolean isPlayerPlayingBeforeChangeMidi) {
        // The old player is stopped and released first, so at most one exists at a time.
        if (mb_Player != null) {
            mb_Player.stop();
            mb_Player.release();
            mb_Player = null;
        }
        if (!reload) {
            changeMidi();
        } else {
            try {
                // The player is built on the temporary file that changeMidi last wrote; prepare
                // blocks until it is ready.
                mb_Player = new MediaPlayer();
                mb_Player.setDataSource(midifileTemp);
                mb_Player.prepare();
                // Sets the seek bar range to the duration in milliseconds and, if the old player
                // was playing, restarts through startMedia with no delay from lastTimeIndex.
                mb_Player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mb_scoreSeekBar.setMax(mb_Player.getDuration());
                        if (isPlayerPlayingBeforeChangeMidi) {
                            startMedia(false);
                        }
                    }
                });
                // At the end of the file the position, scroll and pin go back to the start. With
                // isSheetLoopEnable set, playback begins again, with its countdown if that is on.
                mb_Player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        isPlaying = false;
                        mb_btnPlay.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                                R.drawable.ic_guitar_player_play));
                        mb_Player.seekTo(0);
                        myScrollView1.scrolloTo(0, 0);
                        tickToTime = -1;
                        if (GuitarPlayControl.GuitarSetting.isSheetLoopEnable) {
                            play();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the Timer's own thread, so it only sets data on views and leaves invalidation to
     * handler on the main thread.
     */
    public class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            if (mb_Player != null && !mIsInMidiChange) {
                try {
                    int currentPosition = mb_Player.getCurrentPosition();
                    mb_scoreSeekBar.setProgress(currentPosition);

                    // Player positions are in milliseconds and tick conversion works in
                    // microseconds, hence × 1000; a pinned tickToTime wins over the player.
                    long currentPlayTime = tickToTime == -1 && mb_Player != null ? currentPosition * 1000 : tickToTime;
                    guitarPlayControl.setPlayerPlayTime(currentPlayTime);

                    int currentTick = GuiPlayUtil.timeToTick(tempoForTickList, defaultQuarter, currentPlayTime);
                    mb_tickIndex = GuiPlayUtil.binarySearch(currentTick);

                    List<BeatEntity> beats = guitarPlayControl.getGpadEntity().getTrack_data()
                            .get(mb_tractIndex).getDecodedBeats();
                    // Repeat loop, only while sound is playing. When the current beat reaches or
                    // passes the B beat (getNextIndex), the player jumps back to the A beat
                    // (getPreIndex). With A at tick 960 and B at 3840, reaching the beat at 3840
                    // seeks to the time of tick 960 at the current speed.
                    if (mb_gpRepeatRect.isRepeat() && mb_tickIndex != -1 && mb_Player != null && mb_Player.isPlaying()) {
                        int nowTick = beats.get(mb_tickIndex).beginTick;
                        int nextTick = beats.get(mb_gpRepeatRect.getNextIndex()).beginTick;
                        if (nextTick <= nowTick) {
                            int preTick = beats.get(mb_gpRepeatRect.getPreIndex()).beginTick;
                            long preTime =
                                    GuiPlayUtil.tickToTime(tempoForTickList, defaultQuarter, preTick);
                            if (mb_Player != null) {
                                mb_Player.seekTo((int) (preTime / 1000));
                            }
                        }
                    }
                    // The highlight rectangles and tab view follow only a found beat; with -1 they
                    // keep what they last showed.
                    if (mb_tickIndex != -1) {
                        BeatEntity currentBeat = beats.get(mb_tickIndex);
                        mb_gpRect.setDataForTract(currentBeat);
                        mb_gpRepeatRect.setDataForTract(currentBeat);
                        // invalidate must run on the main thread, hence the message instead of a
                        // direct call.
                        handler.sendEmptyMessage(REFRESH_RECT);
                        if (isViewTouched) {
                            isViewTouched = false;
                        }
                        /* TAB View begin*/
                        mTabView.setmCurrentTickIndex(mb_tickIndex);
                        mTabView.setmCurrentPlayTime(currentPlayTime);
                        mTabView.calc(tempoForTickList);
                        // The tab view gets the beat, the exact play time and the tempo list, then
                        // computes its state here, off the main thread, before the redraw.
                        handler.sendEmptyMessage(REFRESH_TAB);
                        /* TAB View end  */
                    }
                } catch (final Exception e) {
                    // Failures are reported and logged from the main thread, unless the screen is
                    // already finishing.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            final String info = new Throwable(e).toString();
                            if (GuitarPlayActivity.this == null || GuitarPlayActivity.this.isFinishing()) {
                                return;
                            }
                            LibCrossedLogic.joinToBugreport2(GuitarPlayActivity.this, info);
                            Logger.ltf2("guitarplay", info);
                        }
                    });
                }
            }
        }
    }

    /**
     * Back first closes any open right panel and finishes the screen only when none is open.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mRightPanelManager.hasPanelVisible()) {
                mRightPanelManager.hideAll();
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onFailConnect() {
        showOnConnectState();
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    /**
     * The countdown has ended, so the player actually starts here.
     */
    @Override
    public void onCountDownEnd(CountDownAnimation animation) {
        if (mb_Player != null) {
            mb_Player.start();
        }
        isPlaying = true;
    }

    /**
     * 消息事件
     *
     * @param event
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEvent(Object event) {
        // EventBus delivers these on the main thread; success, broken link and failure all just
        // refresh the connection label.
        if (event instanceof OnSuccessEvent) {
            showOnConnectState();
        } else if (event instanceof OnConnectPipBroken) {
            showOnConnectState();
        } else if (event instanceof OnFailConnect) {
            showOnConnectState();
        }
    }

    /**
     * Posted through handler so the label changes on the main thread even when called from a
     * Bluetooth callback such as onFailConnect.
     */
    public void showOnConnectState() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (BlueToothControl.isBluetoothControlUsable()) {
                    mb_lblGuiPlayLink.setText(getResources().getString(R.string.str_connected));
                    mb_lblGuiPlayLink.setSelected(true);
                } else {
                    mb_lblGuiPlayLink.setText(getResources().getString(R.string.str_connect));
                    mb_lblGuiPlayLink.setSelected(false);
                }
            }
        });
    }

    @Override
    public int getCurrentModu() {
        return capo;
    }

    /**
     * Adds a capo step, clamps it to -12..12 and redraws the tab with it. The MIDI is rebuilt only
     * if the value changed: at 11 a step of 3 gives 12, and at 12 a further step leaves 12 and
     * skips the rebuild. While a rebuild is running it changes nothing and returns false.
     */
    @Override
    public boolean onModulationChange(int capoStep) {
        if (!mIsInMidiChange) {
            int tempCapo = this.capo;
            capo += capoStep;
            if (capo < -12) {
                capo = -12;
            }
            if (capo > 12) {
                capo = 12;
            }
            mTabView.setCapo(capo);
            if (tempCapo != capo) {      //相同音调不重新播放加载
                changeMidi();
            }
            return true;
        } else
            return false;
    }
}
