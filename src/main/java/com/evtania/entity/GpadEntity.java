/*
 * Read-only target for Gson: the fields are named exactly as the snake_case JSON keys and have
 * getters only, so nothing but deserialization fills them.
 */
package com.evtania.entity;

import com.leff.midiplus.event.meta.TanTimeSignature;

import java.util.ArrayList;
import java.util.List;

/**
 * A decoded .gpad: the score's timing and, per track, its pages and beats (filled by Gson).
 */
public class GpadEntity {
	private int ticks_per_quarter;
	private long total_ticks;
	private int page_width;
	private int page_height;
	private int track_count;
	/**
	 * The lists start empty, so a reply missing one of these keys leaves an empty list rather than
	 * null when Gson builds the object through the no-arg constructor.
	 */
	private List<Tempo> tempo_list = new ArrayList<Tempo>();
	private List<TanTimeSignature> time_signature_list = new ArrayList<TanTimeSignature>();
	private List<TrackPageEntity> track_data = new ArrayList<TrackPageEntity>();

	public int getTicks_per_quarter() {
		return ticks_per_quarter;
	}
	public long getTotal_ticks() {
		return total_ticks;
	}
	public int getPage_width() {
		return page_width;
	}
	public int getPage_height() {
		return page_height;
	}
	public int getTrack_count() {
		return track_count;
	}
	public List<Tempo> getTempo_list() {
		return tempo_list;
	}
	public List<TanTimeSignature> getTime_signature_list() {
		return time_signature_list;
	}
	public List<TrackPageEntity> getTrack_data() {
		return track_data;
	}
}
