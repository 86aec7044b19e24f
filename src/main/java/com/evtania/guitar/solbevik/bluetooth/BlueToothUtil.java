package com.evtania.guitar.solbevik.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.evtania.guitar.solbevik.lguitar.library.comm.Tools;
import com.evtania.util.DataUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import lib.tan8.global.TanApplication;

/**
 * 蓝牙相关的工具方法
 */
public final class BlueToothUtil {

    private BlueToothUtil() {
    }

    /**
     * 是否支持蓝牙4.0 (Android 4.3 and a BLE feature on the device).
     */
    public static boolean isBleSupport() {
        return Build.VERSION.SDK_INT >= 18
                && TanApplication.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * A device with no name, or a name containing "GEEK", is taken for a smart guitar.
     */
    public static boolean isDeviceGeek(BluetoothDevice device) {
        String name = device.getName();
        return TextUtils.isEmpty(name) || name.trim().contains("GEEK");
    }

    /**
     * Two hex digits per byte, no separators, either case: "0AFF" gives {0x0A, (byte) 0xFF}.
     */
    public static byte[] hexStringToByte(String hex) {
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return result;
    }

    /**
     * Uppercase hex with a space after every byte, as DataUtil gives it; callers trim.
     */
    public static String bytesToHexString(byte[] b) {
        return DataUtil.bytesToHexString(b);
    }

    public static String DecTobin(int DecNumber, int num) {
        return DataUtil.DecTobin(DecNumber, num);
    }

    /**
     * 当前时间, for the log.
     */
    public static String currentTimeToGetTime() {
        return new SimpleDateFormat("HH:mm:ss.SSS").format(new Date());
    }

    /**
     * 当前灯的亮度: 127 minus 4 per level of "fvPower" in the guitarSetting prefs.
     */
    public static int getFvPower() {
        return 127 - getGuitarSetting().getInt("fvPower", 15) * 4;
    }

    /**
     * 下一拍灯的亮度, from "bvPower" the same way.
     */
    private static int getBvPower() {
        return 127 - getGuitarSetting().getInt("bvPower", 1) * 4;
    }

    private static SharedPreferences getGuitarSetting() {
        return TanApplication.getContext().getSharedPreferences("guitarSetting", Context.MODE_PRIVATE);
    }

    /**
     * 设置灯阵信号. light is [32 frets][6 strings]; frets 25..31 of every string are overwritten
     * with the 7 brightness bits (current or next). Each string gives 8 hex digits, strings in
     * order, so the result is 48 hex digits.
     */
    public static String setLight(int[][] light, boolean isCurrent) {
        int start = 25;
        int end = 32;

        String power = DecTobin(isCurrent ? getFvPower() : getBvPower(), 7);
        for (int j = 0; j < 6; j++) {
            for (int i = start; i < end; i++) {
                light[i][j] = Integer.valueOf(power.substring(i - start, i - start + 1));
            }
        }
        StringBuilder string = new StringBuilder();
        for (int x = 0; x < 6; x++) {
            StringBuilder ledString = new StringBuilder();
            for (int y = 0; y < 32; y++) {
                ledString.append(light[y][x]);
            }
            string.append(Tools.b2h(ledString.toString()));
        }
        return string.toString();
    }
}
