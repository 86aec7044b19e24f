/*
 * Holds a list of guitar lights and an isMaxIndex flag, true by default.
 */
package com.evtania.confusion.entity;

import java.util.ArrayList;

import lib.tan8.entity.BaseEntity;

public class EqMessage extends BaseEntity {
    public boolean isMaxIndex = true;
    public ArrayList<GuitarLight> lights;
}
