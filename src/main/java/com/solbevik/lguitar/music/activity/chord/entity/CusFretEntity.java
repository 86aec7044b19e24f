package com.solbevik.lguitar.music.activity.chord.entity;

import java.util.ArrayList;

/**
 * The light plans of the custom fingerboard, as kept in cusfret.config and SPUtil.
 */
public class CusFretEntity {
	public ArrayList<CusPlan> customFretSelectView_config;

	public static class CusPlan {
		public String title;
		/** One list a string, holding the lit frets as numbers in text. */
		public ArrayList<ArrayList<String>> data;
		/** Position in the list, or -1 when the plan is to be deleted. */
		public int index;
		public boolean isClicked;
	}
}
