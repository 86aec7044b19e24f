/*
 * Converts MIDI tick positions to bar and beat numbers and back, using a static table of
 * time-signature changes shared by all callers. build fills the table from a song's time-signature
 * events and must run before getBarBeat, build2 or getTick. build2 then stores the song's bar
 * count in totalBars.
 */
package com.evtania.util;

import com.leff.midiplus.event.meta.TanTimeSignature;

import java.util.ArrayList;
import java.util.List;

import lib.tan8.util.TanDebug;

public class TimeSignatureConvertor {
	private static int quarter_ = 480;
	public static class BarBeat {
		public int bar;
		public int beat; // 第几个节拍
		public int beats; // 一小节中的节拍数
	}

	static int last_cnt = -1;
	static int lastIndex = -1;
	static ArrayList<TanTimeSignature> ttss_ = new ArrayList<TanTimeSignature>();
	static int interval = 1;// 默认的时间间隔
	
	public static int totalBars = 0;
    
	private static String TAG = TimeSignatureConvertor.class.getSimpleName();
	
	/**
	 * Returns the last entry whose tick is at or before the given tick, relying on the table being
	 * in tick order; a tick before the first entry gives null.
	 */
	private static TanTimeSignature calc_time_signature(int tick) {
		TanTimeSignature found = null;
		for (int i = 0; i < ttss_.size(); ++i){
			if (ttss_.get(i).tick <= tick){
				found = ttss_.get(i);
			} else {
				break;
			}
		}
		return found;
	}

	private static BarBeat calc_from_tick(int tick) {
		TanTimeSignature ts = calc_time_signature(tick);
		BarBeat bb = null;
		if (interval > 0) {
			bb = new BarBeat();
			// Beats are counted in units of the signature's denominator. With quarter 480 and 4/4
			// starting at tick 0 and bar 0, tick 2400 gives beat 2400*4/1920 = 5, which becomes
			// bar 1, beat 1.
			bb.beat = (tick - ts.tick) * ts.denominator / (quarter_ * 4);
			bb.bar = bb.beat / ts.numerator + ts.bar;
			bb.beats = ts.numerator;
			bb.beat %= bb.beats;
		}
		return bb;
	}
	
	public static BarBeat getBarBeat(int tick) {
		 return calc_from_tick(tick);
	}

	
	public int getTick(BarBeat bb){
		TanTimeSignature found = null;
		for (int i = 0; i < ttss_.size(); ++i){
			// The loop never stops early, so the last entry whose bar is not after bb.bar wins.
			if (bb.bar >= ttss_.get(i).bar){
				found = ttss_.get(i);
			}
		}
		int tick = 0;
		if (found != null) {
			tick = found.tick;
			int beat_ticks = TimeSignatureConvertor.denominatorToBeatTick(found.denominator, quarter_);
			// 每小节的tick数 = 每小节拍数 * 每拍tick数
			tick += (bb.bar - found.bar) * found.numerator * beat_ticks + bb.beat * beat_ticks;
		}
		return tick;
	}

	public static void build2(int totalTicks){
        BarBeat bb = calc_from_tick(totalTicks);
        if (bb == null) {
            Logger.w(TAG, "buid2 null");
        } else {
            // Bars are zero-based, so the count is the bar of the last tick plus one.
            totalBars = bb.bar + 1;
            if (TanDebug.mIsDebug) {
                Logger.w(TAG, "totalBars:" + totalBars);
            }
        }
	}

	public static void build(List<TanTimeSignature> events, int quarter) {
		quarter_ = 480;
		last_cnt = -1;
		lastIndex = -1;
		interval = 1;
		
		int tick = 0;
		int bar = 0;
		int numerator = 4, denominator = 4;
		last_cnt = -1;
		lastIndex = -1;
		ttss_.clear();
		for (int i = 0; i < events.size(); ++i) {
			TanTimeSignature event = events.get(i);
			// A new entry is added for the first event and whenever the numerator or denominator
			// changes; repeats of the same signature are skipped. Each entry's bar is computed
			// with the previous signature: 4/4 from tick 0, then 3/4 at tick 3840 with quarter
			// 480, puts the change at bar 3840*4/(480*4*4) = 2.
			if (i == 0 || numerator != event.numerator || denominator != event.denominator) {
				TanTimeSignature ts = new TanTimeSignature();
				ts.tick = event.tick;
				ts.bar = (ts.tick - tick) * denominator / (quarter * numerator * 4) +  bar;
				ts.numerator = event.numerator;
				ts.denominator = event.denominator;
				ttss_.add(ts);
				
				tick = ts.tick;
				bar = ts.bar;
			}
			
			numerator = event.numerator;
			denominator = event.denominator;
		}
		
		// With no events, one default-constructed entry is added so the table is never empty.
		if (events.size() == 0) {
			TanTimeSignature ts = new TanTimeSignature();
			ttss_.add(ts);
		}
		
		// quarter_ is set only at the end, so calc_from_tick and getTick use the song's resolution
		// from here on.
		quarter_ = quarter;
	}
	
	private static int denominatorToBeatTick(int denominator, int quarter) {
		// Ticks per beat: quarter 480 with denominator 8 gives 240.
		return quarter * 4 / denominator;
	}
}
