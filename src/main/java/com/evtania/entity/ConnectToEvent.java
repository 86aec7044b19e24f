package com.evtania.entity;

import android.bluetooth.BluetoothDevice;

/**
 * Posted when the user picks a device to connect to.
 */
public class ConnectToEvent {

    public BluetoothDevice mDevice;
}
