/*
 * Declares what a Bluetooth back end must offer: request, search, connect and disconnect by MAC,
 * and sending current and next LED notes or a reset.
 */
package com.evtania.guitar.solbevik.bluetooth;

import com.evtania.confusion.entity.GuitarLight;

public abstract class BluetoothActor {
    public abstract void requestBluetooth();
    public abstract void searchBluetooth();
    public abstract void connectBluetooth(String macAddress);
    public abstract void disconBluetooth(String macAddress);


    public abstract void sendLedNotes(GuitarLight[] notes, GuitarLight[] nextNotes);
    public abstract void sendResetLeds();


}
