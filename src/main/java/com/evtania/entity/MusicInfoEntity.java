/*
 * Getter-only Gson target: each field is filled from the JSON key of the same name and returned
 * unchanged.
 */
package com.evtania.entity;

/**
 * A song's info from the song-content reply.
 */
public class MusicInfoEntity {
	private String id;
	private String title;
	private String singer;
	private String titlepic;
	private String lastupdate;
	private String info;
	private String infoUrl;
	/**
	 * A String here, spelled iscollect, whereas DBMusicData keeps isColection.
	 */
	private String iscollect;

	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getSinger() {
		return singer;
	}
	public String getTitlepic() {
		return titlepic;
	}
	public String getLastupdate() {
		return lastupdate;
	}
	public String getInfo() {
		return info;
	}
	public String getInfoUrl() {
		return infoUrl;
	}
	public String getIscollect() {
		return iscollect;
	}
}
