/*
 * Captures microphone audio and turns it into a running pitch estimate for the tuner. startListen
 * opens an 8000 Hz mono 16-bit recorder and starts AudioRecordThread, whose loop copies each
 * 512-byte read into a concurrent queue. A daemon Timer started by that thread takes one buffer
 * every 30 ms, computes a loudness figure and runs Yin on it. Each detected pitch goes through
 * setFangCha, which keeps the last 14 pitches and, once the window is full, publishes their
 * spread, the newest frequency and an averaged MIDI-cent value to the static fields of TunerInfo,
 * the state shared with readers. stopListen, or a run of all-zero reads, tears the session down.
 */
package com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.evtania.guitar.solbevik.lguitar.audioAnalyser.pitch.PitchConverter;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.pitch.PitchUnit;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.pitch.Yin;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TuneListener {

    public static final int CENT_RANGE_MARGIN = 20;
    public static final int UNIT_COUNT = 30;
    public static final int CENT_RANGE_AREA = 3;
    /**
     * 连续多少次的数据是全0，全0数据会引起分析器崩溃
     */
    public static final int MAX_ALL_ZERO_TIME = 50;
    /**
     * Written by setTurnType, which also points the four tables below at that tuning's own arrays
     * by reference, so writing into a table also changes the TurnType constant.
     */
    public static TurnType sTurnType;
    /**
     * Defaults until setTurnType runs. The four tables are parallel: index i is one string, with
     * MIDI note XIAN_CENTER[i], a range from XIAN_LEFT[i] to XIAN_RIGTH[i] and the label
     * STRINGS[i].
     */
    public static float[] XIAN_LEFT = {35f, 42.5f, 47.5f, 52.5f, 57.5f, 61f};   //开始
    public static float[] XIAN_RIGTH = {42.5f, 47.5f, 52.5f, 57.5f, 61f, 90f};  //结束
    public static int[] XIAN_CENTER = {40, 45, 50, 55, 59, 64};
    public static String[] STRINGS = {"E", "A", "D", "G", "B", "E"};
    private static int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    private static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private static int bufferSizeInBytes = 0;
    private int audioSource = MediaRecorder.AudioSource.MIC;
    private AudioRecord audioRecord;
    /**
     * Guards start and stop on this instance; TunerInfo.RUNNING is the flag that the read loop and
     * the timer actually check.
     */
    private boolean Recording = false;
    private TuneListenerDelegate delegate;

    /**
     * Counts all-zero reads since the last start or stop; a non-zero read does not lower it.
     */
    private int mDataAllZeroTime = 0;

    /**
     * Created by the reading thread, so it stays null until that thread runs; stopListen cancels
     * it when set.
     */
    private Timer mb_Timer;

    public static void setTurnType(TurnType turnType) {
        sTurnType = turnType;
        XIAN_CENTER = turnType.notes;
        XIAN_LEFT = turnType.leftRanges;
        XIAN_RIGTH = turnType.rightRanges;
        STRINGS = turnType.names;
    }

    public void startListen() {
        if (!Recording) {
            try {
                // Set before the thread starts because its read loop exits at once while RUNNING
                // is false.
                TunerInfo.RUNNING = true;
                // The rate is the one Yin uses; a different rate here would shift every detected
                // frequency.
                bufferSizeInBytes = AudioRecord.getMinBufferSize(GDF1.sampleRate_8000, channelConfig, audioFormat);
                audioRecord = new AudioRecord(audioSource, GDF1.sampleRate_8000, channelConfig, audioFormat,
                        bufferSizeInBytes);
                /*
                 * ==== 녹음 시작 ====*/
                audioRecord.startRecording();
            } catch (Exception ex) {
                // No recorder could start (the microphone busy or refused): nothing is read and
                // listening stays off, so a later start tries again.
                TunerInfo.RUNNING = false;
                return;
            }
            mDataAllZeroTime = 0;

            // Each start makes a new thread with its own Yin instance, queues and pitch window, so
            // no pitch history carries over from an earlier session.
            new Thread(new AudioRecordThread()).start();

            Recording = true;
        }
    }

    /**
     * Exceptions are swallowed. If stop or release throws, the remaining steps are skipped and
     * Recording stays true. The reading thread also calls this when the all-zero limit is reached.
     */
    public void stopListen() {
        try {
            if (Recording) {
                mDataAllZeroTime = 0;
                // == 녹음 중지 == //
                TunerInfo.RUNNING = false;
                if (mb_Timer != null) {
                    mb_Timer.cancel();
                }
                audioRecord.stop();
                audioRecord.release();
                Recording = false;
                TunerInfo.initData();
            }
        } catch (Exception ex) {

        }
    }

    public boolean isRunning() {
        return Recording;
    }

    public void setDelegate(TuneListenerDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Returns the RMS level in dB relative to full scale, plus 100. For example, an RMS of 3277
     * gives 3277/32768 ≈ 0.1, which is -20 dB, so the method returns 80. Silence returns 0, and so
     * does an empty buffer, because 0/0 is NaN and NaN fails f > 0.
     */
    public double countDb(short buffer[]) {
        float BASE = 32767 + 1;
        float v = 0;
        for (int i = 0; i < buffer.length; i++) {
            v = v + buffer[i] * buffer[i];
        }

        float f = (float) Math.sqrt(v / buffer.length);
        f = f / BASE;
        float db = 0;
        if (f > 0) {
            db = (float) (20 * Math.log10(f));
            db = (100 + db);
        }

        return db;
    }

    /**
     * Holds the buffers, queue and pitch window for one session. Its fields are set in run rather
     * than in a constructor, and both the read loop and the timer thread that run creates use
     * them.
     */
    class AudioRecordThread implements Runnable {
        private byte[] buffer;
        private float[] outbuff_float;
        private ConcurrentLinkedQueue<byte[]> queue;
        private List<byte[]> comsumptionQueue;
        /**
         * Built for the same 8000 Hz rate and 512 size that the recorder reads and the queue
         * carries.
         */
        private Yin yinInstance = new Yin(GDF1.sampleRate_8000, GDF1.bufferSize_512);
        /**
         * Counts Yin callbacks without a usable pitch since the last stable reading; it is
         * compared with the window size to decide when the shown pitch is dropped.
         */
        private int fuyiCount = 0;


        /**
         * 保存音名的对象
         */
        class YinClass {
            /**
             * pitch is the detected frequency in Hz; fangcha is the converted MIDI-cent value of
             * that pitch modulo 12, stored by setFangCha.
             */
            private float pitch;
            private double fangcha;

            public float getPitch() {
                return pitch;
            }

            public void setPitch(float pitch) {
                this.pitch = pitch;
            }

            public double getFangcha() {
                return fangcha;
            }

            public void setFangcha(double fangcha) {
                this.fangcha = fangcha;
            }

        }

        /**
         * 保存音名的集合
         **/
        private List<YinClass> yinList;

        /**
         * 音频数据的线程
         */
        @Override
        public void run() {
            // Captured once so the loop can tell when startListen has replaced audioRecord with a
            // newer recorder.
            AudioRecord record = audioRecord;
            buffer = new byte[GDF1.bufferSize_512];
            outbuff_float = new float[GDF1.bufferSize_512];
            queue = new ConcurrentLinkedQueue<byte[]>();
            comsumptionQueue = new ArrayList<byte[]>();
            yinList = new ArrayList<YinClass>();
            queue.clear();
            comsumptionQueue.clear();
            yinList.clear();

            /**
             * 音频分析的计时器
             **/
            mb_Timer = new Timer(true);
            // Runs on the Timer's daemon thread with a fixed 30 ms delay and consumes at most one
            // queued buffer per tick. A 512-byte read holds 256 samples, which is 32 ms at 8000
            // Hz, so the queue drains about as fast as reads arrive.
            mb_Timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (TunerInfo.RUNNING) {
                        byte[] eq_float = queue.poll();
                        // Published even when null, so readers see no buffer on a tick with an
                        // empty queue.
                        TunerInfo.eq_float = eq_float;
                        if (eq_float != null) {
                            // length / 2 is the sample count, 256 for a 512-byte buffer.
                            // outbuff_float is the same array later handed to TunerInfo, so each
                            // tick overwrites what readers hold.
                            PitchUnit.toFloatArray16bit(eq_float, 0, outbuff_float, GDF1.consumption_overlap, eq_float.length / 2);

                            // 计算此次音频数据的分贝
                            long v = 0;
                            for (int i = 0; i < eq_float.length; i++) {
                                v += eq_float[i] * eq_float[i];
                            }
                            // The squares are summed over the raw bytes. An all-zero buffer gives
                            // log10(0), which is negative infinity, and the int cast turns that
                            // into Integer.MIN_VALUE.
                            double db = 20.0 * Math.log10(v / (double) (eq_float.length));
                            TunerInfo.MidiFENBEI = (int) db;

                            // 此次音频数据使用yin音频分析的类进行分析
                            yinInstance.read(eq_float, 0, outbuff_float, GDF1.consumption_overlap, eq_float.length / 2, new Yin.DetectedPitchHandler() {
                                @Override
                                public void handleDetectedPitch(float time, float pitch) {
                                    // -1 is the value this handler treats as no pitch found.
                                    if (pitch != -1.0f) {
                                        setFangCha(pitch);
                                        // Marks the pitch as stable once the window has filled
                                        // (Hz is published with FC) and the spread is at most
                                        // 0.2; a perfectly steady tone has FC 0.
                                        if (TunerInfo.FC <= GDF1.FANG_CHA_MIN && TunerInfo.Hz > 0.0f) {
                                            fuyiCount = 0;
                                            TunerInfo.pitched = true;
                                        }
                                        TunerInfo.MidiKey = PitchConverter.hertzToMidiKey(pitch);
                                        TunerInfo.outbuff_float = outbuff_float;
                                        // The callback runs on the timer thread, not on the thread
                                        // that set the delegate.
                                        if (delegate != null) {
                                            delegate.tuneListenerPitchChange();
                                        }
                                    } else if (TunerInfo.FC > GDF1.FANG_CHA_MAX) {
                                        TunerInfo.pitched = false;
                                        TunerInfo.Hz = -1;
                                    } else {
                                        fuyiCount++;
                                        // yinList holds at most 14 entries, so with a full window
                                        // the 15th miss since the last stable reading clears the
                                        // pitch; while the window is still filling, fewer misses
                                        // are enough.
                                        if (fuyiCount > yinList.size()) {
                                            fuyiCount = 0;
                                            TunerInfo.pitched = false;
                                            TunerInfo.Hz = -1;
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            }, 0, GDF1.consumption_time);
            // Ends when stopListen clears RUNNING or a restart replaces its recorder, or after
            // MAX_ALL_ZERO_TIME all-zero reads.
            while (TunerInfo.RUNNING && record == audioRecord) {
                // Blocks until the read completes, and the same buffer is reused for every read.
                record.read(buffer, 0, GDF1.bufferSize_512);
                if (mDataAllZeroTime < MAX_ALL_ZERO_TIME) {
                    boolean allZero = true;
                    for (int i = 0; i < buffer.length; i++) {
                        if (buffer[i] != 0) {
                            allZero = false;
                            break;
                        }
                    }
                    if (allZero) {
                        mDataAllZeroTime++;
                    }
                    synchronized (comsumptionQueue) {
                        // Cloned because the next read overwrites buffer while the copy still
                        // waits in the queue.
                        comsumptionQueue.add(buffer.clone());
                        // With a threshold of 1, every read is forwarded at once as one queued
                        // array.
                        if (comsumptionQueue.size() == 1) {
                            queue.add(comsumptionQueue.get(0));
                            comsumptionQueue.clear();

                        }
                    }
                } else {
                    //连续mDataAllZeroTime次的数据都是全0
                    TunerInfo.RUNNING = false;
                    // Runs on this reading thread. RUNNING is already false, but Recording is
                    // still true, so stopListen releases the recorder this loop was reading and
                    // resets TunerInfo.
                    stopListen();
                    break;
                }
            }
        }

        /**
         * byte数组合并
         **/
        public byte[] byteMerger(byte[] byte_1, byte[] byte_2) {
            // Returns a new array holding byte_1 followed by byte_2; inputs of 3 and 2 bytes give
            // 5.
            byte[] byte_3 = new byte[byte_1.length + byte_2.length];
            System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);
            System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);
            return byte_3;
        }


        /**
         * 计算展差
         **/
        private void setFangCha(float pitch) {

            // Written with a point whatever the device's locale, as parseFloat reads it.
            DecimalFormat df = new DecimalFormat("0.0000", DecimalFormatSymbols.getInstance(Locale.US));

            synchronized (yinList) {
                // Statistics run only when 14 entries are already held, so the first FC appears on
                // the 15th pitch. The incoming pitch is added afterwards, so FC and MidiCent cover
                // the 14 earlier pitches while Hz is the newest.
                if (yinList.size() == GDF1.FANG_CHA_LISTCOUNT) {
                    // Pitch classes lie on a circle of 12: each is taken as its nearest way round
                    // from the first, so 11.99 and 0.01 count 0.02 apart.
                    double qidian = yinList.get(0).getFangcha();
                    double pingjun = 0;
                    for (int i = 0; i < yinList.size(); i++) {
                        // Example: entries alternating 11.9 and 0.1, with qidian 11.9, give
                        // offsets 0 and 0.2, a mean of 0.1 and a variance of 0.01.
                        pingjun += Math.IEEEremainder(yinList.get(i).getFangcha() - qidian, 12.0) / yinList.size();
                    }
                    float fangcha = 0;
                    for (int i = 0; i < yinList.size(); i++) {
                        fangcha += Math.pow(Math.IEEEremainder(yinList.get(i).getFangcha() - qidian, 12.0) - pingjun, 2) / yinList.size();
                    }

                    // Rounded to four decimals by going through the formatted string.
                    TunerInfo.FC = Float.parseFloat(df.format(fangcha));
                    TunerInfo.Hz = pitch;
                    Map<Integer, List<Float>> maps = new HashMap<Integer, List<Float>>();
                    for (int i = 0; i < yinList.size(); i++) {
                        float tpitch = yinList.get(i).getPitch();
                        float cent = (float) PitchConverter.hertzToMidiCent(tpitch);
                        // Groups values by whole-octave index: 52.3 gives 52.3/12 = 4.36, so its
                        // key is 4.
                        int zhengshu = (int) (cent / 12.0f);
                        if (maps.containsKey(zhengshu)) {
                            maps.get(zhengshu).add(cent);
                        } else {
                            List<Float> centlist = new ArrayList<Float>();
                            centlist.add(cent);
                            maps.put(zhengshu, centlist);
                        }
                    }
                    List<Float> plist = new ArrayList<Float>();
                    for (Map.Entry<Integer, List<Float>> entry : maps.entrySet()) {
                        List<Float> floats = entry.getValue();
                        // The largest group wins. On a tie, the group the HashMap yields first is
                        // kept, since only a strictly larger size replaces it.
                        if (floats.size() > plist.size()) {
                            plist = floats;
                        }
                    }
                    float aucC = 0f;
                    for (int i = 0; i < plist.size(); i++) {
                        aucC += (plist.get(i) / plist.size());
                    }
                    TunerInfo.MidiCent = aucC;
                    // The mean's position within its octave: 52.3 gives 4.3.
                    TunerInfo.MidiCentYU = aucC % 12.0f;

                    // Dropping the oldest entry keeps the list at 14 after the add below.
                    yinList.remove(0);
                }
                YinClass yinClass = new YinClass();
                yinClass.setFangcha(PitchConverter.hertzToMidiCent(pitch) % 12.0);
                yinClass.setPitch(pitch);
                yinList.add(yinClass);
            }
        }

    }
}
