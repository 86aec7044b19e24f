/*
 * Draws note dots over the fretboard that TabViewBase renders and works out which lights to send
 * for the beat at the current playback time. The caller sets mCurrentPlayTime and
 * mCurrentTickIndex, then calls calc. calc turns the time into a tick, and _calc finds that tick's
 * beat and the next one. _calc then either stores their light lists for onDraw and requests a
 * redraw, or copies them with the capo applied and sends them through the Bluetooth control. While
 * playing, the send pass runs advanceTick ticks ahead of the displayed beat.
 */
package com.evtania.play.guitar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.evtania.confusion.entity.GuitarLight;
import com.evtania.entity.BeatEntity;
import com.evtania.entity.Tempo;
import com.evtania.entity.TrackPageEntity;
import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.lguitar.library.comm.Tools;
import com.evtania.util.GuitarLightPool;
import com.evtania.util.WindowSize;

import java.util.ArrayList;
import java.util.List;

import lib.tan8.util.ConfigUtil;
import lib.tan8.util.TanDebug;

public class TabView extends TabViewBase {

    /**
     * Lists that onDraw renders: filled dots for the current beat and outlined dots for the next.
     * _calc assigns them only on its display pass, and it sets nextString to null whenever no
     * following beat exists.
     */
    private ArrayList<GuitarLight> currentString;
    private ArrayList<GuitarLight> nextString;

    private Paint paintForW;
    private Paint paintForL;

    private TrackPageEntity currentTrackData;

    private GuitarPlayControl mPlay = GuitarPlayControl.getInstance();

    /** 播放时发送灯信号提前的tick量 */
    private int advanceTick;

    /**
     * -1 means not yet loaded; calc reads the value once from the play control's entity and reuses
     * it for every later conversion.
     */
    private int ticks_per_quarter = -1;

    public Boolean init = false;


    /** 当前播放时间 */
    public long mCurrentPlayTime;

    /**获取当前指针指向的下标*/
    public int mCurrentTickIndex = -1;

    /**
     * calc and onDraw do nothing while mCurrentTickIndex is -1, so the caller must set it to
     * another value for anything to be shown or sent.
     */
    public void setmCurrentPlayTime(long mCurrentPlayTime) {
        this.mCurrentPlayTime = mCurrentPlayTime;
    }

    public void setmCurrentTickIndex(int mCurrentTickIndex) {
        this.mCurrentTickIndex = mCurrentTickIndex;
    }


    public TabView(Context context) {
        super(context);
        init();
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /** 将List 转成 string */
    public static String list2String(ArrayList<GuitarLight> list) {
        String s = "";
        if (list != null && list.size() != 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("{");
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i) + "");
            }
            sb.append("}");
            s = sb.toString();
        }

        return s;
    }

    int DecNumber;

    /** 设置灯阵信号 */
    public static String setLight(int[][] light, boolean isCurrent) {
        // 设置点位的亮灭
        int start = 25;
        int end = 32;

        for (int j = 0; j < 6; j++) {
            String chord = DecTobin(isCurrent ? getCurrentViewPower()
                    : getNextViewPower(), 7);

            for (int i = start; i < end; i++) {
                String temp = chord.substring(i - start, i - start + 1);
                int PowerValue = Integer.valueOf(temp);

                light[i][j] = PowerValue;
            }
        }
        String string = "";
        for (int x = 0; x < 6; x++) {
            String ledString = "";
            for (int y = 0; y < 32; y++) {
                ledString += light[y][x];
            }
            string += Tools.b2h(ledString);
        }

        return string;
    }

    /** 初始化 */
    private void init() {
        paintForW = new Paint();
        paintForW.setColor(getResources().getColor(R.color.line_blue));
        paintForW.setAntiAlias(true);
        paintForW.setStyle(Paint.Style.STROKE);

        paintForL = new Paint();
        paintForL.setColor(getResources().getColor(R.color.line_blue));
        paintForL.setAntiAlias(true);

        paintForL.setStyle(Paint.Style.FILL_AND_STROKE);

        // The config value must parse as an int, otherwise parseInt throws during construction.
        advanceTick = Integer.parseInt(ConfigUtil.getInstance()
                .getStringConfig("guitar_play_advance_tick", "120"));

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's measure specs and always takes the screen width and the play
        // control's tab height.
        setMeasuredDimension(WindowSize.getScreamWidth(),
                GuitarPlayControl.getInstance().getTabViewH());

    }

    /** 画图 */
    @Override
    protected void onDraw(Canvas canvas) {
        // The base class draws the cached fretboard bitmap first, so the dots land on top of it
        // and use the tabPressX/tabPressY positions it filled in.
        super.onDraw(canvas);
        if (mCurrentTickIndex != -1) {
            try {
                if (currentString != null && !currentString.isEmpty()) {
                    for (int i = 0; i < currentString.size(); i++) {

                        GuitarLight tlspostion = currentString.get(i);
                        // The capo shifts every fret. The bounds check keeps the index within the
                        // 25 fret centres and 12 string slots.
                        int tfretIndex = tlspostion.fret + capo;
                        if (tfretIndex >=0 && tfretIndex < 25 && tlspostion.string < 12 && tlspostion.string > -1)
                            canvas.drawCircle(tabPressX[tfretIndex],
                                    tabPressY[tlspostion.string], dotSize,
                                    paintForL);
                    }
                }

                // Harmony tracks (flag 1) show no next-beat outlines. currentTrackData is set only
                // by _calc; any exception raised here is caught below and printed only in debug
                // builds.
                boolean singleBeat = currentTrackData.getIs_harmony() == 1;

                if (!singleBeat && nextString != null) {
                    for (int i = 0; i < nextString.size(); i++) {
                        GuitarLight nextlspostion = nextString.get(i);
                        int nfretIndex = nextlspostion.fret + capo;
                        if (nfretIndex >=0 && nfretIndex < 25 && nextlspostion.string < 6){
                        canvas.drawCircle(tabPressX[nfretIndex],
                                tabPressY[nextlspostion.string], dotSize + 1,
                                paintForW);

                        }
                    }
                }
            } catch (Exception e) {
                if (TanDebug.mIsDebug) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 设置下一拍的灯位
     */
    @Deprecated
    public void setNextString(ArrayList<GuitarLight> lspostion) {
        // Replaces the outline list directly, with no redraw request; the next _calc display pass
        // overwrites it.
        this.nextString = lspostion;
    }

    /** 根据当前播放时间计算灯位 */
    public void calc(List<Tempo> tempoForTickList) {

        if (mCurrentTickIndex != -1) {

            if (ticks_per_quarter == -1) {
                ticks_per_quarter = mPlay.getGpadEntity()
                        .getTicks_per_quarter();
            }

            long time = mCurrentPlayTime;

            int currentTick;

            currentTick = GuiPlayUtil.timeToTick(tempoForTickList, ticks_per_quarter, time);

            // While playing, the current tick only refreshes the display and a second pass at
            // currentTick + advanceTick sends the lights. For example, with tick 960 and advance
            // 120, beat 960 is drawn and beat 1080 is sent. When stopped, only the current tick is
            // sent and the display is left unchanged.
            _calc(currentTick, !GuitarPlayActivity.isPlaying);
            if (GuitarPlayActivity.isPlaying) {

                int calctick = currentTick + advanceTick;
                _calc(calctick, true);
            }

        }

    }


    /**
     * 计算当前拍和下一拍的灯信号
     *
     * @param tick         给定的tick
     * @param isSendLight  是否发送蓝牙
     */
    private void _calc(int tick, boolean isSendLight) {
        // The index from binarySearch is used directly with beats.get, so it must fall within the
        // decoded beat list.
        int currentTickIndex = GuiPlayUtil.binarySearch(tick);

        currentTrackData = mPlay.getCurrentTrackData();

        List<BeatEntity> beats = currentTrackData.getDecodedBeats();

        BeatEntity current_beat = beats.get(currentTickIndex);

        ArrayList<GuitarLight> _currentLight = current_beat.lights;

        ArrayList<GuitarLight> _nextLight = null;

        // When there is no following beat, nextString is cleared here on both passes, so a send
        // pass can also remove the drawn outlines.
        if ((currentTickIndex + 1) < beats.size()) {
            BeatEntity nextBeat = beats.get(currentTickIndex + 1);

            if (nextBeat != null) {
                _nextLight = nextBeat.lights;
            } else {
                nextString = null;
            }
        } else {
            nextString = null;
        }

        if (!isSendLight) {// 刷新显示
            // The display lists share the beat entities' own lists, not copies.
            this.currentString = _currentLight;
            this.nextString = _nextLight;

        }

        if (!isSendLight)
            postInvalidate();

        boolean singleBeat = currentTrackData.getIs_harmony() == 1;

        if (isSendLight) {// 发送蓝牙
            ArrayList<GuitarLight> currentLight_send = new ArrayList<GuitarLight>();

            ArrayList<GuitarLight> nextLight_send = new ArrayList<GuitarLight>();

            // Send lists are built from pooled GuitarLight objects with the capo already added to
            // the fret. Lights outside frets 0 to 31 or strings 0 to 5 are dropped.
            if (_currentLight != null) {
                for (int k = 0; k < _currentLight.size(); k++) {
                    GuitarLight tempObj = _currentLight.get(k);
                    int fretIndex = tempObj.fret + capo;

                    if (fretIndex > -1 && fretIndex < 32 && tempObj.string < 6 && tempObj.string > -1) {

                        GuitarLight tempOb = GuitarLightPool.getObject();
                        tempOb.fret = fretIndex;
                        tempOb.string = tempObj.string;
                        currentLight_send.add(tempOb);
                    }
                }
            }

            // As in onDraw, harmony tracks send an empty next-beat list.
            if (!singleBeat && _nextLight != null) {
                for (int k = 0; k < _nextLight.size(); k++) {
                    GuitarLight tempObj = _nextLight.get(k);

                    int fretIndex = tempObj.fret + capo;
                    if (fretIndex > -1 && fretIndex < 32 && tempObj.string < 6 && tempObj.string > -1) {


                        GuitarLight tempOb = GuitarLightPool.getObject();
                        tempOb.fret = fretIndex;
                        tempOb.string = tempObj.string;
                        nextLight_send.add(tempOb);
                    }
                }
            }

            getBTC().sendLight(currentLight_send, nextLight_send, false);

        }

    }


}
