/*
 * Holds a banner's string fields and can build one from a URL. instanceBannerDataByUrl reads the
 * query part of the URL, Base64-decodes each known value through Base64Decode, and fills six of
 * the fields. Fields the URL does not carry stay null. clone copies every field into a new object.
 */
package com.evtania.entity;

import android.text.TextUtils;

import lib.tan8.util.Base64;

public class BannerData {
	private String image_url;
	private String parm4;
	private String parm2;
	private String parm3;
	private String event_id;
	private String parm1;
	private String id;
	private String name;
	private String yuepu_type;
	private String bound_id;
	private String bound_type;
	private String stringType;
	
    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
    public String getImage_url() {
        return this.image_url;
    }
	public String getParm4() {
		return parm4;
	}
	public void setParm4(String parm4) {
		this.parm4 = parm4;
	}
	public String getParm2() {
		return parm2;
	}
	public void setParm2(String parm2) {
		this.parm2 = parm2;
	}
	public String getParm3() {
		return parm3;
	}
	public void setParm3(String parm3) {
		this.parm3 = parm3;
	}
    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }
    public String getEvent_id() {
        return this.event_id;
    }
    public void setParm1(String parm1) {
        this.parm1 = parm1;
    }
    public String getParm1() {
        return this.parm1;
    }
	/**
	 * Prints only the six URL-backed fields; id, name, yuepu_type, bound_id, bound_type and
	 * stringType are left out.
	 */
	@Override
	public String toString() {
		return "BannerData [image_url=" + image_url + ", parm4=" + parm4
				+ ", parm2=" + parm2 + ", parm3=" + parm3 + ", event_id="
				+ event_id + ", parm1=" + parm1 + "]";
	}
	
	/**
	 * Copies all twelve fields one by one. The strings are immutable, so the copy and the source
	 * can be changed independently.
	 */
	@Override
	public BannerData clone(){
		BannerData bannerData = new BannerData();
		bannerData.setEvent_id(this.getEvent_id());
		bannerData.setImage_url(this.getImage_url());
		
		bannerData.setParm4(parm4);
		bannerData.setParm1(parm1);
		bannerData.setParm2(parm2);
		bannerData.setParm3(parm3);
		bannerData.id = id;
		bannerData.name = name;
		bannerData.yuepu_type = yuepu_type;
		bannerData.bound_id = bound_id;
		bannerData.bound_type = bound_type;
		bannerData.stringType = stringType;
		return bannerData;
	}
	
	public static BannerData instanceBannerDataByUrl(String url){
		BannerData bannerData = new BannerData();
		// A null or empty URL, or one without '?', gives an object whose fields are all null.
		if(TextUtils.isEmpty(url) || !url.contains("?")){
			return bannerData;
		}
		// split takes a regex, so '?' must be escaped. For "a?b?c" only "b", the text between the
		// first and second '?', is read.
		String[] split = url.split("\\?");
		// "page?" splits to a single element because split drops trailing empty strings, so it is
		// treated as having no query.
		if(split.length<=1 || split[1].length()<=0){
			return bannerData;
		}
		String[] split2 = split[1].split("&");
		// A query made only of separators, such as "&&", splits to an empty array.
		if(split2.length<=0){
			return bannerData;
		}
		for(String str : split2){
			// Matching uses contains, not a prefix check, and the first matching branch wins. A
			// later pair for the same key overwrites an earlier one, and unknown keys are ignored.
			// replace strips every occurrence of the key text, so "parm1=X" leaves "X" to decode.
			if(str.contains("event_id=")){
				bannerData.setEvent_id(Base64Decode(str.replace("event_id=", "")));
			}else if(str.contains("parm1=")){
				bannerData.setParm1(Base64Decode(str.replace("parm1=", "")));
			}else if(str.contains("parm2=")){
				bannerData.setParm2(Base64Decode(str.replace("parm2=", "")));
			}else if(str.contains("parm3=")){
				bannerData.setParm3(Base64Decode(str.replace("parm3=", "")));	
			}else if(str.contains("parm4=")){
				bannerData.setParm4(Base64Decode(str.replace("parm4=", "")));
			}else if(str.contains("image_url=")){
				bannerData.setImage_url(Base64Decode(str.replace("image_url=", "")));
			}
		}
		return bannerData;
	}
	
	/**
	 * Returns a null or empty input unchanged, and returns "" if decoding throws. The decoded
	 * bytes become a String in the platform default charset.
	 */
	public static String Base64Decode(String str){
		try {
			if(TextUtils.isEmpty(str)){
				return str;
			}
			return new String(Base64.decode(str, 0));
		} catch (Exception e) {
			return "";
		}
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getYuepu_type() {
		return yuepu_type;
	}
	public void setYuepu_type(String yuepu_type) {
		this.yuepu_type = yuepu_type;
	}
	public String getBound_id() {
		return bound_id;
	}
	public void setBound_id(String bound_id) {
		this.bound_id = bound_id;
	}
	public String getBound_type() {
		return bound_type;
	}
	public void setBound_type(String bound_type) {
		this.bound_type = bound_type;
	}
	public String getStringType() {
		return stringType;
	}
	public void setStringType(String stringType) {
		this.stringType = stringType;
	}
}
