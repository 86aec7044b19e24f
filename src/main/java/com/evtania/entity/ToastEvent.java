/*
 * Wraps one message string in an event object that getEvent creates.
 */
package com.evtania.entity;

public class ToastEvent {

    public String msg;

    public static ToastEvent getEvent(String msg) {
        ToastEvent toast = new ToastEvent();
        toast.msg = msg;
        return toast;
    }
}
