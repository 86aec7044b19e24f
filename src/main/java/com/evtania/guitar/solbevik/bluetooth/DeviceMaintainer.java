/*
 * Remembers the last guitar connection in SPUtil storage: the method number and MAC written by
 * updateLast, which BlueToothControl reads back through getLastConnectProtocolIs20 to choose its
 * frame layout. cleanLastMac drops only the MAC, while reset also clears the two stored device
 * lists.
 */
package com.evtania.guitar.solbevik.bluetooth;

import com.evtania.entity.BLEVersionEvent;
import com.evtania.util.GuitarConnector;
import com.evtania.util.SPUtil;

public class DeviceMaintainer {

    public static final String LAST_CONNECTED_MAC = "LAST_CONNECTED_MAX";
    public static final String LAST_CONNECTED_METHOD = "LAST_CONNECTED_METHOD";
    public static final String DEVICE_LIST_CONNECTED = "DEVICE_LIST_CONNECTED";
    public static final String DEVICE_LIST_NEW_PROTOCOL = "DEVICE_LIST_NEW_PROTOCOL";

    // 最后链接方式
    public static void updateLast(int lastConnected, String mac) {
        // Marks a connection as made before storing method and MAC.
        GuitarConnector.setHasConnected();
        SPUtil.putInt(LAST_CONNECTED_METHOD, lastConnected );
        SPUtil.putString(LAST_CONNECTED_MAC, mac );
    }

    public static int getLastConnectMethod() {
        return SPUtil.getInt(LAST_CONNECTED_METHOD);
    }


    /**
     * @return 上一次链接方式是否为4.0
     */
    public static boolean getLastConnectMethodIsBle(){
        // Any method number above OLD_48BIT_ANDROID counts as BLE 4.0.
        return SPUtil.getInt(LAST_CONNECTED_METHOD) > BLEVersionEvent.OLD_48BIT_ANDROID;
    }

    /**
     * @return 是否为2.0
     */
    public static boolean getLastConnectProtocolIs20(){
        // Only an exact match with BLE_20BIT selects the 2.0 frame layout in BlueToothControl.
        return SPUtil.getInt(LAST_CONNECTED_METHOD) == BLEVersionEvent.BLE_20BIT;
    }

    public static String getLastConnectMac() {
        return SPUtil.getString(LAST_CONNECTED_MAC,"");
    }


    public static void cleanLastMac() {
        SPUtil.putString(LAST_CONNECTED_MAC,"");
    }

    public static void reset() {
        SPUtil.putString(LAST_CONNECTED_MAC,"");
        SPUtil.putString(DEVICE_LIST_CONNECTED,"");
        SPUtil.putString(DEVICE_LIST_NEW_PROTOCOL,"");
    }
}
