/*
 * Converts between playback time and tick positions through a list of tempo segments, and finds
 * which decoded beat of the current track covers a tick. buildTempoList builds that list from raw
 * tempo events and stores it on the GuitarPlayControl singleton. timeToTick and tickToTime
 * extrapolate linearly from the segment that applies, and binarySearch reads its beats from the
 * same singleton.
 */
package com.evtania.play.guitar;

import com.evtania.entity.BeatEntity;
import com.evtania.entity.Tempo;

import java.util.ArrayList;
import java.util.List;

public class GuiPlayUtil {
    public static final int TYPE_NO_LIGHT = -1;
    public static final int TYPE_OPEN_STRING = 0;

    /**
     * Uses the last segment that starts at or before the given time. If even the first segment
     * starts later, segment 0 is still used, and the fallback below runs only for an empty list.
     */
    public static int timeToTick(List<Tempo> tempoForTickList, int defaultQuarter, long millisecond) {
        int size = tempoForTickList.size();

        int indexCeil = 0;

        for (int i = 0; i < size; i++) {
            Tempo tempoForGpad = tempoForTickList.get(i);
            if (millisecond < tempoForGpad.getMicrosecond()) {
                break;
            }
            indexCeil = i;
        }

        Tempo tt;
        if (indexCeil >= 0 && indexCeil < size) {
            tt = tempoForTickList.get(indexCeil);
        } else {
            tt = new Tempo();
            tt.setMicrosecondPerTick(600000 / defaultQuarter);
        }
        return tt.getTick() + (int) ((millisecond - tt.getMicrosecond()) / tt.getMicrosecondPerTick());
    }

    /**
     * Keeps the last segment, in list order, whose start tick is at or before the tick; when none
     * matches, a default rate of 600000 / defaultQuarter per tick is used.
     */
    public static long tickToTime(List<Tempo> tempoForTickList, int defaultQuarter, int tick) {
        Tempo tt = new Tempo();
        tt.setMicrosecondPerTick(600000 / defaultQuarter);
        for (int i = 0; i < tempoForTickList.size(); i++) {
            Tempo tempoForGpad = tempoForTickList.get(i);
            if (tick >= tempoForGpad.getTick()) {
                tt = tempoForGpad;
            }
        }
        return (int) (tt.getMicrosecond() + (tick - tt.getTick()) * tt.getMicrosecondPerTick());
    }

    public static List<Tempo> buildTempoList(List<Tempo> tempoList, int quarter, float percent) {
        if (quarter == 0) {
            quarter = 480;
        }
        Tempo tt;
        int lastTick = 0, currentTempo = 100;
        long lastTime = 0;
        int microsecondPerTick = 600000 / quarter;
        List<Tempo> tempoForTickList = new ArrayList<Tempo>();
        for (int i = 0; i < tempoList.size(); i++) {
            Tempo tempo = tempoList.get(i);

            // Only the first event and events that change the tempo value open a segment; repeated
            // values stay inside the previous segment.
            if (i == 0 || currentTempo != tempo.getTempo()) {
                tt = new Tempo();
                lastTime += (tempo.getTick() - lastTick) * microsecondPerTick;
                tt.setMicrosecond(lastTime);
                // For tempo 120, quarter 480 and percent 1.0 this is 60000000 / 57600, truncated
                // to 1041. A following change at tick 960 then starts at 960 * 1041 = 999360.
                int mpt = (int) (1000 * 1000 * 60 / (tempo.getTempo() * quarter * percent));
                tt.setMicrosecondPerTick(mpt);
                tt.setTick(tempo.getTick());
                tt.setTempo(tempo.getTempo());
                tempoForTickList.add(tt);

                currentTempo = tempo.getTempo();
                lastTick = tempo.getTick();
                microsecondPerTick = mpt;
            }
        }
        // With no events, one segment at tick 0 and time 0 keeps both converters usable.
        if (tempoForTickList.size() == 0) {
            tt = new Tempo();
            tt.setTempo(currentTempo);
            tt.setMicrosecondPerTick(microsecondPerTick);
            tt.setTick(0);
            tt.setMicrosecond(0);
            tempoForTickList.add(tt);
        }
        GuitarPlayControl.getInstance().setTempoForTickList(tempoForTickList);
        return tempoForTickList;
    }

    public static int getFixedValue(int lightData) {
        if (lightData == 0) {
            lightData = TYPE_NO_LIGHT;
        }
        return lightData;
    }

    /**
     * Needs beats sorted by beginTick and returns the index of the beat whose span holds the tick.
     * With begin ticks 0, 480, 960 and tick 700 it returns 1. Ticks past the last beat give the
     * last index, while earlier ticks and an empty list give 0.
     */
    public static int binarySearch(int tick) {
        int low = 0;
        int high = 0;
        GuitarPlayControl guitarPlayControl = GuitarPlayControl.getInstance();
        List<BeatEntity> beats = guitarPlayControl.getGpadEntity().getTrack_data().get(guitarPlayControl.getCurrentTractIndex()).getDecodedBeats();

        high = beats.size() - 1;

        while(low <= high) {
            int i = (low + high) / 2;
            long numNow = beats.get(i).beginTick;
            if(tick > numNow) {
                if(i + 1 > high) {
                    return high;
                }

                long numNext = beats.get(i + 1).beginTick;
                if(tick >= numNext) {
                    low = i + 1;
                    continue;
                }

                return i;
            }

            if(tick < numNow && i - 1 >= 0) {
                long numBefore = beats.get(i - 1).beginTick;
                if(tick > numBefore) {
                    return i - 1;
                }

                high = i - 1;
                continue;
            }

            return i;
        }

        return 0;
    }
}
