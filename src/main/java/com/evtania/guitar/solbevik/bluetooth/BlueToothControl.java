/*
 * Keeps one shared Bluetooth controller for the guitar app. It owns the lists of found devices,
 * registered scanners and connection listeners, and hands scanning, connecting, receiving and
 * sending to a protocol object chosen by setGuitarScanMethod. System broadcasts reach onReceive
 * through one receiver registered on each new scanner's activity, and are passed on together with
 * all three lists. Fret-and-string light lists become bit grids and text frames, laid out one way
 * when DeviceMaintainer reports the 2.0 protocol and another way otherwise, then go out through
 * Senddate. Registering a new scanner starts the permission and scan sequence, and switching
 * protocol closes the link first.
 */
package com.evtania.guitar.solbevik.bluetooth;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.evtania.confusion.entity.GuitarLight;
import com.evtania.entity.ConnectToEvent;
import com.evtania.entity.OnPermissionDisallowedEvent;
import com.evtania.entity.OnStartToScanDeviceEvent;
import com.evtania.entity.OnSuccessEvent;
import com.evtania.guitar.listener.BlueToothConnectListener;
import com.evtania.guitar.listener.BlueToothScanner;
import com.evtania.guitar.listener.BlueToothUsable;
import com.evtania.guitar.listener.IGuitarController;
import com.evtania.guitar.listener.impl.GuitartNewProtocol;
import com.evtania.guitar.listener.impl.GuitartOldProtocol;
import com.evtania.util.GuitarLightPool;
import com.evtania.util.Logger;
import com.evtania.util.SPUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 *蓝牙开关调用
 */
public class BlueToothControl implements BlueToothUsable {

    /**
     * Single instance, created on the first call to getInstance and reused afterwards.
     */
    private static BlueToothControl blueToothControl = null;

    public static boolean mIsAutoFiler = true;

    /**
     * Gates every blog call in this class except the one in registerToScanner.
     */
    public static boolean isLog = true;

    /**
     * When true on API 23 or later, requestPositionPermission shows the location dialog;
     * confirming that dialog sets this to false and stores it.
     */
    public static boolean isRequestLocation = true;

    private static String TAG = BlueToothControl.class.getSimpleName();

    private Handler handler;

    /**
     * Last frame sent under the older protocol; a new frame equal to it is not sent again.
     */
    public String viewPre = "";

    /**
     * Permission and request code 101 that go to requestPermissions when the user confirms the
     * location dialog.
     */
    String accessCoarseLocation = Manifest.permission.ACCESS_COARSE_LOCATION;

    int requestCode = 101;

    /**
     * Cleared whenever the user connects to a chosen device or rescans.
     */
    public static boolean isAuConnect = false;

    /**
     * Written only by setUsable; closeBlueTooth and disConnectAndRescan clear it through that
     * method.
     */
    private boolean mIsBlueToothUsable = false;

    /**
     * These lists go to the protocol controller on creation (new protocol) and in the scan,
     * connect, send and receive calls, which is how it reads the registered scanners and listeners
     * and the found devices.
     */
    private ArrayList<BluetoothDevice> _devices = new ArrayList<BluetoothDevice>();

    private ArrayList<BlueToothConnectListener> mConnecters = new ArrayList<>();

    private ArrayList<BlueToothScanner> scannerArrayList = new ArrayList<BlueToothScanner>();

    /**
     * Forwards each registered Bluetooth broadcast to the singleton's onReceive, which passes it
     * to the current protocol controller.
     */
    private BroadcastReceiver mb_receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (isLog) blog(TAG, "onreceive");
             BlueToothControl.getInstance().onReceive(context,intent);
            }
    };

    public static BlueToothControl getInstance(){
        if( blueToothControl == null){
            blueToothControl = new BlueToothControl();
        }
        return blueToothControl;
    }

    /**
     * Two trailing characters appended to each 2.0-protocol frame built by sendLight; sendLight2
     * appends a fixed "11" instead.
     */
    private String mStr = "11";
    public void setStr(String str){
        mStr = str;
    }

    private BlueToothControl(){
    }

    public static boolean isBluetoothControlUsable(){
        return getInstance().isBlueToothUsable();
    }

    private IGuitarController mGuitartController;

    private boolean mScanMethodBle = false;

    {
        // Runs at construction while mScanMethodBle is false, so the old protocol is the starting
        // controller.
        mGuitartController = getGuitartController(mScanMethodBle);
    }

    /**
     * Swaps protocol only when the requested one differs; the link is closed through the old
     * controller before the new one is built, so no scan or connection carries over the switch.
     */
    public void setGuitarScanMethod(boolean isBleVersionFour){
        if ( mScanMethodBle != isBleVersionFour){
            mScanMethodBle = isBleVersionFour;
            closeBlueTooth();
            mGuitartController = null;
            mGuitartController = getGuitartController(isBleVersionFour);
        }
    }

    /**
     * Answers from the controller's type, not from mScanMethodBle.
     */
    public boolean isScanMethodBle() {
        if ( mGuitartController instanceof GuitartNewProtocol){
            return true;
        }else {
            return false;
        }
    }

    private IGuitarController getGuitartController(boolean isBleVersionFour) {
        // The new protocol is built with the shared lists; the old one is built without them and
        // receives them per call instead.
        if ( isBleVersionFour){
            return new GuitartNewProtocol(mConnecters,scannerArrayList,_devices);
        }else {
            return new GuitartOldProtocol();
        }
    }

    @Override
    public void blog(String tag, String info) {
        Logger.ltf2("blueTooth"+tag, info);
    }

    /**
     * When the link is marked unusable, onFailConnect is posted to listeners through a listener's
     * own handler rather than called directly.
     */
    public void setUsable(boolean isBTUsable) {
        mIsBlueToothUsable = isBTUsable;
        // A new connection: the guitar may show nothing sent before, so the next frame goes out.
        if (isBTUsable) viewPre = "";
        if (!isBTUsable){
            for (int i = 0; i < scannerArrayList.size(); i++) {
                final int _i = i;
                mConnecters.get(i).getHandler()
                                .post(new Runnable() {
                            @Override
                            public void run() {
                                mConnecters.get(_i).onFailConnect();
                            }});
            }
        }

    }

    public void resetDeviceList() {
     if (isLog)blog(TAG, "clear list");
        if (_devices != null)
            _devices.clear();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Success needs both RESULT_OK and the request code that requestBlueToothPermission used
        // for the enable-Bluetooth screen; anything else counts as failure.
        boolean isSuccess = false;
        if (resultCode != Activity.RESULT_OK || requestCode != CODE_REQUEST_PERMISSION) {
            isSuccess = false;
        } else
            isSuccess = true;

        // Runs once per registered scanner: on success each scanner is told and a scan is started
        // for each, on failure one OnPermissionDisallowedEvent is posted per scanner; with no
        // scanners nothing happens.
        for (int i = 0; i < scannerArrayList.size(); i++) {
            final BlueToothScanner scanner = scannerArrayList.get(i);
            if (isSuccess) {
                scanner.onPermissionAllowed();
                startToScanDevices();
                if (isLog) blog(TAG, "BT is noe enabled :" + BluetoothAdapter.getDefaultAdapter().isEnabled());
            } else {
                EventBus.getDefault().post(new OnPermissionDisallowedEvent());
            }
        }

    }

    /**
     * Order: mark unusable (notifying listeners), stop scanning, switch EQ mode and EQ sending
     * off, then let the protocol controller close the link.
     */
    @Override
    public void closeBlueTooth() {
        setUsable(false);
        stopScan();
        EQUtil.instance().setOpenEQ(false);
        EQUtil.instance().setSendEQ(false);
        if (mGuitartController != null){
            mGuitartController.closeBlueTooth();
        }
    }

    @Override
    public void openConnectionToDevice() {
    }

    @Override
    public boolean isBlueToothUsable() {
        return mIsBlueToothUsable;
    }

    /**
     * 连接指定设备
     *
     * @param position _devices的position
     */
    @Override
    public void connectToDevice(int position) {
        // A chosen device cancels auto-connect and stops scanning before connecting.
        isAuConnect = false;
        stopScan();
        if ( mGuitartController != null ){

            // The ConnectToEvent is posted only for a valid index; the controller is called with
            // the position in any case and gets the scanner and device lists to resolve it.
            if (position >= 0 && position < _devices.size()) {
                ConnectToEvent connectToEvent = new ConnectToEvent();
                connectToEvent.mDevice = _devices.get(position);
                EventBus.getDefault().post(connectToEvent);
            }
            mGuitartController.connectToDevice(position,scannerArrayList,_devices);
        }
    }

    @Override
    public void disConnectAndRescan() {
        // The last MAC is forgotten through DeviceMaintainer before rescanning, so the previous
        // device is no longer stored as last connected.
        stopScan();
        resetDeviceList();
        isAuConnect = false;
        DeviceMaintainer.cleanLastMac();
        EQUtil.instance().stopEQ();
        EventBus.getDefault().post(new OnStartToScanDeviceEvent());
        // Lights are turned off before the link is closed, so the off frame goes out while the
        // connection is still open.
        if (mIsBlueToothUsable) {
            getInstance().sendAllLedOff();
            getInstance().closeBlueTooth();
            getInstance().setUsable(false);
        }
        // The controller is reset and disconnected before the fresh scan starts.
        if ( mGuitartController != null ){
            mGuitartController.reset();
            mGuitartController.disConnectAndRescan();
        }
        startToScanDevices();
    }

    /**
     * Without an adapter only a toast is shown. A disabled adapter opens the system enable screen,
     * whose result onActivityResult checks against CODE_REQUEST_PERMISSION; the context must be an
     * Activity for that cast. The location prompt follows either way.
     */
    public void requestBlueToothPermission(Context context) {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            // Device does not support Bluetooth
            android.widget.Toast.makeText(context, "对不起"  + " 您的设备不支持蓝牙设备",
                    android.widget.Toast.LENGTH_LONG).show();
        } else {
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                ((Activity) context).startActivityForResult(enableBtIntent,
                        CODE_REQUEST_PERMISSION);
            }
            requestPositionPermission();
        }
    }

    /**
     * Needs at least one registered scanner, since the dialog is built on the first scanner's
     * activity and posted to its handler; get(0) throws on an empty list.
     */
    private void requestPositionPermission() {
        if ( isRequestLocation
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            BlueToothScanner blueToothScanner = scannerArrayList.get(0);
            final Activity activity = blueToothScanner.getActivity();
            blueToothScanner.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("温馨提示")
                            .setContentText("亲 鉴于你使用的是Android6.0的设备 请允许我们获取您的位置权限 否则有可能无法正常扫描到蓝牙设备 (有可能弹琴吧会自动重启) \n您可以点击右下角的\"设置\"来手动设置这个选项")
                                .setCancelText("不许请求")
                                .setConfirmText("允许请求")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @SuppressLint("NewApi")
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.cancel();
                                        // Cleared and stored before asking, so later calls skip
                                        // the dialog; cancelling leaves the flag set and the
                                        // dialog returns on the next call.
                                        BlueToothControl.isRequestLocation = false;
                                        SPUtil.putBoolean("isRequestLocation", isRequestLocation);
                                        activity.requestPermissions(new String[]{accessCoarseLocation}, requestCode);

                                    }
                                })
                                .showCancelButton(true)
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.cancel();
                                    }
                                })
                                .show();
                }
            });
        }
    }

    /**
     * 重新扫描设备
     */
    @Override
    public void reScan() {
        // Stops and clears, asks for location again if still wanted, announces the scan, closes
        // the current link, then starts scanning through the controller.
        stopScan();
        resetDeviceList();
        requestPositionPermission();
        EventBus.getDefault().post(new OnStartToScanDeviceEvent());
        closeBlueTooth();
        startToScanDevices();
    }

    @Override
    public void sendResetLeds() {
        if ( isLog ) blog(TAG, "sendResetLeds");
        // One light at fret 0 on each of strings 0 to 5; sendLight is called with filtering off so
        // fret 0 passes its threshold of -1.
        ArrayList<GuitarLight> guitarLights = new ArrayList<GuitarLight>();
        for (int i = 0; i < 6; i++) {
            GuitarLight guitarLight = GuitarLightPool.getObject();
            guitarLight.fret = 0;
            guitarLight.string = i;
            guitarLights.add(guitarLight);
        }
        sendLight(guitarLights, null,false);
    }

    @Override
    public void sendAllLedOff() {
        if ( isLog ) blog(TAG, "sendAllLedOff");
        // An empty list leaves every grid cell at zero, giving the all-off frame; nothing is sent
        // while EQ is open.
        ArrayList<GuitarLight> guitarLights = new ArrayList<GuitarLight>();
        sendLight(guitarLights, null,false);
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void Senddate(String str) {
        // Does nothing while no controller is set; otherwise the controller sends the text, given
        // the listener list.
        if ( mGuitartController != null ){
            mGuitartController.Senddate(str,mConnecters);
        }
    }

    @Override
    public void startToScanDevices() {
        if ( isLog ) blog(TAG, "startToScanDevices");
        if ( mGuitartController != null ){
            mGuitartController.startToScanDevices(scannerArrayList,_devices);
        }
    }

    @Override
    public void stopScan() {
        if ( isLog ) blog(TAG, "stopScan");
        if ( mGuitartController != null ){
            mGuitartController.stopScan();
        }
    }

    @Override
    public void registerToScanner(BlueToothScanner scanner) {
        // A new scanner gets the shared receiver registered on its activity for discovery, ACL,
        // UUID and ACTION_REAL_CONNECT broadcasts, is stored, then either triggers a permission
        // request or a success event, and is also added as a connection listener. A scanner seen
        // before gets a success event or a restarted scan instead.
        if (!scannerArrayList.contains(scanner)) {
        blog(TAG, "registerToScanner");
            IntentFilter _filter = new IntentFilter();
            _filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            _filter.addAction(BluetoothDevice.ACTION_FOUND);
            _filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            _filter.addAction(BluetoothDevice.ACTION_UUID);
            _filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            _filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
            _filter.addAction(ACTION_REAL_CONNECT);

            registerReceiver(scanner.getActivity(), _filter);
            scannerArrayList.add(scanner);
            if (!isBlueToothUsable()) {
                requestBluetoothPermission(scanner);
            } else {
                EventBus.getDefault().post(new OnSuccessEvent());
            }
            registerToConnecter(scanner);
        } else if (isBlueToothUsable()) {
            EventBus.getDefault().post(new OnSuccessEvent());
        } else {
            EventBus.getDefault().post(new OnStartToScanDeviceEvent());
            startToScanDevices();
        }
    }

    /**
     * Used by requestBluetoothPermission and setScannerOnPause to tell whether the scanner's
     * activity paused, as a system prompt may cause, within the 100 ms window.
     */
    private boolean mIsNeedWatchScannerOnPause = false;
    private boolean mIsScannerOnPause = false;

    @Override
    public void requestBluetoothPermission( BlueToothScanner scanner) {
        mIsNeedWatchScannerOnPause = true;
        mIsScannerOnPause = false;
        // After 100 ms: if no pause was recorded, scanning starts and watching stops; if it paused
        // but Bluetooth is already usable, scanning starts anyway; otherwise only a log line is
        // written.
        scanner.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mIsScannerOnPause) {
                    EventBus.getDefault().post(new OnStartToScanDeviceEvent());
                    startToScanDevices();
                    mIsNeedWatchScannerOnPause = false;
                } else if (isBlueToothUsable()) {
                    EventBus.getDefault().post(new OnStartToScanDeviceEvent());
                    startToScanDevices();
                } else {
                    if (isLog) blog(" tt ", "requestBluetoothPermission fail");
                }
            }
        }, 100);
        // Runs before the delayed check fires, so any enable or location prompt it opens can pause
        // the activity first.
        requestBlueToothPermission(scanner.getActivity());
    }

    /**
     * Records a pause only while a permission request is being watched.
     */
    public void setScannerOnPause() {
        if (mIsNeedWatchScannerOnPause) {
            mIsScannerOnPause = true;
        }
    }

    @Override
    public void unRegisterToScanner(final BlueToothScanner scanner) {
        // The scanner must have been registered, since unregistering a receiver that is not
        // registered on that activity throws.
        scanner.getActivity().unregisterReceiver(mb_receiver);
        unRegisterToConncter(scanner);
        if (scannerArrayList.contains(scanner)) {
            scannerArrayList.remove(scanner);
        }
        // Discovery is cancelled once the last scanner leaves.
        if (scannerArrayList.size() == 0) {
            BluetoothAdapter _bluetooth = BluetoothAdapter.getDefaultAdapter();
            _bluetooth.cancelDiscovery();
        }
    }

    @Override
    public void registerToConnecter(BlueToothConnectListener connecter) {
        if (!mConnecters.contains(connecter)) {
            mConnecters.add(connecter);
        }
    }

    @Override
    public void unRegisterToConncter(BlueToothConnectListener connecter) {
        if (mConnecters.contains(connecter)) {
            mConnecters.remove(connecter);
        }
        // Every removal attempt ends with a reset-LED frame, even for a listener that was not
        // registered.
        sendResetLeds();
    }

    public void onReceive(Context context, Intent intent) {
        if ( isLog ) blog(TAG, "onReceive");
        if ( mGuitartController != null ){
            mGuitartController.onReceive(context,intent,_devices,scannerArrayList, mConnecters);
        }
    }

    public void sendLight(ArrayList<GuitarLight> currentString,
                          ArrayList<GuitarLight> nextString,
                          boolean isFilterStringZero) {
        // Nothing is sent while EQ is open; capo is fixed at 0.
        if ( !EQUtil.instance().isOpenEQ() ){
            sendLight( currentString , nextString, 0,isFilterStringZero );
        }
    }

    public void sendLightSelectable(
            ArrayList<GuitarLight> currentString,
            ArrayList<GuitarLight> nextString) {
        sendLight2( currentString , nextString, 0 );
    }

    private void sendLight(ArrayList<GuitarLight> currentString,
                           ArrayList<GuitarLight> nextString, int capo,
                           boolean isFilterStringZero) {
        // The 2.0 layout turns a grid of 6 strings by 25 frets into '0' and '1' characters, string
        // by string, after an eight-character header of ones and followed by mStr. With the
        // default mStr that is 8 + 150 + 2 = 160 characters; a light on string 2 at fret 3 sets
        // character 8 + 2*25 + 3 = 61. currentString must be non-null here.
        if ( DeviceMaintainer.getLastConnectProtocolIs20()){
            int[][] current = new int[6][25];
            StringBuilder binary = new StringBuilder();
            // With filtering on, threshold 0 drops fret 0 (open strings); with it off, -1 lets
            // fret 0 through. Out-of-range frets or strings are dropped without notice.
            int threshold = isFilterStringZero ? 0 : -1;
            for (int i = 0; i < currentString.size(); i++) {
                GuitarLight guitarLight = currentString.get(i);
                if (guitarLight.fret > threshold && guitarLight.fret < 25
                        && guitarLight.string < 6 && guitarLight.string > -1) {
                    current[guitarLight.string][guitarLight.fret] = 0x01;
                }
            }
            String header = Integer.toBinaryString(0xff);
            if ( header.length() == 1){
                header = "0"+header;
            }
            binary.append(header);
            for (int i = 0; i < 6; i++) {
                for (int j = 0; j < 25; j++) {
                    binary.append(current[i][j]);
                }
            }
            binary.append(mStr);
            Senddate(binary.toString());
        }else {
            // The older layout: fret plus capo indexes 32 rows of 6 strings, with separate grids
            // for current and next notes; a null list leaves its grid empty.
            int[][] next = new int[32][6];
            int[][] current = new int[32][6];
            int threshold = isFilterStringZero ? 0 : -1;
            if (currentString != null) {
                for (int i = 0; i < currentString.size(); i++) {
                    GuitarLight guitarLight = currentString.get(i);
                    int fret = guitarLight.fret + capo;
                    if (fret > threshold && fret < 32 && guitarLight.string < 6
                            && guitarLight.string > -1) {
                        current[fret][guitarLight.string] = 0x01;
                    }
                }
            }
            if (nextString != null) {
                for (int i = 0; i < nextString.size(); i++) {
                    GuitarLight guitarLight = nextString.get(i);
                    int fret = guitarLight.fret + capo;
                    if (fret > threshold && fret < 32 && guitarLight.string < 6
                            && guitarLight.string > -1) {
                        next[fret][guitarLight.string] = 0x01;
                    }
                }
            }

            // Next-notes text goes before current-notes text; the frame is sent only when it
            // differs from viewPre and EQ is closed, and viewPre changes only when a frame is
            // sent.
            String currentView = BlueToothUtil.setLight(current, true);
            String nextView = BlueToothUtil.setLight(next, false);
            String viewCur = nextView+currentView;
            if(!viewPre.equals(viewCur)&&!EQUtil.instance().isOpenEQ()){
                viewPre=nextView+currentView;
                Senddate(viewPre);
            }
        }
    }

    /**
     * Like sendLight, but each in-range light sets its cell from isEnable, fret 0 always passes,
     * EQ is not checked, and the 2.0 frame ends in a fixed "11".
     */
    private void sendLight2(
            ArrayList<GuitarLight> currentString,
            ArrayList<GuitarLight> nextString, int capo) {
        if ( DeviceMaintainer.getLastConnectProtocolIs20()){
            int[][] current = new int[6][25];
            StringBuilder _cur = new StringBuilder();
            for (int i = 0; i < currentString.size(); i++) {
                GuitarLight guitarLight = currentString.get(i);
                if (guitarLight.fret > -1 && guitarLight.fret < 25
                        && guitarLight.string < 6 && guitarLight.string > -1) {
                    current[guitarLight.string][guitarLight.fret] =
                            guitarLight.isEnable ? 0x01 : 0x00 ;
                }
            }
            String header = Integer.toBinaryString(0xff);
            if ( header.length() == 1){
                header = "0"+header;
            }
            _cur.append(header);
            for (int i = 0; i < 6; i++) {
                for (int j = 0; j < 25; j++) {
                    _cur.append(current[i][j]);
                }
            }
            _cur.append("11");
            Senddate(_cur.toString());
        }else {
            int[][] next = new int[32][6];
            int[][] current = new int[32][6];
            if (currentString != null) {
                for (int i = 0; i < currentString.size(); i++) {
                    GuitarLight guitarLight = currentString.get(i);
                    int fret = guitarLight.fret + capo;
                    if (fret > -1 && fret < 32
                            && guitarLight.string < 6 && guitarLight.string > -1) {
                        current[fret][guitarLight.string] =
                                guitarLight.isEnable ? 0x01 : 0x00 ;
                    }
                }
            }
            if (nextString != null) {
                for (int i = 0; i < nextString.size(); i++) {
                    GuitarLight guitarLight = nextString.get(i);
                    int fret = guitarLight.fret + capo;
                    if (fret > -1 && fret < 32
                            && guitarLight.string < 6 && guitarLight.string > -1) {
                        next[fret][guitarLight.string] =
                                guitarLight.isEnable ? 0x01 : 0x00 ;
                    }
                }
            }


            String currentView = BlueToothUtil.setLight(current, true);
            String nextView = BlueToothUtil.setLight(next, false);
            String viewCur= nextView+currentView;
            // The older frame still goes through the viewPre duplicate check.
            if(!viewPre.equals(viewCur)){
                viewPre=nextView+currentView;
                Senddate(viewPre);
            }
        }

    }

    @Override
    public void registerReceiver(Activity activity, IntentFilter intentFilter) {
        // The same receiver instance is registered on every scanner's activity.
        activity.registerReceiver(mb_receiver , intentFilter);
    }

}
