/*
 * Scans for Bluetooth LE guitar devices, connects to one over GATT, works out which frame protocol
 * it speaks, and sends display frames to it. startToScanDevices registers one scan callback, which
 * filters results and passes them to addDevice; addDevice appends to the shared devices list,
 * tells each scanner, and for a device that BlueToothUtil.isDeviceGeek accepts, stops the scan and
 * schedules connectToDevice. mGattCallback then discovers services, and findService picks the
 * matching characteristic and turns on notifications. notifyUIChange runs once per connection,
 * either on an AA/AB/AC notification or after a configured delay, and records the protocol before
 * success events are posted. Senddate encodes each frame and writeBytes splits it into 20-byte
 * writes, using the mBluetoothGatt and mNotifyCharacteristic state that the connection steps set
 * up.
 */
package com.evtania.guitar.listener.impl;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.evtania.entity.BLEVersionEvent;
import com.evtania.entity.OnConnectPipBroken;
import com.evtania.entity.OnFailConnect;
import com.evtania.entity.OnSuccessEvent;
import com.evtania.entity.ToastEvent;
import com.evtania.guitar.listener.BlueToothConnectListener;
import com.evtania.guitar.listener.BlueToothScanner;
import com.evtania.guitar.listener.IGuitarController;
import com.evtania.guitar.solbevik.bluetooth.BlueToothControl;
import com.evtania.guitar.solbevik.bluetooth.BlueToothUtil;
import com.evtania.guitar.solbevik.bluetooth.DeviceMaintainer;
import com.evtania.guitar.solbevik.bluetooth.EQUtil;
import com.evtania.util.GuitarConnector;
import com.evtania.util.Logger;
import com.evtania.util.SPUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lib.tan8.util.ConfigUtil;

/**
 * LeScanCallback and the GATT client calls used here first appeared in API 18, which is what this
 * annotation marks.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class GuitartNewProtocol implements IGuitarController {

    private String TAG = GuitartNewProtocol.class.getSimpleName();

    /**
     * Kept by the constructor but not read by any method shown; Senddate receives its connector
     * list as an argument instead.
     */
    private ArrayList<BlueToothConnectListener> mConnecters;
    private ArrayList<BlueToothScanner> scannerArrayList;
    /**
     * The found-device list, shared with the caller and appended to only by addDevice;
     * connectToDevice picks its target from it by index.
     */
    private ArrayList<BluetoothDevice> devices;

    private BluetoothGatt mBluetoothGatt;



    /**
     * 记录是否需要搜索超时 如果被清空那么不需要超时
     */
    private boolean mIsNeedCheckBluetoothSwitchIsOn = false;



    /**
     * Set to the wall-clock time at which findService matched the characteristic, and -1 before
     * that or after reset; notifyUIChange reports the time elapsed since this moment.
     */
    private long connectedTime = -1;

    /**
     * Built on the first scan and reused after that, so stopScan and later startLeScan calls all
     * refer to the same callback instance.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback;



    /**
     * Used both for notifications from the device and, in writeBytes, as the target of outgoing
     * frames; it stays null until findService matches UUID_NOTIFY.
     */
    public BluetoothGattCharacteristic mNotifyCharacteristic;

    /**
     * Both UUIDs are read from the "guitar" config section when the class loads, falling back to
     * the given defaults; findService compares them as lower- or upper-case text.
     */
    public final static UUID UUID_NOTIFY = UUID.fromString(ConfigUtil.getString("guitar", "nofity_id", "0000ffe1-0000-1000-8000-00805f9b34fb"));
    public final static UUID UUID_SERVICE = UUID.fromString(ConfigUtil.getString("guitar", "service_id", "0000ffe0-0000-1000-8000-00805f9b34fb"));

    /**
     * Reply codes compared against the upper-cased hex text of a notification; any one of the
     * three marks the device as using the new protocol.
     */
    private String FLAG_AA_NotResendTillReboot = "AA";
    private String FLAG_AB_RESEND = "AB";
    private String FLAG_AC_UKLILI_RESEND = "AC";

    /**
     * Takes the caller's lists without copying them, so devices added here can be seen by the
     * caller, and the reverse.
     */
    public GuitartNewProtocol(ArrayList<BlueToothConnectListener> mConnecters, ArrayList<BlueToothScanner> scannerArrayList,
                            ArrayList<BluetoothDevice> devices) {
        super();
        this.mConnecters = mConnecters;
        this.scannerArrayList = scannerArrayList;
        this.devices = devices;
    }

    /**
     * Case-sensitive equality with each flag; onCharacteristicChanged upper-cases the text first,
     * so a payload that reads "aa" still matches.
     */
    private boolean isMessageEqualsAAOrAB(String nowReceiveMassage) {
        return TextUtils.equals(nowReceiveMassage, FLAG_AA_NotResendTillReboot)
                || TextUtils.equals(nowReceiveMassage, FLAG_AB_RESEND)
                || TextUtils.equals(nowReceiveMassage, FLAG_AC_UKLILI_RESEND);
    }

    /**
     * 添加搜索到的设备到集合中 如果集合中已经包含重复的对象 就不再添加
     */
    private void addDevice(final ArrayList<BluetoothDevice> devices,
                           final ArrayList<BlueToothScanner> scannerArrayList, final BluetoothDevice device) {

        if (BlueToothControl.isLog) blog(TAG, "addDevice called");

        // Any scan result, duplicates included, clears this flag, which cancels the "switch
        // Bluetooth back on" prompt that startToScanDevices schedules.
        mIsNeedCheckBluetoothSwitchIsOn = false;

        final boolean isDeviceGeek = BlueToothUtil.isDeviceGeek(device);

        // Already-listed devices stop here, so repeat advertisements from the same device do not
        // notify scanners again or start another auto-connect.
        if (!devices.contains(device)) {
            if (BlueToothControl.isLog) blog(TAG, "addDevice to list new");

            devices.add(device);
            if (isDeviceGeek) {
                // Finding an accepted device ends the scan at once, so one found device leads to
                // at most one auto-connect attempt from this scan.
                BlueToothControl.getInstance().stopScan();
            }
            for (int i = 0; i < scannerArrayList.size(); i++) {
                final BlueToothScanner blueToothScanner = scannerArrayList.get(i);
                blueToothScanner.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        blueToothScanner.onDeviceFound(devices, device, isDeviceGeek);
                    }
                });
                // This branch runs inside the scanner loop, so each registered scanner gets its
                // own onConnecting call and its own delayed connect attempt.
                if (isDeviceGeek) {
                    BlueToothControl.isAuConnect = true;
                    final int _i = i;
                    scannerArrayList.get(i).getHandler().post(new Runnable() {

                        @Override
                        public void run() {

                            scannerArrayList.get(_i).onConnecting();
                        }
                    });
                    // The one-second wait gives scanners time to show the found device and the
                    // connecting state. The connect happens only if isAuConnect is still set and a
                    // last-connected MAC is on record.
                    scannerArrayList.get(i).getHandler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (BlueToothControl.isAuConnect) {
                                if (!TextUtils.isEmpty(DeviceMaintainer.getLastConnectMac())) {
                                    if (BlueToothControl.isLog) blog(TAG, "autoConnect");

                                    // The index is computed when the runnable runs, not when it is
                                    // posted, so it targets whichever device is last in the list
                                    // at that moment, normally the one just added.
                                    connectToDevice(devices.size() - 1, scannerArrayList, GuitartNewProtocol.this.devices);
                                }
                            }
                        }
                    }, 1 * 1000);
                }
            }
        }
    }

    /**
     * The intent is sent only through the first scanner's activity; with no scanners, nothing is
     * broadcast.
     */
    private void broadcastUpdate(final String action) {
        if (BlueToothControl.isLog) blog(TAG, "broadcastUpdate");

        final Intent intent = new Intent(action);
        if (scannerArrayList != null && scannerArrayList.size() > 0) {
            scannerArrayList.get(0).getActivity().sendBroadcast(intent);
        }
    }

    @Override
    public void connectToDevice(final int devicePosition, final ArrayList<BlueToothScanner> scannerArrayList, final ArrayList<BluetoothDevice> devices) {
        // -1 means no device was chosen, and the call then does nothing; any other index must be
        // valid for devices, or get() on the worker thread throws.
        if (devicePosition != -1) {
            if (BlueToothControl.isLog) blog(TAG, String.valueOf(Thread.currentThread() == Looper.getMainLooper().getThread()));

            // The adapter lookup and connectGatt run on a new thread each time, and the result is
            // written to mBluetoothGatt from that thread.
            new Thread(new Runnable() {
                public void run() {
                    if (BlueToothControl.isLog) blog(TAG, String.valueOf(Thread.currentThread() == Looper.getMainLooper().getThread()));
                    if (BlueToothControl.isLog) blog(TAG, "connectToDevice");
                    final String address = devices.get(devicePosition).getAddress();

                    // This also sets the field that disConnectAndRescan and findService check, so
                    // those steps only act once a connect has been tried.
                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (mBluetoothAdapter == null || address == null) {
                        if (BlueToothControl.isLog) blog(TAG, "BluetoothAdapter not initialized or unspecified address.");

                        return;
                    }
                    final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
                    if (device == null) {
                        if (BlueToothControl.isLog) blog(TAG, "Device not found.  Unable to connect.");

                        return;
                    }
                    // Any earlier client is disconnected and closed first, so each connect leaves
                    // only one GATT client open.
                    if (mBluetoothGatt != null) {
                        mBluetoothGatt.disconnect();
                        mBluetoothGatt.close();
                        mBluetoothGatt = null;
                    }

                    // autoConnect is false, so this is a direct connect, and the first scanner's
                    // activity supplies the context, which means scannerArrayList must not be
                    // empty here.
                    mBluetoothGatt = device.connectGatt(scannerArrayList.get(0).getActivity(), false, mGattCallback);
                }
            }).start();
        }
    }

    @Override
    public void closeBlueTooth() {
        if (BlueToothControl.isLog) blog(TAG, "closeBlueTooth");

        // Dropping the adapter also makes disConnectAndRescan return early, and stops findService
        // from enabling notifications until the next connectToDevice.
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter = null;
        }
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
            if (mBluetoothGatt != null) {
                mBluetoothGatt.close();
            }
            mBluetoothGatt = null;
        }
    }

    private BluetoothAdapter mBluetoothAdapter;


    @Override
    public void Senddate(String guitarView, ArrayList<BlueToothConnectListener> connectors) {
        // Frames equal to the last one sent are skipped, so repeated frames are sent only once.
        // findService clears mViewPre so the first frame on a new connection always goes out.
        if (!TextUtils.equals(mViewPre, guitarView)) {

            try {
                blog(TAG, "SenddateNew:" + guitarView);
                // The new protocol encodes frames as text of 0s and 1s, eight per byte; the older
                // one uses hex text. For example, "0000000111111111" gives the bytes 0x01 and
                // 0xFF.
                writeBytes(GuitarConnector.mBleProtocolNew ? binaryStringToByte(guitarView) : BlueToothUtil.hexStringToByte(guitarView));
            } catch (Exception e1) {
                e1.printStackTrace();
                post(new OnConnectPipBroken());
            }

            // Set even when sending throws, so sending the same frame again right away is skipped
            // as well.
            mViewPre = guitarView;
        }
    }


    /**
     * 搜索设备
     */
    @Override
    public void startToScanDevices(final ArrayList<BlueToothScanner> scannerArrayList, final ArrayList<BluetoothDevice> devices) {
        if (BlueToothControl.isLog) blog(TAG, "startToScanDevices");

        // The callback captures the scanner list from the first call; later calls with a different
        // list still notify that first list.
        if (mLeScanCallback == null) {

            mLeScanCallback = new BluetoothAdapter.LeScanCallback() {


                @Override
                public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
                    final boolean isGeek;

                    // A device with no name counts as accepted, as does one whose trimmed name
                    // contains "GEEK", upper case only.
                    if (TextUtils.isEmpty(device.getName())) {
                        isGeek = true;
                    } else if (device.getName().trim().contains("GEEK")) {
                        isGeek = true;
                    } else {
                        isGeek = false;
                    }
                    // Known devices go to addDevice only to clear the timeout flag, since
                    // addDevice adds nothing for a device that is already listed.
                    if ((GuitartNewProtocol.this.devices.size() != 0 && GuitartNewProtocol.this.devices.contains(device))) {
                        if (BlueToothControl.isLog) blog(TAG, "devices is not null or devices contains the device");

                        addDevice(GuitartNewProtocol.this.devices, scannerArrayList, device);

                    } else {
                        // With mIsAutoFiler set, only accepted devices are listed; without it,
                        // every device found is listed.
                        if (BlueToothControl.mIsAutoFiler) {
                            if (isGeek) {
                                addDevice(GuitartNewProtocol.this.devices, scannerArrayList, device);
                            }
                        } else {
                            addDevice(GuitartNewProtocol.this.devices, scannerArrayList, device);
                        }
                    }
                    if (BlueToothControl.isLog) blog(TAG, "found:add" + device.getAddress() + "  deviceName" + device.getName());

                }
            };
        }

        final BluetoothAdapter b_bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (b_bluetoothAdapter == null) {
            blog("startToScan", "adapter is null");
            return;
        }
        // Set before the timers are posted; if no result clears it within three seconds, each
        // scanner is asked to prompt the user.
        mIsNeedCheckBluetoothSwitchIsOn = true;
        for (int i = 0; i < scannerArrayList.size(); i++) {
            final int _i = i;
            final BlueToothScanner blueToothScanner = scannerArrayList.get(i);
            final Handler handler = blueToothScanner.getHandler();
            // Each scanner gets its own three-second check, which fires only if the devices list
            // is still empty and the flag is still set, so a call to reset also cancels it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (devices.size() == 0) {
                        if (scannerArrayList.size() != 0) {

                            if (mIsNeedCheckBluetoothSwitchIsOn) {
                                final BlueToothScanner blueToothScanner = scannerArrayList.get(_i);

                                blueToothScanner.notifyUserReSwitchOnBlueTooth();
                                Logger.w("notify", "send real:" + System.currentTimeMillis());
                            }
                        }
                    }
                }
            }, 1000 * 3);
        }

        // Stopping first restarts any scan already running with this callback rather than starting
        // a second one.
        b_bluetoothAdapter.stopLeScan(mLeScanCallback);
        b_bluetoothAdapter.startLeScan(mLeScanCallback);
    }

    @Override
    public void stopScan() {
        if (BlueToothControl.isLog) blog(TAG, "stopScan");

        BluetoothAdapter b_bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Uses the callback from the last startToScanDevices; if no scan was ever started, the
        // callback passed is still null.
        if (b_bluetoothAdapter != null) b_bluetoothAdapter.stopLeScan(mLeScanCallback);
    }

    @Override
    public void disConnectAndRescan() {
        if (BlueToothControl.isLog) blog(TAG, "disConnectAndRescan");

        // Both the adapter from connectToDevice and an open client are needed; after
        // closeBlueTooth or a disconnect callback, this call does nothing.
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        mBluetoothGatt.disconnect();
        mBluetoothGatt = null;
        // The disconnect is reported later through onConnectionStateChange, which closes the
        // client and posts OnFailConnect while the rescan is already running.
        BlueToothControl.getInstance().reScan();
    }

    @Override
    public void onReceive(Context context, Intent intent, ArrayList<BluetoothDevice> devices,
                          ArrayList<BlueToothScanner> scannerArrayList, ArrayList<BlueToothConnectListener> mConnecters) {
        String action = intent.getAction();
        // Discovery-finished is the only action handled, and only by printing; the lists passed in
        // are not used.
        if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
            System.out.println("1111\u641c\u7d22\u5b8c\u6210");
        }
    }

    public void blog(String tag, String msg) {
        // Every message gets the "blueTooth" prefix on its tag before Logger writes it.
        Logger.ltf2("blueTooth" + tag, msg);
    }

    /**
     * 从所有的服务中查找对应的Service
     */
    public void findService(List<BluetoothGattService> gattServices, BluetoothGatt gatt) {
        for (BluetoothGattService gattService : gattServices) {

            // Services that are not UUID_SERVICE are skipped, and within that service only the
            // UUID_NOTIFY characteristic is used.
            if (!gattService.getUuid().toString().equalsIgnoreCase(UUID_SERVICE.toString())) {
                continue;
            }

            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {

                if (!gattCharacteristic.getUuid().toString().equalsIgnoreCase(UUID_NOTIFY.toString())) {
                    continue;
                }
                // These steps run only for the first matching characteristic, because the method
                // returns after handling it.
                connectedTime = System.currentTimeMillis();

                BlueToothControl.getInstance().setUsable(true);

                mNotifyCharacteristic = gattCharacteristic;

                // Re-arms notifyUIChange and the frame cache for this connection.
                mIsZeroStringMsgSend = false;
                mViewPre = null;

                // Fallback detection: if no AA/AB/AC notification arrives within delay_send_time
                // (2000 ms by default), notifyUIChange(false) picks the protocol from the stored
                // new-protocol list instead. Whichever path comes first sets mIsZeroStringMsgSend,
                // and the other then does nothing.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        SystemClock.sleep(ConfigUtil.getInteger("guitar", "delay_send_time", 2000));

                        notifyUIChange(false, gatt);
                    }
                }).start();

                if (BlueToothControl.isLog) blog(TAG, "setCharacteristicNotification");

                // Notifications are turned on only when connectToDevice has set the adapter and
                // the client is still open; otherwise no AA/AB/AC replies arrive and only the
                // delayed fallback runs.
                if (mBluetoothAdapter != null && mBluetoothGatt != null) {
                    Log.w(TAG, "BluetoothAdapter not initialized");
                    mBluetoothGatt.setCharacteristicNotification(gattCharacteristic, true);
                    // The device notifies only once its client configuration says so.
                    BluetoothGattDescriptor descriptor = gattCharacteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                    if (descriptor != null) {
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        mBluetoothGatt.writeDescriptor(descriptor);
                    }
                }
                // Leaves both loops, so a second matching characteristic never replaces the first.
                return;
            }
        }

    }

    /**
     * Sent through broadcastUpdate when the link drops, for any receiver registered on this
     * action.
     */
    public static final String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le" + ".ACTION_GATT_DISCONNECTED";

    /**
     * Callbacks arrive on a Bluetooth binder thread, not the main thread, and share the fields
     * above with the connect and send paths.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, int newState) {
            if (BlueToothControl.isLog) blog(TAG, "onConnectionStateChange");
            if (BlueToothControl.isLog) blog(TAG, "oldStatus=" + status + " NewStates=" + newState);

            final String intentAction;
            // Connecting and disconnecting states fall through both branches and are ignored, and
            // the status value is only logged.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                if (BlueToothControl.isLog) blog(TAG, BlueToothUtil.currentTimeToGetTime() + " ACTION_GATT_CONNECTED");
                // Discovery is started on the field rather than the callback's gatt argument, so
                // it relies on connectToDevice having stored the client before this callback runs.
                boolean discoverServices = mBluetoothGatt.discoverServices();
                if (BlueToothControl.isLog) {
                    blog(TAG, "Connected to GATT server.");

                    blog(TAG, "Attempting to start service discovery:" + discoverServices);
                }

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Marks the controller unusable and posts OnFailConnect, so listeners stop sending
                // until findService sets it usable again.
                intentAction = ACTION_GATT_DISCONNECTED;

                // The callback's own client: disConnectAndRescan may have dropped the field.
                gatt.close();
                mBluetoothGatt = null;

                BlueToothControl.getInstance().setUsable(false);

                post(new OnFailConnect());

                if (BlueToothControl.isLog) blog(TAG, "Disconnected from GATT server.");

                broadcastUpdate(intentAction);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (BlueToothControl.isLog) blog(TAG, "onServicesDiscovered");

            // On failure nothing but a log line happens, so the link stays up with no
            // characteristic and writeBytes has no target.
            if (status == BluetoothGatt.GATT_SUCCESS) {

                if (BlueToothControl.isLog) blog(TAG, "onServicesDiscovered received: " + status);

                findService(gatt.getServices(), gatt);

            } else {
                if (mBluetoothGatt.getDevice().getUuids() == null) {
                    if (BlueToothControl.isLog) blog(TAG, "onServicesDiscovered received: " + status);
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

            if (BlueToothControl.isLog) blog(TAG, "onCharacteristicRead");
            if (BlueToothControl.isLog) {
                // The hex text is built only when logging is on, since it serves no other purpose
                // here.
                final String msg = BlueToothUtil.bytesToHexString(characteristic.getValue()).trim();
                Logger.w(TAG, msg + "  " + String.valueOf(TextUtils.equals(msg, "AA")));
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (BlueToothControl.isLog) blog(TAG, "onCharacteristicChanged");

            // The payload is turned into trimmed upper-case hex text, so a one-byte payload whose
            // text is AA, AB or AC counts as a new-protocol reply.
            final String nowReceiveMassage = BlueToothUtil.bytesToHexString(characteristic.getValue()).trim().toUpperCase();
            // Any other notification is logged and otherwise ignored.
            if (isMessageEqualsAAOrAB(nowReceiveMassage)) {
                notifyUIChange(true, gatt);
            }
            Logger.w(TAG, nowReceiveMassage + "  " + GuitarConnector.mBleProtocolNew + "  " + System.currentTimeMillis());
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

            if (BlueToothControl.isLog) blog(TAG, "OnCharacteristicWrite");
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (BlueToothControl.isLog) blog(TAG, "onDescriptorRead");
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (BlueToothControl.isLog) blog(TAG, "onDescriptorWrite");

        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            if (BlueToothControl.isLog) blog(TAG, "onReadRemoteRssi");

        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            if (BlueToothControl.isLog) blog(TAG, "onReliableWriteCompleted");
        }
    };
    private void notifyUIChange(boolean isDeviceNewProtocol, BluetoothGatt gatt) {
        // Runs once per connection: findService clears the flag and the last line here sets it, so
        // later AA replies or the delayed fallback do nothing.
        if (!mIsZeroStringMsgSend) {

            String address = gatt.getDevice().getAddress();
            String contained = SPUtil.getString(DeviceMaintainer.DEVICE_LIST_CONNECTED);
            String newProtocolArrays = SPUtil.getString(DeviceMaintainer.DEVICE_LIST_NEW_PROTOCOL);

            // A true argument is kept; otherwise the device counts as new protocol only if its
            // address is already in the stored list, found by substring search.
            isDeviceNewProtocol = isDeviceNewProtocol ? isDeviceNewProtocol : newProtocolArrays.contains(address);
            // This static flag decides how Senddate encodes every later frame, so it has to be set
            // before the success events below lead to sending.
            GuitarConnector.mBleProtocolNew = isDeviceNewProtocol;

            if (isDeviceNewProtocol) {

                if (!newProtocolArrays.contains(address)) {

                    // Addresses are kept as one ";"-joined string, so the first entry gives ";"
                    // followed by the address, and a later one is appended the same way.
                    newProtocolArrays = newProtocolArrays + ";" + address;

                    SPUtil.putString(DeviceMaintainer.DEVICE_LIST_NEW_PROTOCOL, newProtocolArrays);
                }

                // Shows how long the AA detection took, measured from the moment findService set
                // connectedTime.
                post(ToastEvent.getEvent("AA time:" + (System.currentTimeMillis() - connectedTime)));
            }

            // Every device that reaches this point is recorded in the connected list, whatever its
            // protocol.
            if (!contained.contains(address)) {

                contained = contained + ";" + address;
                SPUtil.putString(DeviceMaintainer.DEVICE_LIST_CONNECTED, contained);
            }

            // The new protocol maps to BLE_20BIT and the old one to BLE_48BIT, and the same value
            // goes both to listeners and to DeviceMaintainer.
            int version = GuitarConnector.mBleProtocolNew ? BLEVersionEvent.BLE_20BIT : BLEVersionEvent.BLE_48BIT;

            post(BLEVersionEvent.getEvent(version));
            // Records this address as the last device and its version, which addDevice checks,
            // through getLastConnectMac, before an auto-connect.
            DeviceMaintainer.updateLast(version, address);
            post(new OnSuccessEvent());
            EQUtil.instance().startEQ();
            BlueToothControl.getInstance().sendResetLeds();

            // Set last, after all the events and resets above have been sent.
            mIsZeroStringMsgSend = true;
        }
    }

    /**
     * Reads each run of eight '0'/'1' characters as one unsigned byte, most significant bit first.
     * For example, "11111111" parses to 255, which is stored as the byte -1.
     */
    public static byte[] binaryStringToByte(String s) {
        byte[] bytes = null;
        int length = s.length();
        // Text whose length is not a multiple of eight returns null, so writeBytes fails and
        // Senddate catches the exception and posts OnConnectPipBroken. Empty text gives an empty
        // array.
        if (length % 8 != 0) {
            return bytes;
        }
        bytes = new byte[length / 8];
        for (int j = 0; j < s.length(); j = j + 8) {
            String bits = s.substring(j, j + 8);
            // parseInt throws NumberFormatException on any character other than 0 or 1, and
            // Senddate turns that into OnConnectPipBroken too.
            bytes[j / 8] = (byte) Integer.parseInt(bits, 2);
        }
        return bytes;
    }

    /**
     * True once notifyUIChange has finished for the current connection; findService clears it.
     */
    private boolean mIsZeroStringMsgSend;
    /**
     * The last frame text handed to Senddate, used to skip frames that repeat it.
     */
    private String mViewPre = null;

    public void writeBytes(byte[] b) throws InterruptedException {
        // split into packets of at most 20 bytes
        int multiple = (int) Math.ceil(b.length / 20f);
        // Example: 45 bytes give multiple = 3 and packets of 20, 20 and 5 bytes; an empty array
        // gives zero packets and no writes.
        boolean isFirstNow = true;
        for (int i = 0; i < multiple; i++) {
            int currentPackageLength = 20;
            // Only the last packet can be shorter than 20 bytes; earlier ones always take a full
            // 20.
            if ((i * 20) + currentPackageLength > b.length) {
                currentPackageLength = b.length - (i * 20);
            }
            byte[] temp = new byte[currentPackageLength];
            System.arraycopy(b, (i * 20), temp, 0, currentPackageLength);

            // Packets after the first wait 10 ms, which spaces out writes to the same
            // characteristic.
            if (!isFirstNow) {
                SystemClock.sleep(10);
            }
            // When the client has closed, a packet is dropped without any error, but
            // mNotifyCharacteristic must have been set by findService for a write to be made.
            if (mBluetoothGatt != null) {
                mNotifyCharacteristic.setValue(temp);

                mBluetoothGatt.writeCharacteristic(mNotifyCharacteristic);
            }
            isFirstNow = false;
        }
    }

    @Override
    public void post(Object object) {
        // All status events from this class go through the default EventBus, so listeners must
        // register there.
        EventBus.getDefault().post(object);
    }

    @Override
    public void reset() {

        // Clearing the flag cancels any pending no-device prompt. Clearing the characteristic
        // means writeBytes can no longer send until findService runs again.
        mIsNeedCheckBluetoothSwitchIsOn = false;

        connectedTime = -1;
        mNotifyCharacteristic = null;
    }
}
