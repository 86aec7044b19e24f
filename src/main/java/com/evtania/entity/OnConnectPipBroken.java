/*
 * Creating this object sets the BlueToothControl singleton to not usable, as a side effect of
 * construction.
 */
package com.evtania.entity;

import com.evtania.guitar.solbevik.bluetooth.BlueToothControl;

public class OnConnectPipBroken {
	
	public OnConnectPipBroken() {
		BlueToothControl.getInstance().setUsable(false);
	}

}
