package com.evtania.entity;

/**
 * Posted when the guitar is connected and ready for lights.
 */
public class OnSuccessEvent {
}
