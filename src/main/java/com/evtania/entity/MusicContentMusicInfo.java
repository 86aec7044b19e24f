package com.evtania.entity;

/**
 * Reply of the song-content request: {data:{result: MusicInfoEntity}}.
 */
public class MusicContentMusicInfo {
	private MusicContentData data;

	public MusicContentData getData() {
		return data;
	}

	public static class MusicContentData {
		private MusicInfoEntity result;

		public MusicInfoEntity getResult() {
			return result;
		}
	}
}
