package com.evtania.entity;

/**
 * Posted sticky by the tuner app's splash page so tool screens hide the guitar-connect icon.
 */
public class ConnectIconControlEvent {
}
