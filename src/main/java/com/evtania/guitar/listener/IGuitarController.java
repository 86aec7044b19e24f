/*
 * Declares the controller behind the Bluetooth service; the caller passes in its own listener and
 * device lists so scan results, received broadcasts and outgoing data reach the registered
 * scanners and connection listeners.
 */
package com.evtania.guitar.listener;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public interface IGuitarController {

	void disConnectAndRescan();

	void connectToDevice(int index, ArrayList<BlueToothScanner> devices,
			ArrayList<BluetoothDevice> scanDeviceList);

	void startToScanDevices(ArrayList<BlueToothScanner> listeners,
			ArrayList<BluetoothDevice> scanDeviceList);

	void Senddate(String send, ArrayList<BlueToothConnectListener> connectListeners);

	void stopScan();

	void closeBlueTooth();

	void reset();

	void onReceive(Context context, Intent intent,
			ArrayList<BluetoothDevice> deviceList,
			ArrayList<BlueToothScanner> blueToothScannerList,
			ArrayList<BlueToothConnectListener> blueToothConnectListeners);

	void post(Object event);
}
