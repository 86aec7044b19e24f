package com.evtania.entity;

/**
 * Posted when the user refuses to switch Bluetooth on.
 */
public class OnPermissionDisallowedEvent {
}
