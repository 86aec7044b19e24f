/*
 * Extends the connection callback with scan results, permission and connecting notices, a prompt
 * to switch Bluetooth back on, and forwarded activity results.
 */
package com.evtania.guitar.listener;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import java.util.ArrayList;

public interface BlueToothScanner extends BlueToothConnectListener {
	void onDeviceFound(ArrayList<BluetoothDevice> deviceList, BluetoothDevice ledDevice, boolean isConnected);

	boolean isPermissionHasRequested();

	void onPermissionAllowed();

	void onConnecting();

	void notifyUserReSwitchOnBlueTooth();

	void onActivityResult(int requestCode, int resultCode, Intent data);

}
