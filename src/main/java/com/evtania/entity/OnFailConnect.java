package com.evtania.entity;

/**
 * Posted when the connection to the guitar fails or is lost.
 */
public class OnFailConnect {
}
