/*
 * Shows a tool screen of common guitar chords: seven chord rows, one for each key from C to B, sit
 * under a two-page image banner that has dot indicators. setMidiList fills the per-key chord lists
 * before initTitleBanner reads the first C chord, and onStart loads those lists into the rows only
 * once. onStart binds the synthesizer service and onStop unbinds it. While bound, the service's
 * MIDI listener is given to every row. Tapping a chord sends a message to the shared handler,
 * which clears the highlight on the row tapped before and loads the banner images for the tapped
 * chord.
 */
package com.evtania.guitar.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.levien.synthesizer.android.SynthesizerService;
import com.levien.synthesizer.core.midi.MidiListener;
import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.bluetooth.BlueToothControl;
import com.evtania.guitar.solbevik.lguitar.library.comm.windowsHW;
import com.evtania.ui.base.BaseGuiToolActivity;
import com.evtania.util.DeviceUtils;
import com.evtania.util.WindowSize;
import com.solbevik.lguitar.music.activity.chord.Chord_MainActivity;
import com.solbevik.lguitar.music.activity.chord.view.ChordListView;
import com.solbevik.lguitar.music.activity.util.TGChordImpl1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lib.tan8.util.ScreenTools;

public class GuiToolCommonChord extends BaseGuiToolActivity implements View.OnClickListener {
    public static final int SEARCHBY_CHORDSELECTOR_DONE = 1;
    /**
     * Set only between onServiceConnected and onServiceDisconnected, and null otherwise.
     */
    protected SynthesizerService synthesizerService_;
    private AssetManager mb_assetManager;
    private ViewPager mb_pagerGuiToolChord;
    private ImageView mb_imvGuiToolChordType;
    private LinearLayout mb_layoutGuiToolDots;

    private ChordListView mb_chordListView1;
    private ChordListView mb_chordListView2;
    private ChordListView mb_chordListView3;
    private ChordListView mb_chordListView4;
    private ChordListView mb_chordListView5;
    private ChordListView mb_chordListView6;
    private ChordListView mb_chordListView7;

    /**
     * Holds the seven rows in key order C to B, the same order as listChordAll and strChordTitle.
     * The handler and setChordListView look up rows by this index.
     */
    private List<ChordListView> listChord = new ArrayList<ChordListView>();

    @Override
    public View setBodyView() {
        // The keep-screen-on flag is set before the layout is returned, so it covers the whole
        // time this screen is shown.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        windowsHW.instance(GuiToolCommonChord.this);// 初始化音乐 。

        mb_assetManager = getAssets();
        // Orientation and layout follow the same ScreenTools.isPhone test: tablets get landscape
        // and the _pad layout, phones get portrait.
        if (!ScreenTools.isPhone) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        View vRoot;
        if (!ScreenTools.isPhone) {// 如果是平板的话
            vRoot = inflater.inflate(R.layout.activity_guitool_commonchord_pad,
                    null);
        } else {
            vRoot = inflater.inflate(R.layout.activity_guitool_commonchord,
                    null);
        }
        return vRoot;
    }

    @Override
    public void init() {
        RelativeLayout layoutGuiToolChordTitle = (RelativeLayout) findViewById(R.id.layoutGuiToolChordTitle);
        mb_pagerGuiToolChord = (ViewPager) findViewById(R.id.pagerGuiToolChord);
        mb_imvGuiToolChordType = (ImageView) findViewById(R.id.imvGuiToolChordType);
        mb_layoutGuiToolDots = (LinearLayout) findViewById(R.id.layoutGuiToolDots);
        mb_imvGuiToolChordType.setOnClickListener(GuiToolCommonChord.this);// 改变和弦样式（分解/扫弦）

        mb_chordListView1 = (ChordListView) findViewById(R.id.chordListView1);
        mb_chordListView2 = (ChordListView) findViewById(R.id.chordListView2);
        mb_chordListView3 = (ChordListView) findViewById(R.id.chordListView3);
        mb_chordListView4 = (ChordListView) findViewById(R.id.chordListView4);
        mb_chordListView5 = (ChordListView) findViewById(R.id.chordListView5);
        mb_chordListView6 = (ChordListView) findViewById(R.id.chordListView6);
        mb_chordListView7 = (ChordListView) findViewById(R.id.chordListView7);

        listChord.add(mb_chordListView1);
        listChord.add(mb_chordListView2);
        listChord.add(mb_chordListView3);
        listChord.add(mb_chordListView4);
        listChord.add(mb_chordListView5);
        listChord.add(mb_chordListView6);
        listChord.add(mb_chordListView7);
        // Each row gets the same row count of 4.
        for (ChordListView chordListView : listChord) {
            chordListView.setRowNum(4);
        }
        setBaseToolTitle(R.string.fragment_tool_changyonghexian);

        // These three calls must stay in this order. initTitleBanner reads listChordC.get(0),
        // which is empty until setMidiList has run.
        setMidiList();
        setChordListView();
        initTitleBanner();

        final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        final int screenWidth = wm.getDefaultDisplay().getWidth();
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) layoutGuiToolChordTitle
                .getLayoutParams();
        // The banner height comes from the screen width. A 1280 px tablet gives 1280*3/5*2/3 = 512
        // px, and a 720 px phone gives 720*2/3 = 480 px.
        if (!ScreenTools.isPhone) {
            linearParams.height = (screenWidth * 3 / 5 * 2) / 3;
        } else {
            linearParams.height = screenWidth * 2 / 3;
        }
        layoutGuiToolChordTitle.setLayoutParams(linearParams);
        mb_pagerGuiToolChord
                .setOnPageChangeListener(new MyOnPageChangeListener());
        // The listener is attached before the adapter, so the dot indicators are ready before any
        // page is shown.
        mb_pagerGuiToolChord.setAdapter(new TitlePageAdapter());
    }

    private void setChordListView() {
        // Row i gets index i, its place in listChord and listChordAll. Every row shares one
        // handler, which reads the row index back from the message to find both the row and its
        // chord list.
        for (int i = 0; i < listChord.size(); i++) {
            listChord.get(i).setHandlerForCusChord(handler);
            listChord.get(i).setIndexCusChord(i);
        }
    }

    /**
     * 设置和琴弦时值
     *
     * @param time
     */
    private void setChordTime(int time) {
        for (int i = 0; i < listChord.size(); i++) {
            // Applies the same play time to all seven rows. onClick sets it to 30 or 300.
            listChord.get(i).setPlayTime(time);
        }
    }

    /**
     * 设置初始化Banner
     */
    private void initTitleBanner() {
        // Exactly two banner pages are created, and addDoc creates two dots to match.
        // onPageSelected indexes mb_dots by position modulo mb_tabList.size(), so the two counts
        // must stay equal.
        mb_tabList.add(new ImageView(this));
        mb_tabList.add(new ImageView(this));
        setBannerViewList(listChordC.get(0).getName());
        addDoc();
    }

    private void addDoc() {
        // Each dot is an 8 dp square with 2 dp margins on each side. Only the first dot starts
        // white, matching page 0, which is shown at start.
        for (int i = 0; i < 2; i++) {
            View view = new View(this);
            int width = WindowSize.dip2px(8);
            int margin = WindowSize.dip2px(2);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
            params.setMargins(margin, 0, margin, 0);
            if (i == 0) {
                view.setBackgroundResource(R.drawable.ic_point_white);
            } else {
                view.setBackgroundResource(R.drawable.dot_normal);
            }
            mb_dots.add(view);
            mb_layoutGuiToolDots.addView(view, params);
        }
    }

    @SuppressLint("NewApi")
    private void setBannerViewList(String diao) {
        try {
            // Images are read from assets by chord name plus page number. For "Am" these are
            // cus_chord/Am1.jpg and cus_chord/Am2.jpg.
            Drawable da1 = Drawable.createFromStream(
                    mb_assetManager.open("cus_chord/" + diao + "1" + ".jpg"),
                    null);
            Drawable da2 = Drawable.createFromStream(
                    mb_assetManager.open("cus_chord/" + diao + "2" + ".jpg"),
                    null);

            // API 16 and above use setBackground, and older devices fall back to
            // setBackgroundDrawable.
            if (DeviceUtils.hasJellyBean()) {
                mb_tabList.get(0).setBackground(da1);
                mb_tabList.get(1).setBackground(da2);
            } else {
                mb_tabList.get(0).setBackgroundDrawable(da1);
                mb_tabList.get(1).setBackgroundDrawable(da2);
            }
            // Returns the pager to the first image each time a new chord is loaded.
            mb_pagerGuiToolChord.setCurrentItem(0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private List<TGChordImpl1> listChordC = new ArrayList<TGChordImpl1>();// C调Chord集合
    private List<TGChordImpl1> listChordD = new ArrayList<TGChordImpl1>();// D调Chord集合
    private List<TGChordImpl1> listChordE = new ArrayList<TGChordImpl1>();// E调Chord集合
    private List<TGChordImpl1> listChordF = new ArrayList<TGChordImpl1>();// F调Chord集合
    private List<TGChordImpl1> listChordG = new ArrayList<TGChordImpl1>();// G调Chord集合
    private List<TGChordImpl1> listChordA = new ArrayList<TGChordImpl1>();// A调Chord集合
    private List<TGChordImpl1> listChordB = new ArrayList<TGChordImpl1>();// B调Chord集合

    /**
     * Filled in key order C, D, E, F, G, A, B. A row index from the handler selects a key here,
     * and a chord index then selects the chord within it.
     */
    private List<List<TGChordImpl1>> listChordAll = new ArrayList<List<TGChordImpl1>>();// 全部Chord集合

    private String[] strChordTitle = new String[]{"C", "D", "E", "F", "G",
            "A", "B"};

    /**
     * 常用和弦集合创建
     */
    private void setMidiList() {
        // Each key has seven chords. Each chord has six fret values, which getChordImpl stores at
        // string positions 0 to 5.
        listChordC.add(getChordImpl("C", new int[]{0, 1, 0, 2, 3, -1}));
        listChordC.add(getChordImpl("Dm", new int[]{1, 3, 2, 0, -1, -1}));
        listChordC.add(getChordImpl("Em", new int[]{0, 0, 0, 2, 2, 0}));
        listChordC.add(getChordImpl("F", new int[]{1, 1, 2, 3, 3, 1}));
        listChordC.add(getChordImpl("G", new int[]{3, 0, 0, 0, 2, 3}));
        listChordC.add(getChordImpl("Am", new int[]{0, 1, 2, 2, 0, -1}));
        listChordC.add(getChordImpl("Bdim", new int[]{1, 3, 4, 0, 2, -1}));

        listChordD.add(getChordImpl("D", new int[]{2, 3, 2, 0, -1, -1}));
        listChordD.add(getChordImpl("Em", new int[]{0, 0, 0, 2, 2, 0}));
        listChordD.add(getChordImpl("F#m", new int[]{2, 2, 2, 4, 4, 2}));
        listChordD.add(getChordImpl("G", new int[]{3, 0, 0, 0, 2, 3}));
        listChordD.add(getChordImpl("A", new int[]{0, 2, 2, 2, 0, -1}));
        listChordD.add(getChordImpl("Bm", new int[]{2, 3, 4, 4, 2, -1}));
        listChordD.add(getChordImpl("C#dim", new int[]{0, 2, 0, 2, 4, -1}));

        listChordE.add(getChordImpl("E", new int[]{0, 0, 1, 2, 2, 0}));
        listChordE.add(getChordImpl("F#m", new int[]{2, 2, 2, 4, 4, 2}));
        listChordE.add(getChordImpl("G#m", new int[]{4, 4, 4, 6, 6, 4}));
        listChordE.add(getChordImpl("A", new int[]{0, 2, 2, 2, 0, -1}));
        listChordE.add(getChordImpl("B", new int[]{2, 4, 4, 4, 2, -1}));
        listChordE.add(getChordImpl("C#m", new int[]{4, 5, 6, 6, 4, -1}));
        listChordE.add(getChordImpl("D#dim", new int[]{2, 4, 2, 1, -1, -1}));

        listChordF.add(getChordImpl("F", new int[]{1, 1, 2, 3, 3, 1}));
        listChordF.add(getChordImpl("Gm", new int[]{3, 3, 3, 5, 5, 3}));
        listChordF.add(getChordImpl("Am", new int[]{0, 1, 2, 2, 0, -1}));
        listChordF.add(getChordImpl("Bb", new int[]{1, 3, 3, 3, 1, -1}));
        listChordF.add(getChordImpl("C", new int[]{0, 1, 0, 2, 3, -1}));
        listChordF.add(getChordImpl("Dm", new int[]{1, 3, 2, 0, -1, -1}));
        listChordF.add(getChordImpl("Edim", new int[]{-1, -1, 0, 2, 1, 0}));

        listChordG.add(getChordImpl("G", new int[]{3, 0, 0, 0, 2, 3}));
        listChordG.add(getChordImpl("Am", new int[]{0, 1, 2, 2, 0, -1}));
        listChordG.add(getChordImpl("Bm", new int[]{2, 3, 4, 4, 2, -1}));
        listChordG.add(getChordImpl("C", new int[]{0, 1, 0, 2, 3, -1}));
        listChordG.add(getChordImpl("D", new int[]{2, 3, 2, 0, -1, -1}));
        listChordG.add(getChordImpl("Em", new int[]{0, 0, 0, 2, 2, 0}));
        listChordG.add(getChordImpl("F#dim", new int[]{2, 1, 2, 4, -1, -1}));

        listChordA.add(getChordImpl("A", new int[]{0, 2, 2, 2, 0, -1}));
        listChordA.add(getChordImpl("Bm", new int[]{2, 3, 4, 4, 2, -1}));
        listChordA.add(getChordImpl("C#m", new int[]{4, 5, 6, 6, 4, -1}));
        listChordA.add(getChordImpl("D", new int[]{2, 3, 2, 0, -1, -1}));
        listChordA.add(getChordImpl("E", new int[]{0, 0, 1, 2, 2, 0}));
        listChordA.add(getChordImpl("F#m", new int[]{2, 2, 2, 4, 4, 2}));
        listChordA.add(getChordImpl("G#dim", new int[]{4, 0, 1, 0, 2, 4}));

        listChordB.add(getChordImpl("B", new int[]{2, 4, 4, 4, 2, -1}));
        listChordB.add(getChordImpl("C#m", new int[]{4, 5, 6, 6, 4, -1}));
        listChordB.add(getChordImpl("D#m", new int[]{2, 4, 3, 1, -1, -1}));
        listChordB.add(getChordImpl("E", new int[]{0, 0, 1, 2, 2, 0}));
        listChordB.add(getChordImpl("F#", new int[]{2, 2, 3, 4, 4, 2}));
        listChordB.add(getChordImpl("G#m", new int[]{4, 4, 4, 6, 6, 4}));
        listChordB.add(getChordImpl("A#dim", new int[]{0, 2, 3, 2, 1, -1}));

        listChordAll.add(listChordC);
        listChordAll.add(listChordD);
        listChordAll.add(listChordE);
        listChordAll.add(listChordF);
        listChordAll.add(listChordG);
        listChordAll.add(listChordA);
        listChordAll.add(listChordB);
    }

    /**
     * 和弦集合创建
     *
     * @param name
     * @param datas
     * @return
     */
    private TGChordImpl1 getChordImpl(String name, int[] datas) {
        // The chord is built with 6, and each data array also has six entries. addFretValue
        // receives index i and the value datas[i] unchanged, including any -1.
        TGChordImpl1 chordImpl = new TGChordImpl1(6);
        chordImpl.setName(name);
        for (int i = 0; i < datas.length; i++) {
            chordImpl.addFretValue(i, datas[i]);
        }
        return chordImpl;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The bind here is paired with the unbind in onStop, so the service is bound again each
        // time the screen becomes visible. Chord_MainActivity.midiRunning is a static flag that is
        // true only between onStart and onStop.
        windowsHW.refesh();
        Chord_MainActivity.midiRunning = true;
        bindService(new Intent(this, SynthesizerService.class),
                synthesizerConnection_, Context.BIND_AUTO_CREATE);
        // isInto starts true and is cleared here, so the chord rows are filled only on the first
        // start. Later restarts keep the rows as they are.
        if (isInto) {
            isInto = false;
            updateChord_BySelector(mb_chordListView1, listChordC, 0);
            updateChord_BySelector(mb_chordListView2, listChordD, 1);
            updateChord_BySelector(mb_chordListView3, listChordE, 2);
            updateChord_BySelector(mb_chordListView4, listChordF, 3);
            updateChord_BySelector(mb_chordListView5, listChordG, 4);
            updateChord_BySelector(mb_chordListView6, listChordA, 5);
            updateChord_BySelector(mb_chordListView7, listChordB, 6);
        }
    }

    private void updateChord_BySelector(ChordListView mb_chordListView,
                                        List<TGChordImpl1> chordList, int index) {
        // The title list holds only the key letter for this row, for example index 3 gives "F".
        List<String> mList = new ArrayList<String>();
        mList.add(strChordTitle[index]);
        mb_chordListView.refesh(chordList, mList, true);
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
        BlueToothControl.getInstance().sendResetLeds();
    }

    private ServiceConnection synthesizerConnection_ = new ServiceConnection() {
        @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            SynthesizerService.LocalBinder binder = (SynthesizerService.LocalBinder) service;
            synthesizerService_ = binder.getService();
            onSynthConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Runs before the field is cleared, because onSynthDisconnected reads
            // synthesizerService_.
            onSynthDisconnected();
            synthesizerService_ = null;
        }
    };

    private void onSynthConnected() {
        MidiListener synthMidi = synthesizerService_.getMidiListener();
        // Sends a program change on channel 0 before the listener is handed to the rows.
        synthesizerService_.getMidiListener().onProgramChange(0, 11);
        // All seven rows share one MidiListener instance from the service.
        mb_chordListView1.setMidiListener(synthMidi);
        mb_chordListView2.setMidiListener(synthMidi);
        mb_chordListView3.setMidiListener(synthMidi);
        mb_chordListView4.setMidiListener(synthMidi);
        mb_chordListView5.setMidiListener(synthMidi);
        mb_chordListView6.setMidiListener(synthMidi);
        mb_chordListView7.setMidiListener(synthMidi);
    }

    private void onSynthDisconnected() {
        synthesizerService_.setMidiListener(null);
    }

    private List<ImageView> mb_tabList = new ArrayList<ImageView>();
    private ArrayList<View> mb_dots = new ArrayList<View>();

    /**
     * Banner适配器
     */
    private class TitlePageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mb_tabList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the ImageView objects themselves, so an identity check is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same two ImageView instances are reused for every page. instantiateItem attaches
            // one to the pager, and destroyItem detaches it.
            ImageView imageView = mb_tabList.get(position);
            container.addView(imageView);
            return mb_tabList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mb_tabList.get(position));
        }
    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // With two banner pages, position 0 maps to dot 0 and position 1 maps to dot 1. The
            // new dot turns white before the old one turns normal, so reselecting the same page
            // would end up showing it as normal.
            int resultPosition = position % mb_tabList.size();
            mb_dots.get(resultPosition).setBackgroundResource(
                    R.drawable.ic_point_white);
            mb_dots.get(mb_oldPosition)
                    .setBackgroundResource(R.drawable.dot_normal);
            currentItem = position;
            mb_oldPosition = resultPosition;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    }

    private int mb_oldPosition = 0;// 记录上一次点的位置
    private int currentItem = 0; // 当前页面

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imvGuiToolChordType) {
            // mb_plaType starts at 1, so the first tap switches to 2 with a play time of 30 and
            // the saoxian icon. The next tap returns to 1 with 300 and the fenjie icon.
            if (mb_plaType == 1) {
                mb_plaType = 2;
                setChordTime(30);
                mb_imvGuiToolChordType
                        .setImageResource(R.drawable.ic_chord_saoxian);
            } else {
                mb_plaType = 1;
                setChordTime(300);
                mb_imvGuiToolChordType
                        .setImageResource(R.drawable.ic_chord_fenjie);
            }
        }
    }

    /**
     * 协议播放 1 分解 2 扫弦
     */
    private int mb_plaType = 1;
    private int indexToLin = -1;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message holds an int array: element 0 is the row index and element 1 is the
            // chord index within that row's key list.
            int[] date = (int[]) msg.obj;
            int index = date[0];
            // Only the previously tapped row has its highlight cleared, and only when it differs
            // from the new row. Tapping within the same row leaves that row to handle its own
            // highlight.
            if (indexToLin != -1) {// 之前的不为空
                if (indexToLin != date[0]) {
                    listChord.get(indexToLin).setNowClick(-1);
                    listChord.get(indexToLin).invalidate();
                }

            }
            indexToLin = index;
            // Loads the banner images for the tapped chord by looking up its name through
            // listChordAll.
            setBannerViewList(listChordAll.get(date[0]).get(date[1])
                    .getName());
            super.handleMessage(msg);
        }
    };

    private boolean isInto = true;


}
