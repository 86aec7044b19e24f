/*
 * Pairs a change type, TYPE_MODE or TYPE_Style, with its boolean value.
 */
package com.evtania.confusion.entity;

public class EqSettingChange {

    public static int TYPE_MODE = 1;
    public static int TYPE_Style = 2;

    public int type;
    public boolean value;
}
