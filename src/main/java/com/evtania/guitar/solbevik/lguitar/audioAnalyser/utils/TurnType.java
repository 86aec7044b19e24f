/*
 * Defines the known tunings, each with one MIDI note and one label per string, in string order.
 * The constructor runs initData, which strips trailing octave digits from the labels and derives a
 * detection range for each string. Range boundaries lie halfway between neighbouring notes in
 * pitch order, with 35 and 90 as the outer edges, and TuneListener.setTurnType publishes the
 * resulting arrays.
 */
package com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils;

import com.evtania.util.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public enum TurnType {
    UKULELE(new int[]{67, 60, 64, 69}, new String[]{"G", "C", "E", "A"}),
    STANDARD(new int[]{40, 45, 50, 55, 59, 64}, new String[]{"E", "A", "D", "G", "B", "E"}),
    CUSTOM(new int[]{40, 45, 50, 55, 59, 64}, new String[]{"E", "A", "D", "G", "B", "E"});

    public int[] notes;
    public String[] names;

    /*
    * 开始的分区线
    * */
    public float[] leftRanges;

    /*
    * 结束的分区线
    * */
    public float[] rightRanges;

    TurnType(int[] notes, String[] names) {
        initData(notes, names);
    }

    //根据音调计算各音的界限范围
    public float[][] getRanges(int[] srcNotes) {
        float[][] ranges = null;
        if (srcNotes != null && srcNotes.length > 0) {
            int len = srcNotes.length;
            int[] notes = Arrays.copyOf(srcNotes, len);
            Arrays.sort(notes);
            float[] noteBounds = new float[len + 1];
            noteBounds[0] = 35f;
            for (int i = 0; i < len; i++) {
                noteBounds[i + 1] = (i < len - 1) ? notes[i] + (notes[i + 1] - notes[i]) / 2.0f : 90f;
            }
            Map<Integer, float[]> boundsByNote = new HashMap<>();
            float[] starndRanges_left = Arrays.copyOfRange(noteBounds, 0, noteBounds.length - 1);
            float[] starndRanges_rigth = Arrays.copyOfRange(noteBounds, 1, noteBounds.length);

            for (int i = 0; i < len; i++) {
                boundsByNote.put(notes[i], new float[]{starndRanges_left[i], starndRanges_rigth[i]});
            }

            for (int i = 0; i < len; i++) {
                float[] bounds = boundsByNote.get(srcNotes[i]);
                starndRanges_left[i] = bounds[0];
                starndRanges_rigth[i] = bounds[1];
            }


            ranges = new float[2][len];
            ranges[0] = starndRanges_left;
            ranges[1] = starndRanges_rigth;
            LogArrays(starndRanges_left);
            LogArrays(starndRanges_rigth);
        }
        return ranges;
    }

    /**
     * notes must be non-empty, since ranges[0] is read from the result; the array is kept, not
     * copied.
     */
    public void initData(int[] notes, String[] names) {
        this.notes = notes;
        this.names = parseName(names);
        float[][] ranges = getRanges(notes);
        leftRanges = ranges[0];
        rightRanges = ranges[1];

    }

    private String[] parseName(String[] names) {
        String[] newNames = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            String src = names[i];
            // Drops one trailing digit: E2 becomes E and A#3 becomes A#, while one-letter names
            // stay as they are.
            if (src.length() > 1) {
                String temp_last = src.substring(src.length() - 1, src.length());
                try {
                    Integer.parseInt(temp_last);
                    src = src.substring(0, src.length() - 1);
                } catch (Exception e) {

                }
            }
            newNames[i] = src;
        }
        return newNames;
    }

    void LogArrays(float[] arr) {
        for (float f : arr) {
            Logger.i("tttt", String.valueOf(f));
        }
        Logger.i("tttt", "=========================");
    }

    /**
     * Reverses the array in place and returns the same array. midd keeps the original order so
     * that no value is overwritten before it is read; for example, {1, 2, 3} becomes {3, 2, 1}.
     */
    public static int[] arrayReversal(int[] arr){
        int[] midd = Arrays.copyOf(arr,arr.length);
        for(int i = 0; i< arr.length;i++){
            arr[arr.length-1-i] = midd[i];
        }
        return arr;
    }
}
