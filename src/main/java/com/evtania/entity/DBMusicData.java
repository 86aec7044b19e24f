/*
 * Plain bean for one song: each getter returns the field and each setter stores its argument, with
 * no checks or copying. Implementing Serializable lets the whole object, byte array included,
 * travel as an Intent extra. No serialVersionUID is declared, so the default one derived from the
 * class shape applies, and adding or removing fields changes it.
 */
package com.evtania.entity;

import java.io.Serializable;

/**
 * A song as kept in DBHelper's tables and handed to GuitarPlayActivity (extra "music").
 */
public class DBMusicData implements Serializable {
	private String id;
	private String title;
	private String singer;
	private String titlepic;
	private String lastupdate;
	private String info;
	/**
	 * The array itself is stored and returned, not a copy, so a change made through one reference
	 * shows in the other.
	 */
	private byte[] data;
	private String infoUrl;
	private int isDown;
	private int type;
	private String views;
	/**
	 * Kept as a String, unlike isDown and type, which are ints.
	 */
	private String isColection;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSinger() {
		return singer;
	}
	public void setSinger(String singer) {
		this.singer = singer;
	}
	public String getTitlepic() {
		return titlepic;
	}
	public void setTitlepic(String titlepic) {
		this.titlepic = titlepic;
	}
	public String getLastupdate() {
		return lastupdate;
	}
	public void setLastupdate(String lastupdate) {
		this.lastupdate = lastupdate;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public byte[] getData() {
		return data;
	}
	public void setData(byte[] data) {
		this.data = data;
	}
	public String getInfoUrl() {
		return infoUrl;
	}
	public void setInfoUrl(String infoUrl) {
		this.infoUrl = infoUrl;
	}
	public int getIsDown() {
		return isDown;
	}
	public void setIsDown(int isDown) {
		this.isDown = isDown;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getViews() {
		return views;
	}
	public void setViews(String views) {
		this.views = views;
	}
	public String getIsColection() {
		return isColection;
	}
	public void setIsColection(String isColection) {
		this.isColection = isColection;
	}
}
