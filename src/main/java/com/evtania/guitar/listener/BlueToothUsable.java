/*
 * Declares the Bluetooth service the app talks to: availability and permission checks, scanning,
 * connecting by list index, sending text, LED commands, and registering scanners and connection
 * listeners, plus shared constants for the guitar link.
 */
package com.evtania.guitar.listener;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.UUID;

public interface BlueToothUsable {
	

	String GUITAR_PIN = "1234";

	String GUITAR_UUID_STR = "00001101-0000-1000-8000-00805F9B34FB";

	/**
	 * Parsed once from the string above when the interface is initialised.
	 */
	UUID GUITAR_UUID = UUID.fromString(GUITAR_UUID_STR);
	int CODE_REQUEST_PERMISSION = 14296785;

	String ACTION_GATT_DISCONNECTED = "com.solbevik.lguitar.music.ACTION_GATT_DISCONNECTED";
	/**
	 * ACTION_GATT_CONNECTED1 below holds this same string, so filters built from either constant
	 * match the same broadcasts.
	 */
	String ACTION_REAL_CONNECT = "com.solbevik.lguitar.music.ACTION_REAL_CONNECT";

	/** 真正连接 */
	String ACTION_GATT_CONNECTED1 = "com.solbevik.lguitar.music.ACTION_REAL_CONNECT";
	boolean isBlueToothUsable();

	void requestBluetoothPermission(BlueToothScanner context);

	void startToScanDevices();

	void reScan();

	void connectToDevice(int index);

	void blog(String key, String msg);

	void Senddate(String send);

	void openConnectionToDevice();

	void registerToScanner(BlueToothScanner scanner);

	void unRegisterToScanner(BlueToothScanner scanner);

	void registerToConnecter(BlueToothConnectListener listener);

	void unRegisterToConncter(BlueToothConnectListener listener);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void stopScan();

	void disConnectAndRescan();

	void sendAllLedOff();

	void closeBlueTooth();

	void sendResetLeds();

	void registerReceiver(Activity activity, IntentFilter filter);
}
