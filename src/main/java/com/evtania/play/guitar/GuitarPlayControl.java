/*
 * Loads a guitar score stored in a per-music directory, decrypts and unzips its gpad and MIDI
 * files, and keeps the results in static state shared by every caller. `decodeDataAndGenOrignal`
 * must run first. It scans the directory through `getMessage` and decodes both files with
 * `decGpad`. It then parses the gpad JSON into the shared entity, builds `TimeSignatureConvertor`,
 * and writes the MIDI bytes to a cache file. Later callers read page images, the MIDI path and the
 * entity from that state. The rest holds layout sizes, playback time, time-to-tick conversion,
 * persisted practice toggles and a metronome track builder that depends on the convertor.
 */
package com.evtania.play.guitar;

import com.leff.midiplus.MidiFile;
import com.leff.midiplus.MidiTrack;
import com.leff.midiplus.event.NoteOff;
import com.leff.midiplus.event.NoteOn;
import com.leff.midiplus.event.meta.TanTimeSignature;
import com.evtania.db.MusicFileCache;
import com.evtania.entity.DBMusicData;
import com.evtania.entity.GpadEntity;
import com.evtania.entity.Tempo;
import com.evtania.entity.TrackPageEntity;
import com.evtania.guitar.R;
import com.evtania.play.guitar.listener.GuitarControl;
import com.evtania.util.BasicUtils;
import com.evtania.util.DataUtil;
import com.evtania.util.FileUtil;
import com.evtania.util.Logger;
import com.evtania.util.NativeUtil;
import com.evtania.util.SPUtil;
import com.evtania.util.TimeSignatureConvertor;
import com.evtania.util.WindowSize;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lib.tan8.global.TanApplication;
import lib.tan8.util.CommonConstant;
import lib.tan8.util.ConfigUtil;
import lib.tan8.util.ScreenTools;
import lib.tan8.util.TanDebug;
import lib.tan8.util.VolleyUtil;

public class GuitarPlayControl {
    private static final String TAG;
    /**
     * Set by `getMessage` to the last `.gpad` file seen in the directory listing.
     */
    private static String gpadPath;
    /**
     * Starts as the `.mid` file found by `getMessage`. After a decode gets past JSON parsing, it
     * names the decrypted copy in the disk cache.
     */
    private static String midPath;
    public static boolean isLogDecode = false;
    /**
     * Maps the number before the underscore in an image file name to that group's paths, sorted by
     * the number after it. `getMessage` overwrites only the keys it finds, so keys from an earlier
     * score stay.
     */
    private static Map<Integer, List<String>> urlForBitmapMap = new HashMap();
    private long mediaProgress;
    /**
     * Replaced only when `decodeDataAndGenOrignal` parses a gpad successfully; until then it is an
     * empty entity.
     */
    private static GpadEntity gpadEntity = new GpadEntity();
    /**
     * Index into the entity's `track_data` list; every decode resets it to 0.
     */
    public int currentTractIndex = 0;
    private static GuitarPlayControl guitarPlayControl;
    private DBMusicData mMusicData;
	public DBMusicData getMusicData() {
		return mMusicData;
	}
	
	public void setMusicData(DBMusicData mMusicData) {
		this.mMusicData = mMusicData;
	}
    /**
     * Lazily creates the single shared instance on first use.
     */
    public static GuitarPlayControl getInstance() {
        if(guitarPlayControl == null) {
            guitarPlayControl = new GuitarPlayControl();
        }
        return guitarPlayControl;
    }

    public static byte[] getGtpKey() {
        NativeUtil nativeUtil = new NativeUtil();
        byte[] terminalBuff = nativeUtil.getGtpPassword().getBytes();
        // 32-byte key, zero-padded or truncated from the native password
        byte[] newTerminalBuff = new byte[32];
        Arrays.fill(newTerminalBuff, (byte)0);
        int i = 0;

        // Copies `min(32, password length)` bytes. A 20-byte password fills slots 0 to 19 and
        // leaves 20 to 31 at zero; a 40-byte one keeps only its first 32 bytes.
        for(int length = newTerminalBuff.length; i < length && i < terminalBuff.length; ++i) {
            newTerminalBuff[i] = terminalBuff[i];
        }

        return newTerminalBuff;
    }

    /**
     * An unknown key is logged and gets a fresh empty list that is not stored in the map.
     */
    public static List<String> getBitmapList(Integer key) {
        List<String> imaPathList = urlForBitmapMap.get(key);
        if(imaPathList == null) {
            Logger.buggly("GUIPLAYControl", "getData from " + key + " is null ");
            imaPathList = new ArrayList<String>();
        }

        return imaPathList;
    }

    /**
     * Returns the raw `.mid` path before a successful decode and the decrypted cache copy after
     * it.
     */
    public static String getOriginalMidPath() {
        if(isLogDecode) {
            Logger.ltf(TAG, "return midiPath:" + midPath);
        }

        return midPath;
    }

    /**
     * `deleteOnExit` only schedules removal when the JVM exits, so both cache files remain usable
     * until then.
     */
    public void cleanGuiControl() {
        File file = new File(FileUtil.getDiskCacheDir() + "/" + CommonConstant.MIDI_NAME_ORI2);
        File file2 = new File(FileUtil.getDiskCacheDir() + "/" + CommonConstant.GUITAR_FILENAME_TEMP);
        file.deleteOnExit();
        file2.deleteOnExit();
    }

    /**
     * Returns true only if both files decode, the JSON parses and the MIDI bytes are written. Any
     * exception is caught and logged, and false is returned.
     */
    public static boolean decodeDataAndGenOrignal(String musicId) {
        getMessage(musicId);
        if(guitarPlayControl == null) {
            guitarPlayControl = getInstance();
        }

        guitarPlayControl.setCurrentTractIndex(0);
        NativeUtil data = new NativeUtil();
        // Each decoded payload starts with a title whose byte length `decGpad` strips, so each
        // file gets its own title.
        byte[] gTitle = decGpad(gpadPath, data.getGPadTitle());
        byte[] mTitle = decGpad(midPath, data.getMidiTitle());
        boolean result = false;
        if(gTitle != null && mTitle != null) {
            try {
                String gpadString = new String(gTitle, "utf8");
                gpadEntity = VolleyUtil.strToObjByGson(GpadEntity.class, gpadString);
                Logger.ltf2("data", "gpadString:" + gpadString);
                // Both convertor builds must finish before `addJiepai`, which reads
                // `TimeSignatureConvertor.totalBars`.
                TimeSignatureConvertor.build(gpadEntity.getTime_signature_list(), gpadEntity.getTicks_per_quarter());
                TimeSignatureConvertor.build2((int)gpadEntity.getTotal_ticks());
                // Switched before the write, so if writing throws, false is returned while
                // `midPath` already names the cache file.
                midPath = FileUtil.getDiskCacheDir() + "/" + CommonConstant.MIDI_NAME_ORI2;
                if(isLogDecode) {
                    Logger.ltf(TAG, "midPath:" + midPath);
                }

                File file1 = new File(midPath);
                if(!file1.exists()) {
                    file1.createNewFile();
                }

                // Opened without append, so a previous decode's contents are overwritten.
                FileOutputStream fos = new FileOutputStream(file1);
                fos.write(mTitle);
                fos.close();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                if(isLogDecode) {
                    Logger.ltf(TAG, "decode:" + new Throwable(e).toString());
                }
            }
        } else if(isLogDecode) {
            Logger.ltf(TAG, "gpadByte or midiByte null");
        }

        return result;
    }

    /**
     * If the directory is missing, `listFiles` returns null and the length access throws. The
     * catch only logs, so the paths and the image map keep their earlier values.
     */
    private static void getMessage(String musicId) {
        String direPath;
        Map resultentity;
        try {
            direPath = CommonConstant.GUITAR_DIR_GUITAR + musicId;

            resultentity = new HashMap();
            File dir = new File(direPath);
            File[] files = dir.listFiles();
            int fileCount = files.length;

            for(int index = 0; index < fileCount; ++index) {
                File file = files[index];
                if(file.isFile()) {
                    String key = file.getName();
                    // The extension is the text after the last dot; a name with no dot yields the
                    // whole name.
                    String filePostfix = key.substring(file.getName().lastIndexOf(".") + 1);
                    if(filePostfix.contains("png") || filePostfix.contains("image")) {
                        String m = key.substring(0, file.getName().lastIndexOf("."));
                        // For "3_2.png" the group key is 3. A name whose leading part is not
                        // numeric throws, which ends the whole scan before any group reaches
                        // `urlForBitmapMap`.
                        int mkey = Integer.parseInt(m.split("_")[0]);
                        if(resultentity.containsKey(Integer.valueOf(mkey))) {
                            ((List)resultentity.get(Integer.valueOf(mkey))).add(file.getAbsolutePath());
                        } else {
                            ArrayList pathList = new ArrayList();
                            pathList.add(file.getAbsolutePath());
                            resultentity.put(Integer.valueOf(mkey), pathList);
                        }
                    } else if("mid".equals(filePostfix)) {
                        midPath = file.getAbsolutePath();
                        if(isLogDecode) {
                            Logger.ltf(TAG, "midPath1:" + midPath);
                        }
                    } else if(("gpad").equals(filePostfix)) {
                        gpadPath = file.getAbsolutePath();
                    }
                }
            }

            Map.Entry entry1;
            Iterator iterator = resultentity.entrySet().iterator();

            while(iterator.hasNext()) {
                entry1 = (Map.Entry)iterator.next();
                List l = (List)entry1.getValue();
                int j = l.size();

                // order each group's images by the number after the underscore of the file name
                for(int k = 0; k < j; ++k) {
                    // Selection sort by the number between the first underscore and the first dot.
                    // Each pass scans from the end down to k+1 for the smallest value and swaps it
                    // into slot k. For example, "3_10, 3_2, 3_1" becomes "3_1, 3_2, 3_10", which
                    // is numeric rather than text order.
                    int min = k;

                    for(int t = j - 1; t > k; --t) {
                        String s1 = new File((String)l.get(t)).getName();
                        String s2 = new File((String)l.get(min)).getName();
                        int temps1 = Integer.parseInt(s1.substring(s1.indexOf("_") + 1, s1.indexOf(".")));
                        int temps2 = Integer.parseInt(s2.substring(s2.indexOf("_") + 1, s2.indexOf(".")));
                        if(temps1 < temps2) {
                            min = t;
                        }
                    }

                    String s = (String)l.get(k);
                    l.set(k, l.get(min));
                    l.set(min, s);
                }

                urlForBitmapMap.put((Integer)entry1.getKey(), l);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(isLogDecode) {
                Logger.ltf(TAG, new Throwable(e).toString());
            }
        }

    }

    /**
     * Reads the whole file, AES-decrypts it with `getGtpKey`, unzips it in the cache temp
     * directory, then drops the title prefix. Returns null when the path is not an existing file.
     */
    private static byte[] decGpad(String filePath, String byteTitle) {
        if(isLogDecode) {
            Logger.ltf(TAG, "decGpad：" + filePath);
        }

        Object decryptByte = null;

        try {
            File file = new File(filePath);
            if(file.isFile() && file.exists()) {
                FileInputStream is = null;
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buff = new byte[1024];

                try {
                    is = new FileInputStream(filePath);

                    int length;
                    while((length = is.read(buff)) != -1) {
                        out.write(buff, 0, length);
                    }
                } catch (Exception readException) {
                    readException.printStackTrace();
                } finally {
                    try {
                        if(is != null) {
                            is.close();
                        }
                    } catch (Exception closeException) {
                        closeException.printStackTrace();
                    }

                }

                byte[] terminalBuff = getGtpKey();
                decryptByte = BasicUtils.aesDecrypt(out.toByteArray(), terminalBuff);
                MusicFileCache data = new MusicFileCache(TanApplication.getContext());
                File dirFile = data.getTempDir();
                String dirPath = dirFile.getAbsolutePath();
                byte[] gutar = DataUtil.upzipUtf8(dirPath, (byte[])decryptByte);
                // drop the title prefix from the unzipped data
                int byteCount = byteTitle.getBytes().length;
                // With a title of 8 bytes and 1000 unzipped bytes, the result holds 992 bytes
                // copied from index 8 on. The title length is measured in the platform default
                // charset.
                decryptByte = new byte[gutar.length - byteCount];

                for(int i = byteCount; i < gutar.length; ++i) {
                    ((byte[])decryptByte)[i - byteCount] = gutar[i];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(isLogDecode) {
                Logger.ltf(TAG, new Throwable(e).toString());
            }
        }

        return (byte[])decryptByte;
    }

    public GpadEntity getGpadEntity() {
        return gpadEntity;
    }

    public int getPageTotalHeiht() {
        return this.pageTotalHeiht;
    }

    public void setPageTotalHeiht(int pageTotalHeiht) {
        this.pageTotalHeiht = pageTotalHeiht;
    }

    public int getPageHeiht() {
        return this.pageHeiht;
    }

    public void setPageHeiht(int pageHeiht) {
        this.pageHeiht = pageHeiht;
    }

    public int getPageWidth() {
        return this.pageWidth;
    }

    public void setPageWidth(int pageWidth) {
        this.pageWidth = pageWidth;
    }

    public int getDivHeight() {
        // Converts the `dev_guitar_puzi` dimension from dip to pixels on every call.
        return WindowSize.dip2px(ScreenTools.getTextSizeFromXML(R.dimen.dev_guitar_puzi));
    }

    public int getTabViewH() {
        double pianoHeight = 0.15D;
        // Uses the smaller screen side, so the result is the same in both orientations; 1080×1920
        // gives round(1080 × 0.15) = 162.
        int width = WindowSize.getScreamWidth() < WindowSize.getScreenHeight()?WindowSize.getScreamWidth():WindowSize.getScreenHeight();
        return (int)Math.round(width * pianoHeight);
    }

    public int getCurrentTractIndex() {
        return this.currentTractIndex;
    }

    public void setCurrentTractIndex(int currentTractIndex) {
        this.currentTractIndex = currentTractIndex;
    }

    public long getPlayerPlayTime() {
        return this.mediaProgress;
    }

    public void setPlayerPlayTime(long playerPlayTime) {
        // Logs only when the value changes, then always stores it.
        if(playerPlayTime != this.mediaProgress) {
            Logger.ltf("", playerPlayTime + "");
        }

        this.mediaProgress = playerPlayTime;
    }

    public List<Tempo> getTempoForTickList() {
        return this.tempoForTickList;
    }

    public void setTempoForTickList(List<Tempo> tempoForTickList) {
        this.tempoForTickList = tempoForTickList;
    }

    /**
     * Picks the last list entry whose start is at or before the given time, then adds the elapsed
     * time divided by that entry's per-tick length. For a tempo at tick 960, start 2000 and 5 per
     * tick, an input of 2500 gives 960 + 500 / 5 = 1060. The input is compared directly with
     * `getMicrosecond`, so both must use the same unit.
     */
    public static int timeToTick(List<Tempo> tempoList, int ticksPerQuarter, long millisecond) {
        Tempo lastTempo = new Tempo();
        // Fallback when no entry has started yet. With 480 ticks per quarter its per-tick value is
        // 1250. A `ticksPerQuarter` of 0 throws `ArithmeticException` here.
        lastTempo.setMicrosecondPerTick(600000 / ticksPerQuarter);

        for(int i = 0; i < tempoList.size(); ++i) {
            Tempo tempo = tempoList.get(i);
            if(millisecond >= tempo.getMicrosecond()) {
                lastTempo = tempo;
            }
        }

        return lastTempo.getTick() + (int)((millisecond - lastTempo.getMicrosecond()) / lastTempo.getMicrosecondPerTick());
    }

    public TrackPageEntity getCurrentTrackData() {
        List<TrackPageEntity> trackDatas = getInstance().getGpadEntity().getTrack_data();
        // Returns null for an empty track list; an index at or past the list size throws.
        return trackDatas.size() == 0?null:trackDatas.get(this.currentTractIndex);
    }

    /**
     * Acts only on a real change: it stores the flag, persists it under `TAG_JIEPAI`'s key and
     * asks the listener, if given, to `changeMidi`.
     */
    public static void setJiePaiEnabled(boolean isEnabled, GuitarControl guitarControl) {
        if(GuitarSetting.isJiePaiEnabled != isEnabled) {
            GuitarSetting.isJiePaiEnabled = isEnabled;
            SPUtil.putBoolean("guitar_jp_enabled", isEnabled);
            if(guitarControl != null) {
                guitarControl.changeMidi();
            }
        }

    }

    /**
     * Updates and persists only when the value differs.
     */
    public static void setDownCountEnabled(boolean isEnabled) {
        if(GuitarSetting.isDownCountEnabled != isEnabled) {
            GuitarSetting.isDownCountEnabled = isEnabled;
            SPUtil.putBoolean("guitar_downcount_enabled", isEnabled);
        }

    }

    /**
     * Updates and persists only when the value differs.
     */
    public static void setSheetLoop(boolean isEnabled) {
        if(GuitarSetting.isSheetLoopEnable != isEnabled) {
            GuitarSetting.isSheetLoopEnable = isEnabled;
            SPUtil.putBoolean("guitar_sheetloop_enabled", isEnabled);
        }

    }

    private int syllableIndex;
    private int pageTotalHeiht = 0;
    private int pageHeiht = 0;
    private int pageWidth = 0;
    private List<Tempo> tempoForTickList;
    /**
     * Metronome note numbers and velocities; the static block loads them from config, with
     * defaults if missing.
     */
    public static int NOTE_HEAVY;
    public static int NOTE_LIGHT;
    public static int NOTE_VELO_HEAVY;
    public static int NOTE_VELO_LIGHT;

    /**
     * Reads the entity through the singleton, so an instance and a completed decode must already
     * exist. The inner loop finds the last time signature whose bar is at or before bar i, which
     * assumes the list is sorted by bar. If bar i has none, the method returns and keeps the beats
     * added so far. Each beat advances one quarter note whatever the denominator. With 480 ticks,
     * the first beat's NoteOn is at 0 and its NoteOff at 959, and the second beat starts at 480.
     * With 3/4 at bar 0 and 4/4 at bar 2, bars 0 and 1 get three clicks and later bars four.
     */
    public static void addJiepai(MidiFile midiFile) {
        MidiTrack jiePaiTrack = new MidiTrack();
        midiFile.addTrack(jiePaiTrack);
        GpadEntity gpadEntity = guitarPlayControl.getGpadEntity();
        List<TanTimeSignature> timeSignatureList = gpadEntity.getTime_signature_list();
        TanTimeSignature currentTimeSignature = null;
        int ticks_per_quarter = gpadEntity.getTicks_per_quarter();
        // Channel index 9 is General MIDI's percussion channel (channel 10 when counted from 1).
        int channel = 9;
        int tickIndex = 0;
        int totalBars = TimeSignatureConvertor.totalBars;

        for(int i = 0; i < totalBars; ++i) {
            currentTimeSignature = null;

            for(int j = 0; j < timeSignatureList.size(); ++j) {
                TanTimeSignature tts = timeSignatureList.get(j);
                if(tts.bar > i) {
                    break;
                }

                currentTimeSignature = tts;
            }

            if(currentTimeSignature == null) {
                return;
            }

            int numerator = currentTimeSignature.numerator;

            for(int k = 0; k < numerator; ++k) {
                // The first beat of every bar uses the heavy note and velocity; the other beats
                // use the light pair.
                int vel = NOTE_VELO_HEAVY;
                if(k != 0) {
                    vel = NOTE_VELO_LIGHT;
                }

                int note = NOTE_HEAVY;
                if(k != 0) {
                    note = NOTE_LIGHT;
                }

                NoteOn event = new NoteOn(tickIndex, channel, note, vel);
                jiePaiTrack.insertEvent(event);
                tickIndex += ticks_per_quarter;
                NoteOff offevent = new NoteOff(tickIndex + ticks_per_quarter - 1, channel, note, vel);
                jiePaiTrack.insertEvent(offevent);
            }
        }

    }

    static {
        // `TAG` is null outside debug builds; it is only used in logging calls.
        TAG = TanDebug.mIsDebug ? GuitarPlayControl.class.getName() : null;
        NOTE_HEAVY = ConfigUtil.getInteger("guitar_jiepai", "note_heavy", 34);
        NOTE_LIGHT = ConfigUtil.getInteger("guitar_jiepai", "note_light", 33);
        NOTE_VELO_HEAVY = ConfigUtil.getInteger("guitar_jiepai", "note_vel_heavy", 127);
        NOTE_VELO_LIGHT = ConfigUtil.getInteger("guitar_jiepai", "note_vel_light", 127);
    }

    /**
     * Flags are read from `SPUtil` once, when the class loads. The outer setters keep each flag
     * and its stored value in step, and the `TAG_` constants equal the keys they use.
     */
    public static class GuitarSetting {
        public static final String TAG_DOWNCOUNT = "guitar_downcount_enabled";
        public static final String TAG_SHEETLOOP = "guitar_sheetloop_enabled";
        public static final String TAG_JIEPAI = "guitar_jp_enabled";
        public static boolean isDownCountEnabled = SPUtil.getBoolean("guitar_downcount_enabled");
        public static boolean isSheetLoopEnable = SPUtil.getBoolean("guitar_sheetloop_enabled");
        public static boolean isJiePaiEnabled = SPUtil.getBoolean("guitar_jp_enabled");

        public GuitarSetting() {
        }
    }

}
