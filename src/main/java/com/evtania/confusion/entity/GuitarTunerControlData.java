/*
 * Holds tuner entries, each with names, notes and note names. getCurrenTunertData returns the
 * entry at defaultIndex, which is read once from config with a default of 0 and shared by all
 * instances. It returns null when the list is null or empty, or when the lookup throws.
 */
package com.evtania.confusion.entity;

import java.util.ArrayList;

import lib.tan8.entity.BaseEntity;
import lib.tan8.util.ConfigUtil;

public class GuitarTunerControlData extends BaseEntity {
  public static int defaultIndex = ConfigUtil.getInteger("tuner", "default_index", 0);
  public ArrayList<TunerUnitEntity> sTunerData;

  public TunerUnitEntity getCurrenTunertData() {
    if (sTunerData == null || sTunerData.isEmpty()) {
      return null;
    }

    try {

      return sTunerData.get(defaultIndex);
    } catch (Exception e) {

    }
    return null;
  }

  public static class TunerUnitEntity extends BaseEntity {

    public String[] noteNames;
    public int[] notes;
    public String name;
    public String en_name;
  }
}
