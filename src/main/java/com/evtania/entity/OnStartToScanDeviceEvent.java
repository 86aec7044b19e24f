package com.evtania.entity;

/**
 * Posted when a new device scan starts, so the search screen resets its list.
 */
public class OnStartToScanDeviceEvent {
}
