/*
 * Keeps one lazily created shared instance that holds an integer flag starting at 0.
 */
package com.evtania.guitar.ui;

public class BluetoothEntity {
	private static BluetoothEntity entity ;
	public int isLBESupprot = 0;

	public static BluetoothEntity getEntity(){
		if(entity  == null){
			entity = new BluetoothEntity();
		}
		return entity;
	}
}
