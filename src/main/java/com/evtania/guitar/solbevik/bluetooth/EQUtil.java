/*
 * Drives a fretboard light show from live audio: a daemon timer calls sendEQ every SEND_TIME
 * milliseconds. sendEQ takes the amplitude array from TunerInfo, keeps one band of it, and turns
 * that band into on/off states for 150 shared GuitarLight objects. isLightModePinpu picks the
 * renderer: doPinppu gives each fret a slice and lights strings by its level, while doVolume
 * samples six slices and draws one bar per string. Both renderers keep held levels in lastList and
 * timeList so that lights fall away gradually. Each tick posts the lights on the EventBus, and
 * sends them over Bluetooth when isSendEQ is set; settings live in static fields that are loaded
 * from and saved through SPUtil.
 */
package com.evtania.guitar.solbevik.bluetooth;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.evtania.confusion.entity.EqMessage;
import com.evtania.confusion.entity.GuitarLight;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.ChordListenerDelegate;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.TuneListener;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.TunerInfo;
import com.evtania.util.SPUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import lib.tan8.util.CommonConstant;

public class EQUtil {

    /**
     * Timer period in milliseconds between sendEQ calls, so about ten updates a second.
     */
    private final int SEND_TIME = 100;

    public static final boolean DEFAULT_LIGHT_MODE = true;
    public static final boolean DEFAULT_STYLE_MODE = false;
    public static final boolean DEFAULT_ORIETATION_MODE = false;
    public static final float DEFAULT_DISMISS_SPEED = 10;
    public static final String STR_LIGHT_MODE = "STR_LIGHT_MODE";
    public static final String STR_LIGHT_ORIETATION = "STR_LIGHT_ORIETATION";
    public static final String STR_LIGHT_WINDOW = "STR_LIGHT_WINDOW";
    public static final String STR_LIGHT_STYLE = "STR_LIGHT_STYLE";
    public static final String STR_LIGHT_DISMISS_SPEED = "DEFAULT_DISMISS_SPEED";

    /**
     * Puts orientation, mode, style and fall speed back to their defaults in memory only; nothing
     * is written to preferences and WINDOWSIZE keeps its value.
     */
    public static void resetEQ() {
        isLightStartLeft = DEFAULT_ORIETATION_MODE;
        isLightModePinpu = DEFAULT_LIGHT_MODE;
        isLightStyleClassic = DEFAULT_STYLE_MODE;
        dismissSpeed = DEFAULT_DISMISS_SPEED;
    }

    private static EQUtil eqUtil;
    private static TuneListener tuneListener;

    private static SharedPreferences prefs;
    private static int sampleSize = 4000;
    /**
     * Lower band edge in Hz; sendEQ overwrites it on each tick with 150 for a ukulele and 100
     * otherwise.
     */
    private static int frequecyMin = 150;
    //6弦基频最大求
    private static int frequecyMax = 500;

    /**
     * Width of the level window: a clamped level is divided by it to get a rate from 0 to 1, so a
     * larger window needs louder sound to light the same amount.
     */
    public static int WINDOWSIZE = 30;
    public static int mWindowRangeMin = 0;
    /**
     * Computed once at class load as 0 + 30, and nothing in this class reassigns it; with
     * WINDOWSIZE 60, a 0 dB level still clamps to 30 and gives rate 0.5.
     */
    public static int mWindowRangeMax = mWindowRangeMin + WINDOWSIZE;

    //灯光起始方向
    private static boolean isLightStartLeft = DEFAULT_ORIETATION_MODE;
    //模式
    private static boolean isLightModePinpu = DEFAULT_LIGHT_MODE;
    //风格
    private static boolean isLightStyleClassic = DEFAULT_STYLE_MODE;

    /**
     * Must be true before startEQ will start the timer.
     */
    private boolean isOpenEQ = false;
    /**
     * Gates only the Bluetooth send in sendEQ; the EventBus post happens either way.
     */
    private boolean isSendEQ = false;
    private Timer mb_Timer;


    /**
     * Held level per slot. In volume mode the first six entries hold fret heights, one per string;
     * in frequency mode 25 entries hold clamped dB levels, one per fret.
     */
    private List<Float> lastList = new ArrayList<>();
    /**
     * Ticks each slot has been falling, kept parallel to lastList; 0 means the level was just
     * refreshed.
     */
    private List<Integer> timeList = new ArrayList<>();
    /**
     * 150 lights, created once and rewritten on every tick; the light for fret f and string s sits
     * at index f*6+s.
     */
    ArrayList<GuitarLight> guitarLights = new ArrayList<>();

    private EQUtil() {
        for (int i = 0; i < 25; i++) {
            for (int j = 0; j < 6; j++) {
                GuitarLight guitarLight = new GuitarLight();
                guitarLight.fret = i;
                guitarLight.string = j;
                guitarLights.add(guitarLight);
            }
        }
    }


    /**
     * Lazily builds the singleton together with the shared TuneListener, preferences and
     * TunerInfo, then loads saved settings.
     */
    public static EQUtil instance() {
        if (eqUtil == null) {
            eqUtil = new EQUtil();
            tuneListener = new TuneListener();
            prefs = PreferenceManager
                    .getDefaultSharedPreferences(ChordListenerDelegate.ContextKeeper.getContext());
            TunerInfo.instance();
            initFromSp();

        }
        return eqUtil;
    }


    public static TuneListener getTuneListener() {
        // Ensures the listener exists before it is returned.
        instance();
        return tuneListener;
    }


    public void startEQ() {
        if (tuneListener != null) {
            // Requires isOpenEQ and no running timer, so repeated calls don't stack timers; the
            // first sendEQ runs at once on the daemon timer thread.
            if (mb_Timer == null && isOpenEQ) {
                tuneListener.startListen();
                mb_Timer = new Timer(true);
                mb_Timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        sendEQ();
                    }
                }, 0, SEND_TIME);
            }

        }

    }

    public void stopEQ() {
        if (tuneListener != null) {
            tuneListener.stopListen();
            if (mb_Timer != null) {
                // A cancelled Timer can't be rescheduled, so it is dropped and a later startEQ
                // creates a new one.
                mb_Timer.cancel();
                mb_Timer = null;
            }
        }
    }

    public ArrayList<GuitarLight> getLights() {
        return guitarLights;
    }

    public static int frequencyToIndex(int frequency) {
        // Integer math truncates: 500 gives 64, 100 gives 12 (12.8 truncated) and 150 gives 19.
        return frequency * 512 / 4000;
    }

    public void sendEQ(){
        float []amplitudes = TunerInfo.instance().getAmplitudes();
        if (amplitudes == null) {
            return;
        }
        frequecyMin =  CommonConstant.isCurrentUkelili()?150:100;
        int max_length = Math.min(amplitudes.length, frequencyToIndex(frequecyMax));
        // Both band edges are halved after conversion. For a guitar with at least 64 amplitudes
        // the slice is indices 6 to 31 (26 values); for a ukulele it is 9 to 31 (23 values).
        max_length /=2;
        int min_length = frequencyToIndex(frequecyMin);
        min_length/=2;
        if (amplitudes.length < min_length)
            return;
        List<Float> subData = new ArrayList<>();
        for (int i = min_length; i < max_length; i++) {
            subData.add(amplitudes[i]);
        }
        if (isLightModePinpu()) {
            doPinppu(subData);
        } else {
            doVolume(subData);
        }
        // The message carries the same list instance that the next tick rewrites.
        EqMessage eqMessage = new EqMessage();
        eqMessage.lights = guitarLights;
        EventBus.getDefault().post(eqMessage);
        if (BlueToothControl.isBluetoothControlUsable()) {
            if (isSendEQ) {
                BlueToothControl.getInstance().sendLightSelectable(guitarLights, null);

            }


        }


    }

    /**
     * Zeroes every held level and fall counter without resizing the lists, because the two modes
     * store values on different scales and a leftover peak would otherwise decay on the wrong one.
     */
    public void onChangeMode() {
        if (lastList != null) {
            for (int i = 0; i < lastList.size(); i++) {
                lastList.set(i, 0F);
            }
        }
        if (timeList != null) {
            for (int i = 0; i < timeList.size(); i++) {
                timeList.set(i, 0);
            }
        }

    }



    private void doVolume(List<Float> lst) {
        // 图谱
        int xLength = CommonConstant.isCurrentUkelili() ? 4 : 6; // x轴元素个数
        int xLength_6 = 6;
        int yLength = CommonConstant.isCurrentUkelili() ? 17 : 25;
        int yLength_25 = 25;
        double g = CommonConstant.isCurrentUkelili() ? dismissSpeed*(1.5) : dismissSpeed; // 重力加速度
        // Grows the history to at least six slots; from an empty list j is 0, so six zero entries
        // are added.
        if (lastList.size() < xLength_6) {
            int j = lastList.size() - 1;
            j = Math.max(0, j);
            for (int i = j; i < xLength_6; i++) {
                timeList.add(i, 0);
                lastList.add(i, 0F);
            }
        }
        // With 26 samples the step is 4, so the strings read samples 0, 4, 8, 12, 16 and 20.
        int step = lst.size() / xLength_6;
        for (int i = 0; i < xLength_6; i++) {
            float amplitude = lst.get(i * step);
            float currentFb = hzToFb(amplitude);
            // Shifts the dB level up by mWindowRangeMax and clamps it into [mWindowRangeMin,
            // mWindowRangeMax]: 0 dB becomes 30, about -6 dB about 24, and an amplitude of 0 (log
            // is negative infinity) becomes 0.
            currentFb = Math.max(mWindowRangeMax + currentFb, mWindowRangeMin);
            currentFb = Math.min(currentFb, mWindowRangeMax);

            float rate = Math.min(currentFb / WINDOWSIZE, 1);
            // Target height in frets: rate 1 gives 25, and about 24/30 gives about 20.
            temp[i] = yLength_25 * rate;
        }
        // Only the instrument's strings get peak-hold updates; on a ukulele, slots 4 and 5 keep
        // what they held.
        for (int stringIndex = 0; stringIndex < xLength; stringIndex++) {
            float lastfret = lastList.get(stringIndex) ;
            int time = timeList.get(stringIndex) ;

            if (lastfret <= temp[stringIndex]) {// 当前声音大于历史最大图谱
                lastList.set(stringIndex, temp[stringIndex]);
                timeList.set(stringIndex, 0);
            } else {// 当前音小于历史图谱
                // A lower reading doesn't replace the peak. Instead the peak drops by 0.5*g*t*t
                // with t = 0.1*(ticks+1), so with g 10 it drops 0.05, then 0.2 more, then 0.45
                // more; it can go below zero until a new reading resets it.
                float v = 0.1F ;
                float t = v * (time + 1);
                float fbfalled = (float) (lastfret - 0.5 * g
                        * t * t);
                lastList.set(stringIndex, fbfalled);
                timeList.set(stringIndex, time + 1);// 记录图谱下落多久
            }
        }

        // 画图
        for (int j = 0; j < xLength_6; j++) {
            Float currentPinpuValue = lastList.get(j);
            // A height of 25 gives valueIndex 0 and lights frets 1 to 24, and a height near 20
            // lights frets 6 to 24; a height of 0 or below lights nothing, so bars grow from fret
            // 24 toward fret 0.
            int valueIndex = (int) (yLength_25 - currentPinpuValue);
            for (int i = 0; i < yLength_25; i++) {
                GuitarLight guitarLight = guitarLights.get(i * xLength_6 + j);

                // A ukulele lights only its own strings; the others stay dark.
                guitarLight.isEnable = j < xLength && i > valueIndex  ;
            }
        }
    }

    /**
     * Latest target height per string, written and read within one doVolume call.
     */
    private float []temp = new float[6];

    /**
     * 频点
     */
    private void doPinppu(List<Float> lst) {
        // Frequency mode: each fret takes one sample, with the lowest slice on the highest fret,
        // and lights as many strings as its level allows.
        int xLength = CommonConstant.isCurrentUkelili() ? 4 : 6; // x轴元素个数
        int xLength_6 = 6;
        int yLength = CommonConstant.isCurrentUkelili() ? 17 : 25;
        int yLength_25 = 25;
        double g = CommonConstant.isCurrentUkelili() ? dismissSpeed*(1.5) : dismissSpeed; // 重力加速度
        int stringIndex = 0;
        double rateMin = 1d / xLength;
        // Step is 1 for both instruments (26/25 and 23/17), so the frets take consecutive samples
        // from the start of lst.
        int step = lst.size() / yLength;
        for (int i = 0; i < yLength; i++) {
            float amplitude = lst.get(i * step);
            // For a guitar, sample 0 goes to fret 24 and sample 24 to fret 0; a ukulele fills
            // frets 16 down to 0, and this method never writes frets 17 to 24.
            int fret = (yLength  - 1 - i);
            float currentFb = hzToFb(amplitude);
            currentFb = Math.max(mWindowRangeMax + currentFb, mWindowRangeMin);
            currentFb = Math.min(currentFb, mWindowRangeMax);

            float rate = Math.min(currentFb / WINDOWSIZE, 1);
            // Each 1/xLength of rate adds one lit string, truncated: a guitar at rate 0.8 gets 4
            // strings, and at rate 1 all 6.
            stringIndex = (int) Math.min(xLength, rate / rateMin);

            // History is compared only once the lists hold exactly 25 entries; before that each
            // level is appended, so on an empty guitar history the first tick fills all 25 and
            // decay starts on the next tick.
            if (lastList.size() == yLength_25) {
                float lastfret = lastList.get(fret);
                int time = timeList.get(fret);

                if (lastfret <= currentFb) {// 当前声音大于历史最大频点
                    lastList.set(fret, currentFb);
                    timeList.set(fret, 0);
                } else {// 当前音小于历史频点
                    float v = 0.1F ;
                    float t = v * (time + 1);
                    float fbfalled = (float) (lastfret - 0.5 * g
                            * t * t);
                    // While falling, the string count follows the decayed level; a negative level
                    // gives a negative count and no lit string.
                    float _rate = Math.min(fbfalled / WINDOWSIZE, 1);
                    stringIndex = (int) Math.min(xLength, _rate / rateMin);
                    lastList.set(fret, fbfalled);
                    timeList.set(fret, time + 1);// 记录频点下落多久
                }
            } else {
                lastList.add(currentFb);
                timeList.add(0);
            }

            int start;
            int end;
            int offset = fret * xLength_6;
            // Left start lights the last stringIndex strings of the instrument (a guitar with 4
            // lights strings 2 to 5); otherwise strings 0 to stringIndex-1 are lit.
            if (isLightStartLeft()) {
                start = offset + xLength - stringIndex;
                end = offset + xLength;
            } else {
                start = offset + 0;
                end = offset + stringIndex;
            }

            for (int j = 0; j < xLength_6; j++) {
                int index = offset + j;
                GuitarLight guitarLight = guitarLights.get(index);
                if (j < xLength) {
                    guitarLight.isEnable = index >= start && index < end  ;
                } else {
                    guitarLight.isEnable = false;
                }

            }
        }
    }

    // 频率值换算为分贝值
    private float hzToFb(float amplitude) {
        // An amplitude of 2 gives 0 dB, and 1 gives about -6 dB.
        return (float) (20 * Math.log10(amplitude / 2 / 1.0000000000000584));
    }


    public boolean isOpenEQ() {
        return isOpenEQ;
    }

    public void setOpenEQ(boolean isOpenEQ) {
        // Setting true while already open stops the listener and the timer, so a following startEQ
        // restarts them; setting false leaves a running timer alone.
        if (this.isOpenEQ && isOpenEQ) {
            stopEQ();
        }
        this.isOpenEQ = isOpenEQ;
    }

    public boolean isSendEQ() {
        return isSendEQ;
    }

    public void setSendEQ(boolean isSendEQ) {
        this.isSendEQ = isSendEQ;
    }


    /**
     * These setters update the static field and save it at once, so initFromSp restores the choice
     * on the next start.
     */
    public static void setIsLightStartLeft(boolean isLightStartLeft) {
        EQUtil.isLightStartLeft = isLightStartLeft;
        SPUtil.putBoolean(STR_LIGHT_ORIETATION, EQUtil.isLightStartLeft);
    }

    public static void setIsLightModePinpu(boolean isLightModePinpu) {
        EQUtil.isLightModePinpu = isLightModePinpu;
        SPUtil.putBoolean(STR_LIGHT_MODE, EQUtil.isLightModePinpu);
        // Clears the held levels because the new mode reads them on another scale.
        instance().onChangeMode();
    }

    public static void setIsLightStyleClassic(boolean isLightStyleClassic) {
        EQUtil.isLightStyleClassic = isLightStyleClassic;
        SPUtil.putBoolean(STR_LIGHT_STYLE, EQUtil.isLightStyleClassic);
    }

    public static boolean isLightStartLeft() {
        return isLightStartLeft;
    }

    public static boolean isLightModePinpu() {
        return isLightModePinpu;
    }

    public static boolean isLightStyleClassic() {
        return isLightStyleClassic;
    }

    static float dismissSpeed = DEFAULT_DISMISS_SPEED;
    private static float sensitivity = 10F;

    /**
     * Sets g for the decay; the ukulele renderers use 1.5 times this value.
     */
    public static void setDismissSpeed(float dismiss) {
        EQUtil.dismissSpeed =  dismiss;
        SPUtil.putFloat(STR_LIGHT_DISMISS_SPEED,dismissSpeed);
    }

    public static int getWINDOWSIZE() {
        return WINDOWSIZE;
    }

    public static void setWINDOWSIZE(int WINDOWSIZE) {

        EQUtil.WINDOWSIZE = WINDOWSIZE;
        SPUtil.putInt(STR_LIGHT_WINDOW, EQUtil.WINDOWSIZE);
    }

    /**
     * Runs once, from instance(); the window fallback is 30, the same as the field initializer.
     */
    private static void initFromSp() {
        isLightStartLeft =  SPUtil.getBoolean(STR_LIGHT_ORIETATION, DEFAULT_ORIETATION_MODE);
        isLightModePinpu =  SPUtil.getBoolean(STR_LIGHT_MODE, DEFAULT_LIGHT_MODE);
        isLightStyleClassic =  SPUtil.getBoolean(STR_LIGHT_STYLE, DEFAULT_STYLE_MODE);
        isLightStartLeft =  SPUtil.getBoolean(STR_LIGHT_ORIETATION, DEFAULT_ORIETATION_MODE);
        WINDOWSIZE =  SPUtil.getInt(STR_LIGHT_WINDOW, 30);
        dismissSpeed =  SPUtil.getFloat(STR_LIGHT_DISMISS_SPEED,DEFAULT_DISMISS_SPEED);
    }

    public static int MAX_WINDOWSIZES = 100;

    public static final String STR_WINDOW_MIN = "mWindowRangeMin";

    /**
     * Returns the fall-speed setting used as g, before the ukulele factor of 1.5.
     */
    public static float getG() {
        return dismissSpeed;
    }
}
