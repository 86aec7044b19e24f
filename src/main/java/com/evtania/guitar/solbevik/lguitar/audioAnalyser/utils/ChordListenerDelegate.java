/*
 * Declares the callback through which a chord filter reports each chord with its type index, and
 * nests ContextKeeper, which returns the registered application's context or, before
 * setApplication runs, the one from TanApplication.
 */
package com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils;

import android.app.Application;
import android.content.Context;

import lib.tan8.global.TanApplication;

public interface ChordListenerDelegate {
    /**
     * 监听和弦筛选器的和弦变化，第一个参数表示当前识别到的和弦，第二个参数是和弦的类型（ChordDatabase 的序号）
     *
     * @param chord
     * @param chordTypeId
     */
    void chordListenerChordChange(Chord chord, int chordTypeId);

    class ContextKeeper {
        private static Application mApplication;

        public static void setApplication(Application application) {
            mApplication = application;
        }

        public static Context getContext() {
            return mApplication == null ? TanApplication.getContext() : mApplication.getApplicationContext();
        }
    }
}
