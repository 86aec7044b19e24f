/*
 * Sends debug output to logcat, to an append-only text file in the cache directory, to Bugly crash
 * reports and to an optional on-screen log view. Most methods are gated on TanDebug.mIsDebug; the
 * warn and error paths also check the LEVEL bit mask, and file output also checks
 * mIsLogToFileEnabled. The getStr helpers flatten lists and arrays into single strings that the
 * log methods then pass to w or ltf, and every file write goes through appendLog. On-screen text
 * goes to the single LtvDelegate registered with setLtvDelegate, held in a static field shared by
 * all callers.
 */
package com.evtania.util;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import lib.tan8.util.CommonConstant;
import lib.tan8.util.HexUtil;
import lib.tan8.util.TanDebug;

public class Logger {
    /**
     * Checked only by ltf and the ltfArray methods; ltf2 and direct appendLog calls write no
     * matter what it holds.
     */
    public static boolean mIsLogToFileEnabled = true;

    /**
     * Priority constant for the println method; use Log.v.
     */
    private static final int VERBOSE = 0x10;

    /**
     * Priority constant for the println method; use Log.d.
     */
    private static final int DEBUG = 0x08;

    /**
     * Priority constant for the println method; use Log.i.
     */
    private static final int INFO = 0x04;

    /**
     * Priority constant for the println method; use Log.w.
     */
    private static final int WARN = 0x02;

    /**
     * Priority constant for the println method; use Log.e.
     */
    private static final int ERROR = 0x01;

    /**
     * set log level
     * <dt>e.g. <dd> <code> {@link #LEVEL} = {@link #VERBOSE} | {@link #DEBUG}
     * | {@link #INFO} </code> <dd> <code> {@link #LEVEL} = {@link #WARN}
     * </code>
     * <dd>
     * <code> {@link #LEVEL} = {@link #VERBOSE} | {@link #DEBUG} | {@link #INFO}
     * | {@link #WARN} | {@link #ERROR} </code>
     */
    private static final int LEVEL = VERBOSE | ERROR | WARN;
    private static String TAG = Logger.class.getSimpleName();
    /**
     * Once true, appendLog skips the existence check for the rest of the process.
     */
    private static boolean isLogFileExists = false;

    /***
     * is ltv or ltvarray show log to logcat
     */
    public static boolean mIsLogcatWhenLTV = false;

    public static void v(String tag, String msg) {
        // Verbose, debug and info output is gated only on the debug flag; LEVEL is not consulted.
        if (TanDebug.mIsDebug)
            Log.v(tag, msg);
    }

    /**
     * add params Throwable<br>
     * 
     * @param tag
     * @param msg
     */
    public static void v(String tag, String msg, Throwable tr) {
        if (TanDebug.mIsDebug)
            Log.v(tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        if (TanDebug.mIsDebug)
            Log.d(tag, msg);
    }

    /**
     * add params Throwable<br>
     * 
     * @param tag
     * @param msg
     */
    public static void d(String tag, String msg, Throwable tr) {
        if (TanDebug.mIsDebug)
            Log.d(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        if (TanDebug.mIsDebug)
            Log.i(tag, msg);
    }

    /**
     * add params Throwable<br>
     * 
     * @param tag
     * @param msg
     */
    public static void i(String tag, String msg, Throwable tr) {
        if (TanDebug.mIsDebug)
            Log.i(tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        // LEVEL is 0x10 | 0x01 | 0x02 = 0x13, and 0x13 & WARN is 0x02, so this check passes and
        // only the debug flag decides.
        if ((LEVEL & WARN) != 0)
            if (TanDebug.mIsDebug)
                Log.w(tag, msg);
    }

    /**
     * write to file
     * 
     * @param tag
     * @param msg
     */
    public static void w2file(String tag, String msg) {
        // This goes through ltf, so it also needs mIsLogToFileEnabled, and nothing reaches logcat.
        if ((LEVEL & WARN) != 0)
            if (TanDebug.mIsDebug)
                ltf(tag, msg);

    }

    public static void w2(String tag, String msg) {
        // always logs, regardless of the debug flag

        Log.w(tag, msg);
    }

    /**
     * add params Throwable<br>
     * 
     * @param tag
     * @param msg
     */
    public static void w(String tag, String msg, Throwable tr) {
        if ((LEVEL & WARN) != 0)
            if (TanDebug.mIsDebug)
                Log.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        // ERROR is in LEVEL, so, as with w, only the debug flag decides.
        if ((LEVEL & ERROR) != 0)
            if (TanDebug.mIsDebug)
                Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if ((LEVEL & ERROR) != 0)
            if (TanDebug.mIsDebug)
                Log.e(tag, msg, tr);
    }

    public static void buggly(String tag, String msg) {
        try {
            // The Throwable is created here, so the reported stack trace points at this method and
            // its caller. The call is not gated on the debug flag, and exceptions from posting are
            // swallowed.
            CrashReport.postCatchedException(new Throwable(tag + "  " + msg));
        } catch (Exception e) {
        }
    }

    /**
     * Print the view's Layout
     * 
     * @param view
     */
    public static void printViewLayout(String tag, View view) {

        // The coordinates are relative to the view's parent and are logged at error priority.
        if (TanDebug.mIsDebug)
            Log.e(tag, "left:" + view.getLeft() + " top:" + view.getTop()
                    + " right:" + view.getRight() + " bottom:"
                    + view.getBottom());

    }

    public static void ltf(String tag, String info) {
        // Each line starts with DateUtil.currentToYMDHMS() and the tag, joined by "--:".
        if (TanDebug.mIsDebug && mIsLogToFileEnabled)
            appendLog(DateUtil.currentToYMDHMS() + "--:" + tag + "--:" + info);
    }

    public static void ltf2(String tag, String info) {
        // The logcat copy goes through w and so needs the debug flag, but the file write below
        // happens in every build and ignores mIsLogToFileEnabled.
        w(tag, info);
        appendLog(DateUtil.currentToYMDHMS() + " --:" + tag + "  --:" + info);
    }

    public static void ltfArray(String tag, int[] a) {
        if (TanDebug.mIsDebug && mIsLogToFileEnabled) {
            StringBuilder sb = new StringBuilder();
            sb.append("{");
            for (int i = 0; i < a.length; i++) {
                sb.append(a[i]);
                // No comma follows the last element, so {1, 2, 3} is written as {1,2,3}. This int
                // version also ends with a newline, so with appendLog's own line break each entry
                // is followed by a blank line.
                if (i != a.length - 1)
                    sb.append(",");

            }
            sb.append("}\n");
            appendLog(DateUtil.currentToYMDHMS() + "--:" + tag + "--:"
                    + sb.toString());
        }
    }

    public static void ltfArray(String tag, long[] a) {
        if (TanDebug.mIsDebug && mIsLogToFileEnabled) {
            StringBuilder sb = new StringBuilder();
            sb.append("{");
            for (int i = 0; i < a.length; i++) {
                sb.append(a[i]);
                if (i != a.length - 1)
                    sb.append(",");

            }
            // Unlike the int version, no trailing newline is added here.
            sb.append("}");
            appendLog(DateUtil.currentToYMDHMS() + "--:" + tag + "--:"
                    + sb.toString());
        }
    }

    public static void appendLog(String text) {
        // If the cache directory cannot hold the file, creating or writing it fails with an
        // IOException, which is only printed.
        File logFile = new File(CommonConstant.getCacheDir(), "tan8.log");

        if (!isLogFileExists) {
            // Traced through: if the file exists, the flag becomes false, createNewFile runs and
            // returns false, and the flag is then set true. If the file does not exist, the flag
            // becomes true and the FileWriter below creates it in append mode. Either way the flag
            // ends true unless createNewFile throws.
            isLogFileExists = !logFile.exists();

            if (!isLogFileExists) {
                try {

                    logFile.createNewFile();
                    isLogFileExists = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (isLogFileExists) {
            try {
                // BufferedWriter for performance, true to set append to file
                // flag
                BufferedWriter buf = new BufferedWriter(new FileWriter(logFile,
                        true));
                // A writer is opened and closed for each line, so every entry is on disk by the
                // time this returns.
                buf.append(text);
                buf.newLine();
                buf.flush();
                buf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    public static <T> void logArrayList(String tag, List<T> array) {

        if (TanDebug.mIsDebug) {
            String string = getStrList(array);
            w(tag, string);
        }
    }

    public static <T> String getStrList(List<T> array) {

        StringBuilder bui = new StringBuilder();
        bui.append("[ ");

        // Every element, including the last, is followed by " , ", so a list of a and b gives "[ a
        // , b ,  ] ", and a null element prints as null.
        for (int i = 0; i < array.size(); i++) {
            T t = array.get(i);
            bui.append(String.valueOf(t)).append(" , ");
        }

        bui.append(" ] ");

        String string = bui.toString();
        return string;
    }

    public static void logArray(String tag, int[] array) {

        if (TanDebug.mIsDebug) {
            String string = getStrArray(array);
            w(tag, string);
        }
    }

    public static void logStringArray(String tag, String[] array) {

        if (TanDebug.mIsDebug) {
            String string = getStrArray(array);
            w(tag, string);
        }
    }

    public static void logStringArray2file(String tag, String[] array) {

        if (TanDebug.mIsDebug) {
            String string = getStrArray(array);
            ltf(tag, string);
        }
    }

    public static void logArray(String tag, int[][] array) {

        if (TanDebug.mIsDebug) {
            String string = getStrArray(array);
            w(tag, string);
        }
    }

    public static void logArray2file(String tag, int[][] array) {

        if (TanDebug.mIsDebug) {
            String string = getStrArray(array);
            ltf(tag, string);
        }
    }

    public static void logArray(String tag, String[][] array) {

        if (TanDebug.mIsDebug) {
            String string = getStrArray(array);
            w(tag, string);
        }
    }

    public static void logArray2file(String tag, String[][] array) {

        if (TanDebug.mIsDebug) {
            String string = getStrArray(array);
            ltf(tag, string);
        }
    }

    public static String getStrArray(int[] array) {

        StringBuilder bui = new StringBuilder();
        bui.append("[");

        // Each value is followed by " , ", so {1, 2} gives "[1 , 2 , ]" and an empty array gives
        // "[]".
        for (int i = 0; i < array.length; i++) {
            int t = array[i];
            bui.append(String.valueOf(t)).append(" , ");
        }

        bui.append("]");

        String string = bui.toString();
        return string;
    }

    public static String getStrArray(byte[] array) {

        StringBuilder bui = new StringBuilder();
        bui.append("[");

        for (int i = 0; i < array.length; i++) {
            byte t = array[i];
            bui.append(String.valueOf(t)).append(" , ");
        }

        bui.append("]");

        String string = bui.toString();
        return string;
    }

    public static String getStrArrayInHex(byte[] array) {

        StringBuilder bui = new StringBuilder();
        bui.append("[");

        for (int i = 0; i < array.length; i++) {
            byte t = array[i];
            // Each byte is formatted by HexUtil.toHexString, with the same separators as
            // getStrArray.
            String hex = HexUtil.toHexString(t);
            bui.append(String.valueOf(hex)).append(" , ");
        }

        bui.append("]");

        String string = bui.toString();
        return string;
    }

    public static String getStrArray(String[] array) {

        StringBuilder bui = new StringBuilder();
        bui.append("[");

        for (int i = 0; i < array.length; i++) {
            String t = array[i];
            bui.append(String.valueOf(t)).append(" , ");
        }

        bui.append("]");

        String string = bui.toString();
        return string;
    }

    public static String getStrArray(String[][] array) {

        StringBuilder bui = new StringBuilder();
        bui.append("[\n");

        // Rows are joined with nothing between them, so {{1}, {2}} gives "[\n[1 , ][2 , ]\n]".
        for (int i = 0; i < array.length; i++) {
            String[] t = array[i];
            bui.append(getStrArray(t));
        }
        bui.append("\n]");

        String string = bui.toString();
        return string;
    }

    public static String getStrArray(int[][] array) {

        StringBuilder bui = new StringBuilder();
        bui.append("[\n");

        for (int i = 0; i < array.length; i++) {
            int[] t = array[i];
            bui.append(getStrArray(t));
        }
        bui.append("\n]");
        String string = bui.toString();
        return string;
    }

    public static void logArray(String tag, long[] array) {

        if (TanDebug.mIsDebug) {
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < array.length; i++) {

                // Each value is preceded by two spaces, with no brackets, and the result goes to
                // logcat through w.
                sb.append("  ").append(String.valueOf(array[i]));
            }

            w(tag, sb.toString());
        }
    }

    public static <T, K> void logArrays(String tag, T[] array, K[] arrays2) {

        if (TanDebug.mIsDebug) {
            w(tag, "--------------start-------------------");

            // The loop runs over the first array's length, so arrays2 must be at least as long or
            // an ArrayIndexOutOfBoundsException is thrown; each row prints as
            // index---first--second.
            for (int i = 0; i < array.length; i++) {
                w(tag, i + "---" + array[i] + "--" + arrays2[i]);
            }

            w(tag, "--------------end-------------------");
        }
    }

    public static void logArrays(String tag, int[] array, int[] arrays2) {

        if (TanDebug.mIsDebug) {
            w(tag, "--------------start-------------------");

            for (int i = 0; i < array.length; i++) {
                w(tag, i + "---" + String.valueOf(array[i]) + "--"
                        + String.valueOf(arrays2[i]));
            }

            w(tag, "--------------end-------------------");
        }
    }

    public static void logArrays(String tag, long[] array, long[] arrays2) {

        if (TanDebug.mIsDebug) {
            w(tag, "--------------start-------------------");

            for (int i = 0; i < array.length; i++) {
                w(tag, i + "---" + String.valueOf(array[i]) + "--"
                        + String.valueOf(arrays2[i]));
            }

            w(tag, "--------------end-------------------");
        }
    }

    public static void logRect(Rect rect) {
        if (TanDebug.mIsDebug) {
            // Logged at error priority under the fixed tag logRect, which logRectF shares.
            Log.e("logRect", "left:" + rect.left + " top:" + rect.top
                    + " right:" + rect.right + " bottom:" + rect.bottom);
        }
    }

    public static void logRect(String TAG, Rect rect) {
        if (TanDebug.mIsDebug) {
            Log.e(TAG, "left:" + rect.left + " top:" + rect.top + " right:"
                    + rect.right + " bottom:" + rect.bottom);
        }
    }

    public static void logRectF(RectF rect) {
        if (TanDebug.mIsDebug) {
            Log.e("logRect", "left:" + rect.left + " top:" + rect.top
                    + " right:" + rect.right + " bottom:" + rect.bottom);
        }
    }

    /*********************************************************************************************
     * *********************** below for log to view
     **********************************************************/

    private static LtvDelegate mLtvDelegate;

    /**
     * <b>功能描述：</b> log to view<br>
     * 
     * @param logInfo
     * 
     */
    public static void ltv(String logInfo) {
        // Text reaches the view only when a delegate is registered and the debug flag is set; "x"
        // is appended as "-->x/\n".
        if (mLtvDelegate != null) {
            if (TanDebug.mIsDebug) {

                mLtvDelegate.appString("-->" + logInfo + "/" + "\n");
            }
        }
        // Mirroring to logcat does not depend on the delegate, but it still passes through the
        // debug check in w.
        if (mIsLogcatWhenLTV) {
            w("ltv", logInfo);
        }
    }

    /**
     * Implemented by whatever displays ltv output; within Logger only appString, clearMsg and
     * release are called.
     */
    public static interface LtvDelegate {
        /**
         * log to view
         * 
         * @param appending
         */
        public void appString(String appending);

        /**
         * 清除所有信息<br>
         * 
         */
        void clearMsg();

        void release();

        void clear();

        Context getContext();

        /**
         * 获得所有信息
         * 
         * @return
         */
        public String getString();

        /**
         * 主动设置信息
         * 
         * @param string
         */
        public void setString(String string);
    }

    /**
     * 设置ltv的代理<br>
     * 
     * @param _mLtvDelegate
     */
    public static void setLtvDelegate(LtvDelegate _mLtvDelegate) {
        // The old delegate is cleared and released before it is replaced. Passing the same
        // delegate again clears and releases it before reinstalling it, and passing null only
        // detaches the current one.
        if (mLtvDelegate != null) {
            mLtvDelegate.clearMsg();
            mLtvDelegate.release();
        }
        mLtvDelegate = _mLtvDelegate;
    }

    public static String logStack() {
        // The Throwable is made here, so the returned trace starts with logStack itself, followed
        // by its caller.
        return Log.getStackTraceString(new Throwable());
    }
}
