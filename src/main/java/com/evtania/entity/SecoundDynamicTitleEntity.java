/*
 * Response entity built on BaseEntity. Its data holds a code and a result, and the result carries
 * a title entry's text, image, ids, type, view and comment counts, several URLs and a BannerData
 * for the comment jump. Both nested classes are non-static inner classes, so each instance is tied
 * to an enclosing instance.
 */
package com.evtania.entity;

import lib.tan8.entity.BaseEntity;

public class SecoundDynamicTitleEntity extends BaseEntity {
	
	private SecoundDynamicTitleData data;

	public SecoundDynamicTitleData getData() {
		return data;
	}

	public void setData(SecoundDynamicTitleData data) {
		this.data = data;
	}


	/**
	 * Pairs an int code with the result object. Either can be null or zero if the reply omits it.
	 */
	public class SecoundDynamicTitleData {
		private int code;

		private SecoundDynamicTitleResult result;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public SecoundDynamicTitleResult getResult() {
			return result;
		}

		public void setResult(SecoundDynamicTitleResult result) {
			this.result = result;
		}

		public class SecoundDynamicTitleResult {
			private String title;
			private String info;
			private String image_url;
			private String id;
			/**
			 * The only numeric field in the result; everything else arrives as a string.
			 */
			private int iscollect;
			private String shareUrl;
			private String url;
			private String yuepu_type;
			private String lastUpdate;
			private String views;
			private String guitar;
			private String piano;
			private String singer;
			private String new_yuepu_type;
			/**
			 * These four fields are public, with no getters or setters, so callers read and write
			 * them directly.
			 */
			public String count_comments;
			public String containViewURL1;
			public String containViewURL2;
			
			/**
			 * Reuses the banner structure for the comment jump target. It is read as a plain field
			 * here, not built from a URL.
			 */
			public BannerData comment_jumpEvent;
			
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

			public String getInfo() {
				return info;
			}

			public void setInfo(String info) {
				this.info = info;
			}

			public String getImage_url() {
				return image_url;
			}

			public void setImage_url(String image_url) {
				this.image_url = image_url;
			}

			public int getIscollect() {
				return iscollect;
			}

			public void setIscollect(int iscollect) {
				this.iscollect = iscollect;
			}

			public String getShareUrl() {
				return shareUrl;
			}

			public void setShareUrl(String shareUrl) {
				this.shareUrl = shareUrl;
			}

			public String getUrl() {
				return url;
			}

			public void setUrl(String url) {
				this.url = url;
			}

			public String getGuitar() {
				return guitar;
			}

			public void setGuitar(String guitar) {
				this.guitar = guitar;
			}

			public String getPiano() {
				return piano;
			}

			public void setPiano(String piano) {
				this.piano = piano;
			}

			public String getSinger() {
				return singer;
			}

			public void setSinger(String singer) {
				this.singer = singer;
			}

			public String getYuepu_type() {
				return yuepu_type;
			}

			public void setYuepu_type(String yuepu_type) {
				this.yuepu_type = yuepu_type;
			}

			public String getLastUpdate() {
				return lastUpdate;
			}

			public void setLastUpdate(String lastUpdate) {
				this.lastUpdate = lastUpdate;
			}

			public void setViews(String views) {
				this.views = views;
			}

			public String getViews() {
				return this.views;
			}

			public String getNew_yuepu_type() {
				return new_yuepu_type;
			}

			public void setNew_yuepu_type(String new_yuepu_type) {
				this.new_yuepu_type = new_yuepu_type;
			}
		}
	}
}
