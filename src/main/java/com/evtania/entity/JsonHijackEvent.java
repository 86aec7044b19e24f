package com.evtania.entity;

/**
 * Posted when injected script was cut out of a JSON reply.
 */
public class JsonHijackEvent {
}
