package com.evtania.guitar.solbevik.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.evtania.play.guitar.TabView;
import com.evtania.play.guitar.TabViewBase;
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
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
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
     * 当前灯的亮度, as the play screen's fretboard reads it from the guitarSetting prefs.
     */
    public static int getFvPower() {
        return TabViewBase.getCurrentViewPower();
    }

    /**
     * 设置灯阵信号: the play screen fretboard's frame of a [32 frets][6 strings] light array.
     */
    public static String setLight(int[][] light, boolean isCurrent) {
        return TabView.setLight(light, isCurrent);
    }
}
