/*
 * Describes one track: index, drum flag, patch, channel, capo, name, counts and harmony flag. Raw
 * beat strings are turned into BeatEntity objects by GuitarBeatDecoder.str2beat. setBeats decodes
 * at once and then empties and drops the raw list, so afterwards only getDecodedBeats has the
 * beats.
 */
package com.evtania.entity;

import com.evtania.confusion.util.GuitarBeatDecoder;

import java.util.ArrayList;
import java.util.List;

public class TrackPageEntity {

	//轨道索引
	private int track_index;
	//是否鼓轨
	private boolean is_drum;
	//音色
	private int patch;
	//通道
	private int channel;
	//变调夹
	private int capo;
	//节拍
	@Deprecated
	private List<String> beats;
	//轨道名称
	private String track_name;
	//beat数量
	private int beat_count;
	//页数
	private int page_count;
	//是否和音轨
	private int is_harmony;
	
	/**
	 * Holds the decoded beats, one per raw string, in the same order.
	 */
	private ArrayList<BeatEntity> beatsEncoded;
	
	/**
	 * Requires beats to be non-null. It rebuilds the decoded list from scratch each call.
	 */
	public void decodeBeat() {
		beatsEncoded = new ArrayList<BeatEntity>(beats.size());
		for (int i=0; i<beats.size(); i++) {
			beatsEncoded.add(GuitarBeatDecoder.str2beat(beats.get(i)));
		}
	}
	
	/**
	 * Decodes lazily only if nothing has been decoded yet. Otherwise it returns the stored list.
	 */
	public ArrayList<BeatEntity> getDecodedBeats() {
		if (beatsEncoded == null)
			decodeBeat();
		
		return beatsEncoded;
	}
	
	public int getTrack_index() {
		return track_index;
	}
	public void setTrack_index(int trackIndex) {
		this.track_index = trackIndex;
	}
	public boolean isIs_drum() {
		return is_drum;
	}
	public void setIs_drum(boolean isDrum) {
		this.is_drum = isDrum;
	}
	public int getPatch() {
		return patch;
	}
	public void setPatch(int patch) {
		this.patch = patch;
	}
	public int getChannel() {
		return channel;
	}
	public void setChannel(int channel) {
		this.channel = channel;
	}
	public int getCapo() {
		return capo;
	}
	public void setCapo(int capo) {
		this.capo = capo;
	}
	public List<String> getBeats() {
		return beats;
	}
	public void setBeats(List<String> beats) {
		this.beats = beats;
		// The list passed in is the same object as the field, so clear empties the caller's own
		// list. After this, getBeats returns null.
		decodeBeat();
		this.beats.clear();
		this.beats = null;
	}
	public String getTrack_name() {
		return track_name;
	}
	public void setTrack_name(String trackName) {
		this.track_name = trackName;
	}
	public int getBeat_count() {
		return beat_count;
	}
	public void setBeat_count(int beatCount) {
		this.beat_count = beatCount;
	}

	/**
	 * Returns the same value as isIs_drum.
	 */
	public boolean is_drum() {
		return is_drum;
	}
	public int getIs_harmony() {
		return is_harmony;
	}
	public void setIs_harmony(int is_harmony) {
		this.is_harmony = is_harmony;
	}
	public int getPage_count() {
		return page_count;
	}
	public void setPage_count(int page_count) {
		this.page_count = page_count;
	}
}
