/*
 * A user profile record holding identity, avatar, introduction, activity counts, VIP data, badges
 * and honours. Most fields are public and also have getter and setter pairs, while some, such as
 * ukulele_collect_count, ip, authentication, webname, vip, address, medal, honour, all_vip_status
 * and vipStateAboutIP, are private and reached only through their accessors. Counts are kept as
 * strings rather than numbers, so callers parse them before doing arithmetic. The nested Honour
 * type gives each honour a title and an image.
 */
package lib.tan8.entity;

import java.io.Serializable;
import java.util.List;

public class UserDetailInfo extends BaseEntity {

	/**
	 * Fixed version id used by Java serialization; changing it makes instances serialized earlier
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = -7742864484204479526L;

	public String uid;// 用户id
	public String username;// 用户名
	public String user_avatar;// 用户头像
	public String background_image;// 背景图片
	public String self_introduction;// 个人介绍
	public String email;// 邮箱
	public String piano_collect; // 钢琴收藏数
	public String guitar_collect; // 吉他收藏数
	/**
	 * Private, unlike piano_collect and guitar_collect, so it is read and written only through
	 * getUkulele_collect_count and setUkulele_collect_count.
	 */
	private String ukulele_collect_count;
	public String remaining_vip_time;// vip剩余时间
	public String status;

	/**
	 * Per-tier VIP flags; its getVipImagesUrl turns them into the list of badge images to show.
	 */
	private AllVipStatus all_vip_status;//全部VIP权限
	/**
	 * Stored as a string and set only through setVipStateAboutIP.
	 */
	private String vipStateAboutIP; //钢琴模块内用户的VIP状态
	
	public String thread_count; // 帖子数量
	public String thread_essence_count; // 整理过 的帖子数
	public String thread_like_count; // 帖子点赞数
	public String follow; // 关注数
	public String fans_count; // 粉丝数
	public String message_count; // 消息数
	public String like_count; // 个人中心点赞数
	public String follow_count; // 个人中心关注数
	public String forward_count; // 分享数
	public String follow_status;
	public String music_count;//乐谱数目

	private String ip;
	
	/**
	 * A numeric code with no mapping defined here, so callers interpret the values.
	 */
	private int authentication;//认证类型
	private String webname;
	private int vip;
	private String address;
	/**
	 * Entries of the nested Honour type, each a title and an image string.
	 */
	private List<Honour> honour;

	private List<String> medal;//奖章， 和奖状

	/**
	 * Stores the caller's list itself with no copy, so later changes to that list show up here.
	 */
	public void setMedal(List<String> medal) {
		this.medal = medal;
	}

	public List<String> getMedal() {
		return medal;
	}

	public int getAuthentication() {
		return authentication;
	}

	public void setAuthentication(int authentication) {
		this.authentication = authentication;
	}

	public int getVip() {
		return vip;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getWebname() {
		return webname;
	}

	public void setWebname(String webname) {
		this.webname = webname;
	}

	/**
	 * Java allows the field to be declared after its accessors, so placing piano_count further
	 * down changes nothing.
	 */
	public String getPiano_count() {
		return piano_count;
	}

	public void setPiano_count(String piano_count) {
		this.piano_count = piano_count;
	}

	public String piano_count; // 钢琴作品数

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}

	public String getBackground_image() {
		return background_image;
	}

	public void setBackground_image(String background_image) {
		this.background_image = background_image;
	}

	public String getSelf_introduction() {
		return self_introduction;
	}

	public void setSelf_introduction(String self_introduction) {
		this.self_introduction = self_introduction;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPiano_collect() {
		return piano_collect;
	}

	public void setPiano_collect(String piano_collect) {
		this.piano_collect = piano_collect;
	}

	public String getGuitar_collect() {
		return guitar_collect;
	}

	public void setGuitar_collect(String guitar_collect) {
		this.guitar_collect = guitar_collect;
	}

	public String getRemaining_vip_time() {
		return remaining_vip_time;
	}

	public void setRemaining_vip_time(String remaining_vip_time) {
		this.remaining_vip_time = remaining_vip_time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getThread_count() {
		return thread_count;
	}

	public void setThread_count(String thread_count) {
		this.thread_count = thread_count;
	}

	public String getThread_essence_count() {
		return thread_essence_count;
	}

	public void setThread_essence_count(String thread_essence_count) {
		this.thread_essence_count = thread_essence_count;
	}

	public String getThread_like_count() {
		return thread_like_count;
	}

	public void setThread_like_count(String thread_like_count) {
		this.thread_like_count = thread_like_count;
	}

	public String getMusic_count() {
		return music_count;
	}

	public void setMusic_count(String music_count) {
		this.music_count = music_count;
	}

	public String getLike_count() {
		return like_count;
	}

	public void setLike_count(String like_count) {
		this.like_count = like_count;
	}

	public String getForward_count() {
		return forward_count;
	}

	public void setForward_count(String forward_count) {
		this.forward_count = forward_count;
	}

	public String getFollow_count() {
		return follow_count;
	}

	public void setFollow_count(String follow_count) {
		this.follow_count = follow_count;
	}

	public String getFans_count() {
		return fans_count;
	}

	public void setFans_count(String fans_count) {
		this.fans_count = fans_count;
	}

	public String getMessage_count() {
		return message_count;
	}

	public void setMessage_count(String message_count) {
		this.message_count = message_count;
	}

	/**
	 * Same layout as piano_count: these accessors come before the public piano_coin field they
	 * wrap.
	 */
	public String getPiano_coin() {
		return piano_coin;
	}

	public void setPiano_coin(String piano_coin) {
		this.piano_coin = piano_coin;
	}

	public String piano_coin; // 用户钢琴金币

	public String getUkulele_collect_count() {
		return ukulele_collect_count;
	}

	public void setUkulele_collect_count(String ukulele_collect_count) {
		this.ukulele_collect_count = ukulele_collect_count;
	}

	/**
	 * Returns the shared AllVipStatus object, so changes made through it change this profile.
	 */
	public AllVipStatus getAll_vip_status() {
		return all_vip_status;
	}

	public void setAll_vip_status(AllVipStatus all_vip_status) {
		this.all_vip_status = all_vip_status;
	}


	public String getVipStateAboutIP() {
		return vipStateAboutIP;
	}

	public void setVipStateAboutIP(String vipStateAboutIP) {
		this.vipStateAboutIP = vipStateAboutIP;
	}

	public List<Honour> getHonour() {
		return honour;
	}

	/**
	 * Keeps the given list reference as it is, which may be null.
	 */
	public void setHonour(List<Honour> honour) {
		this.honour = honour;
	}

	/**
	 * Serializable with the profile that holds it.
	 */
	public static class Honour implements Serializable {
		/**
		 * Plain public strings with no accessors; Serializable lets each honour be written out as
		 * part of the honour list.
		 */
		public String title;
		public String img;
	}
}
