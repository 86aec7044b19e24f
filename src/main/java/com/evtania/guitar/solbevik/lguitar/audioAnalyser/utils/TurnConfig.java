/*
 * Loads tuner control data from the stored config string, parsing it with Gson into a list wrapped
 * in a new GuitarTunerControlData.
 */
package com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtania.confusion.entity.GuitarTunerControlData;

import java.util.List;

import lib.tan8.util.ConfigUtil;

public class TurnConfig {

    public static String[] YINJIE = {"B", "A#", "A", "G#", "G", "F#", "F", "E", "D#", "D", "C#", "C"};

    /* 微调控制信息 */
    private static GuitarTunerControlData mTunerConfigData;


    /**
     * 获取微调控制数据节点
     */
    public static GuitarTunerControlData getTunerData() {
        if (TurnConfig.mTunerConfigData != null)
            return TurnConfig.mTunerConfigData;
        String tunerConfig = ConfigUtil.getString("guitar_tuner.config", null);
        try {
            GuitarTunerControlData data = new GuitarTunerControlData();
            // Gson's fromJson returns null for a null string, so a missing value yields data with
            // a null list; only malformed JSON makes the method return null.
            data.sTunerData = new Gson().fromJson(tunerConfig, new TypeToken<List<GuitarTunerControlData.TunerUnitEntity>>() {
            }.getType());
            return data;
        } catch (Exception e) {
            return null;
        }
    }
}
