/*
 * Wraps one int version in an event object that getEvent builds, with three static ints naming the
 * version kinds.
 */
package com.evtania.entity;

public class BLEVersionEvent {
    public static int OLD_48BIT_ANDROID = 0;
    public static int BLE_48BIT = 1;
    public static int BLE_20BIT = 2;

    public int version;

    public static BLEVersionEvent getEvent(int version) {
        BLEVersionEvent ble = new BLEVersionEvent();
        ble.version = version;
        return ble;
    }
}
