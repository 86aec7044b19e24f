/*
 * Drives a classic-Bluetooth guitar behind IGuitarController. startToScanDevices keeps the
 * caller's scanner and device lists, arms the mPeriodEnd timeout and starts discovery. onReceive
 * passes found devices to addDevice, which adds each new one once and tells every scanner on its
 * own handler; for a GEEK device it also stops the scan and schedules an automatic connect.
 * connectToDevice opens the RFCOMM socket on a worker thread, and onConnected records the device
 * and posts the success events, after which Senddate writes frames to the stream. A failed
 * connect, or an ACL disconnect of the connected address, clears the socket state and posts
 * OnFailConnect.
 */
package com.evtania.guitar.listener.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.evtania.entity.BLEVersionEvent;
import com.evtania.entity.OnConnectPipBroken;
import com.evtania.entity.OnFailConnect;
import com.evtania.entity.OnSuccessEvent;
import com.evtania.guitar.listener.BlueToothConnectListener;
import com.evtania.guitar.listener.BlueToothScanner;
import com.evtania.guitar.listener.BlueToothUsable;
import com.evtania.guitar.listener.IGuitarController;
import com.evtania.guitar.solbevik.bluetooth.BlueToothControl;
import com.evtania.guitar.solbevik.bluetooth.BlueToothUtil;
import com.evtania.guitar.solbevik.bluetooth.DeviceMaintainer;
import com.evtania.guitar.solbevik.bluetooth.EQUtil;
import com.evtania.util.Logger;
import com.evtania.util.SPUtil;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 经典蓝牙吉他: classic discovery (results come through the receiver BlueToothControl registers),
 * an RFCOMM socket on GUITAR_UUID, and the 48-byte hex frames written to that socket.
 */
public class GuitartOldProtocol implements IGuitarController {

    private String TAG = GuitartOldProtocol.class.getSimpleName();

    /**
     * 搜索时长 in ms; discovery is cancelled when it runs out. The search screen changes it in
     * steps of 1000.
     */
    public static int PERIOD = 10 * 1000;

    /**
     * 连接失败后的重试次数; 0 gives a single attempt.
     */
    public static int MAX_RETRY_TIME = 3;

    /**
     * Main-looper handler, so mPeriodEnd runs on the main thread whichever thread started the
     * scan.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Set by startToScanDevices and read only by mPeriodEnd; addDevice works on the lists
     * onReceive passes, so the timeout counts found devices only when both are the same list.
     */
    private ArrayList<BlueToothScanner> scannerArrayList;
    private ArrayList<BluetoothDevice> devices;

    /**
     * Volatile: written on the connect thread, cleared by closeSocket and read by Senddate from
     * other threads.
     */
    private volatile BluetoothSocket mSocket;
    private volatile OutputStream mOutputStream;

    /**
     * MAC of the connected guitar, null when none; an ACL disconnect of this address ends the
     * connection.
     */
    private volatile String mConnectedAddress;

    /**
     * 记录是否需要搜索超时 如果被清空那么不需要超时
     */
    private boolean mIsNeedCheckBluetoothSwitchIsOn = false;

    /**
     * Ends the discovery after PERIOD; with nothing found every scanner asks the user to check the
     * guitar.
     */
    private final Runnable mPeriodEnd = new Runnable() {
        @Override
        public void run() {
            stopScan();
            // The flag stays true only while no device has reached addDevice and reset has not
            // been called since the scan began, so a single found device suppresses the prompt.
            if (devices.size() == 0 && mIsNeedCheckBluetoothSwitchIsOn) {
                for (int i = 0; i < scannerArrayList.size(); i++) {
                    scannerArrayList.get(i).notifyUserReSwitchOnBlueTooth();
                }
            }
        }
    };

    /**
     * 添加搜索到的设备到集合中 如果集合中已经包含重复的对象 就不再添加
     */
    private void addDevice(final ArrayList<BluetoothDevice> devices,
                           final ArrayList<BlueToothScanner> scannerArrayList, final BluetoothDevice device) {
        mIsNeedCheckBluetoothSwitchIsOn = false;

        final boolean isDeviceGeek = BlueToothUtil.isDeviceGeek(device);

        // BluetoothDevice equality is by address, so a device reported several times during
        // discovery is added and announced once.
        if (!devices.contains(device)) {
            devices.add(device);
            if (isDeviceGeek) {
                BlueToothControl.getInstance().stopScan();
            }
            for (int i = 0; i < scannerArrayList.size(); i++) {
                final BlueToothScanner blueToothScanner = scannerArrayList.get(i);
                // Each callback goes through that scanner's own handler and receives the live
                // devices list, so the list may already hold later devices when the callback runs.
                blueToothScanner.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        blueToothScanner.onDeviceFound(devices, device, isDeviceGeek);
                    }
                });
                if (isDeviceGeek) {
                    // As on BLE: a GEEK device is connected after 1 s when a guitar was connected
                    // before and the user has not picked one meanwhile.
                    BlueToothControl.isAuConnect = true;
                    blueToothScanner.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            blueToothScanner.onConnecting();
                        }
                    });
                    blueToothScanner.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (BlueToothControl.isAuConnect
                                    && !TextUtils.isEmpty(DeviceMaintainer.getLastConnectMac())) {
                                if (BlueToothControl.isLog) blog(TAG, "autoConnect");
                                // devices.size() - 1 is read when the delay ends, so the list's
                                // last entry at that moment is connected; if another device was
                                // added within that second, that device is the one picked.
                                connectToDevice(devices.size() - 1, scannerArrayList, devices);
                            }
                        }
                    }, 1 * 1000);
                }
            }
        }
    }

    /**
     * Connects on a new thread: the first attempt plus up to MAX_RETRY_TIME retries, then
     * OnSuccessEvent or OnFailConnect.
     */
    @Override
    public void connectToDevice(final int devicePosition, final ArrayList<BlueToothScanner> scannerArrayList,
                                final ArrayList<BluetoothDevice> devices) {
        // -1 means nothing was chosen: no thread starts and no event is posted.
        if (devicePosition != -1) {
            new Thread(new Runnable() {
                public void run() {
                    // Read on the worker thread, so the position must still be valid in the list
                    // by then.
                    final BluetoothDevice device = devices.get(devicePosition);
                    if (BlueToothControl.isLog) blog(TAG, "connectToDevice " + device.getAddress());

                    // A running discovery slows the connection down.
                    BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
                    // Dropping the old link also clears mConnectedAddress, so an ACL disconnect of
                    // the previous guitar during the attempts no longer posts OnFailConnect.
                    closeSocket();

                    // i runs from 0 to MAX_RETRY_TIME inclusive: a value of 3 gives four attempts,
                    // and 0 gives one.
                    for (int i = 0; i <= MAX_RETRY_TIME; i++) {
                        BluetoothSocket socket = null;
                        try {
                            socket = device.createRfcommSocketToServiceRecord(BlueToothUsable.GUITAR_UUID);
                            socket.connect();
                            // The stream is published before the socket and before onConnected, so
                            // Senddate, which reads only mOutputStream, can write from this point
                            // on.
                            mOutputStream = socket.getOutputStream();
                            mSocket = socket;
                            onConnected(device.getAddress());
                            return;
                        } catch (IOException e) {
                            if (BlueToothControl.isLog) blog(TAG, "connect attempt " + (i + 1) + " failed: " + e.getMessage());
                            close(socket);
                        }
                    }
                    BlueToothControl.getInstance().setUsable(false);
                    post(new OnFailConnect());
                }
            }).start();
        }
    }

    /**
     * Same records and events as the BLE path, with the classic 48-byte protocol.
     */
    private void onConnected(String address) {
        // Set first, so from now on onReceive matches an ACL disconnect of this address.
        mConnectedAddress = address;
        BlueToothControl.getInstance().setUsable(true);

        // The stored list is one string with a ';' before each appended address, and the check is
        // a substring test; for example, a stored "X" plus the new address "Y" becomes "X;Y".
        String contained = SPUtil.getString(DeviceMaintainer.DEVICE_LIST_CONNECTED);
        if (!contained.contains(address)) {
            SPUtil.putString(DeviceMaintainer.DEVICE_LIST_CONNECTED, contained + ";" + address);
        }

        post(BLEVersionEvent.getEvent(BLEVersionEvent.OLD_48BIT_ANDROID));
        DeviceMaintainer.updateLast(BLEVersionEvent.OLD_48BIT_ANDROID, address);
        post(new OnSuccessEvent());
        EQUtil.instance().startEQ();
        BlueToothControl.getInstance().sendResetLeds();
    }

    /**
     * Accepts null, and an IOException on close is only printed, so callers carry on clearing
     * state.
     */
    private void close(BluetoothSocket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void closeSocket() {
        // Address and stream are cleared before the socket closes, so Senddate stops writing and
        // an ACL disconnect no longer matches the old address.
        mConnectedAddress = null;
        mOutputStream = null;
        close(mSocket);
        mSocket = null;
    }

    @Override
    public void closeBlueTooth() {
        // Unlike the ACL disconnect path, closing here posts no event and leaves the usable flag
        // as it is.
        if (BlueToothControl.isLog) blog(TAG, "closeBlueTooth");
        closeSocket();
    }

    /**
     * Writes the hex frame as bytes to the socket; nothing is written before a connection. A
     * failed write posts OnConnectPipBroken.
     */
    @Override
    public void Senddate(String guitarView, ArrayList<BlueToothConnectListener> connectors) {
        // A local copy, so a concurrent closeSocket cannot null the stream between the check and
        // the write; a write on the closed socket then fails and posts OnConnectPipBroken.
        OutputStream outputStream = mOutputStream;
        if (outputStream != null) {
            try {
                // Logged for every frame, not only when isLog is set.
                blog(TAG, "SenddateOld:" + guitarView);
                // Two hex digits make one byte, so a 48-byte frame arrives as a 96-character
                // string.
                outputStream.write(BlueToothUtil.hexStringToByte(guitarView));
            } catch (IOException e) {
                e.printStackTrace();
                post(new OnConnectPipBroken());
            }
        }
    }

    /**
     * 搜索设备, for PERIOD ms.
     */
    @Override
    public void startToScanDevices(ArrayList<BlueToothScanner> scannerArrayList, ArrayList<BluetoothDevice> devices) {
        if (BlueToothControl.isLog) blog(TAG, "startToScanDevices");
        this.scannerArrayList = scannerArrayList;
        this.devices = devices;

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            blog("startToScan", "adapter is null");
            return;
        }
        // Removing the pending timeout before posting a new one means a rescan restarts the PERIOD
        // window, for example 10000 ms from this call, instead of adding a second timeout.
        mIsNeedCheckBluetoothSwitchIsOn = true;
        mHandler.removeCallbacks(mPeriodEnd);
        mHandler.postDelayed(mPeriodEnd, PERIOD);

        if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        adapter.startDiscovery();
    }

    @Override
    public void stopScan() {
        if (BlueToothControl.isLog) blog(TAG, "stopScan");

        // Removing the timeout means a stopped scan never reaches the prompt in mPeriodEnd.
        mHandler.removeCallbacks(mPeriodEnd);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) adapter.cancelDiscovery();
    }

    @Override
    public void disConnectAndRescan() {
        if (BlueToothControl.isLog) blog(TAG, "disConnectAndRescan");

        if (mSocket == null) {
            Log.w(TAG, "socket not connected");
            return;
        }
        closeSocket();
        BlueToothControl.getInstance().reScan();
    }

    /**
     * Found devices pass the same GEEK filter as on BLE; losing the link of the connected guitar
     * posts OnFailConnect.
     */
    @Override
    public void onReceive(Context context, Intent intent, ArrayList<BluetoothDevice> devices,
                          ArrayList<BlueToothScanner> scannerArrayList, ArrayList<BlueToothConnectListener> mConnecters) {
        String action = intent.getAction();
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            if (BlueToothControl.isLog) blog(TAG, "found:" + device.getAddress() + "  deviceName" + device.getName());

            // With mIsAutoFiler false every found device is added; otherwise only devices that are
            // unnamed or have GEEK in their name are added.
            if (!BlueToothControl.mIsAutoFiler || BlueToothUtil.isDeviceGeek(device)) {
                addDevice(devices, scannerArrayList, device);
            }
        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            // With no connection mConnectedAddress is null, and TextUtils.equals gives false for
            // any device address.
            if (TextUtils.equals(device.getAddress(), mConnectedAddress)) {
                if (BlueToothControl.isLog) blog(TAG, "disconnected " + mConnectedAddress);

                // The address is cleared here, so a second disconnect broadcast for the same
                // device posts nothing.
                closeSocket();
                BlueToothControl.getInstance().setUsable(false);
                post(new OnFailConnect());
            }
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            if (BlueToothControl.isLog) blog(TAG, "discovery finished");
        }
    }

    public void blog(String tag, String msg) {
        Logger.ltf2("blueTooth" + tag, msg);
    }

    @Override
    public void post(Object object) {
        EventBus.getDefault().post(object);
    }

    @Override
    public void reset() {
        // Clears the flag only: a pending mPeriodEnd still stops the scan but no longer prompts
        // the user.
        mIsNeedCheckBluetoothSwitchIsOn = false;
    }
}
