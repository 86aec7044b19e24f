/*
 * Gson target with fields named as the JSON keys and getters only.
 */
package com.evtania.entity;

import java.util.ArrayList;

/**
 * Reply of the song-files request: {data:{yuepuid, gpad_url, track_images[], mid_url}}.
 */
public class GuiPlayDownEntity {
	private GuiPlayDownData data;

	public GuiPlayDownData getData() {
		return data;
	}

	/**
	 * Static, so Gson can build it without an outer instance; track_images has no initial list, so
	 * a missing key leaves it null.
	 */
	public static class GuiPlayDownData {
		private String yuepuid;
		private String gpad_url;
		private ArrayList<String> track_images;
		private String mid_url;

		public String getYuepuid() {
			return yuepuid;
		}
		public String getGpad_url() {
			return gpad_url;
		}
		public ArrayList<String> getTrack_images() {
			return track_images;
		}
		public String getMid_url() {
			return mid_url;
		}
	}
}
