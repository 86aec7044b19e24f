/*
 * Sends the user from a screen into the guitar Bluetooth search flow and remembers across launches
 * whether a guitar has connected before. Both entry methods first copy stored preferences into
 * BlueToothControl's static flags, then pick the next Activity. A first-time guitar user goes to
 * GuitarVersionPage, while a returning guitar user, or a ukulele user on a BLE-capable phone, goes
 * straight to TestSearchDeviceActivity with the scan method preset. setHasConnected and
 * resetConnected keep the in-memory flag and its stored copy in step.
 */
package com.evtania.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evtania.guitar.solbevik.bluetooth.BlueToothControl;
import com.evtania.guitar.solbevik.bluetooth.BlueToothUtil;
import com.evtania.guitar.solbevik.bluetooth.DeviceMaintainer;
import com.evtania.guitar.ui.test.GuitarVersionPage;
import com.evtania.guitar.ui.test.TestSearchDeviceActivity;

import me.drakeet.materialdialog.MaterialDialog;

public class GuitarConnector {

    /**
     * Read once when the class loads; after that only setHasConnected and resetConnected change
     * it, and each writes the same value to SPUtil.
     */
    private static boolean mIsGuitarHasEverConnected = SPUtil.getBoolean("mIsGuitarHasEverConnected", false);

    public static boolean mBleProtocolNew = SPUtil.getBoolean("mBleProtocolNew", false);

    public static void goToGuitarConnector(Activity activity) {
        BlueToothControl.mIsAutoFiler = SPUtil.getBoolean("mIsAutoFiler", true);
        BlueToothControl.isLog = true;
        BlueToothControl.isRequestLocation = SPUtil.getBoolean("isRequestLocation", true);
        if (!mIsGuitarHasEverConnected) {
            activity.startActivity(new Intent(activity, GuitarVersionPage.class));
        } else {
            // The scan method follows how the last connection was made, so a returning user scans
            // the same way as before.
            BlueToothControl.getInstance().setGuitarScanMethod(DeviceMaintainer.getLastConnectMethodIsBle());
            activity.startActivity(new Intent(activity, TestSearchDeviceActivity.class));
        }
    }

    public static void goToUkeliliActivity(final Activity activity) {
        // 不支持蓝牙4.0时提示用户，否则以ble方式进入搜索设备页面
        BlueToothControl.mIsAutoFiler = SPUtil.getBoolean("mIsAutoFiler", true);
        BlueToothControl.isLog = true;
        BlueToothControl.isRequestLocation = SPUtil.getBoolean("isRequestLocation", true);
        // Without BLE the user only sees a dialog and stays on the current screen; with BLE, BLE
        // scanning is forced whatever the last connection method was.
        if (!BlueToothUtil.isBleSupport()) {
            final MaterialDialog mMaterialDialog = new MaterialDialog(activity);
            mMaterialDialog
                    .setTitle("温馨提示")
                    .setMessage(
                            "亲 您的手机系统版本太低，不支持蓝牙4.0 换个android4.3以上的手机试试吧。"
                            + "如果您的吉他是经典版，请点击右边的选项哦")
                    .setPositiveButton(
                            "好的",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mMaterialDialog.dismiss();
                                }
                            });
            mMaterialDialog.show();
        } else {
            BlueToothControl.getInstance().setGuitarScanMethod(true);
            activity.startActivity(new Intent(activity, TestSearchDeviceActivity.class));
        }

    }

    public static void setHasConnected() {
        mIsGuitarHasEverConnected = true;
        SPUtil.putBoolean("mIsGuitarHasEverConnected", true);
    }

    /**
     * Besides clearing the flag, this stops any running scan and empties both the found-device
     * list and DeviceMaintainer, so the next goToGuitarConnector opens GuitarVersionPage.
     */
    public static void resetConnected() {
        mIsGuitarHasEverConnected = false;
        SPUtil.putBoolean("mIsGuitarHasEverConnected", false);
        BlueToothControl.getInstance().stopScan();
        BlueToothControl.getInstance().resetDeviceList();
        DeviceMaintainer.reset();
    }

}
