/*
 * Pairs an Android Context with a BannerData so both travel as one message. The constructor sets
 * both, and the setters replace either one.
 */
package com.evtania.entity;

import android.content.Context;

public class BannerEventMessage {
	private Context context;
	private BannerData bannerData;
	
	public BannerEventMessage(Context context,BannerData bannerData){
		this.context = context;
		this.bannerData = bannerData;
	}
	
	public Context getContext() {
		return context;
	}
	public BannerData getBannerData() {
		return bannerData;
	}
	public void setContext(Context context) {
		this.context = context;
	}
	public void setBannerData(BannerData bannerData) {
		this.bannerData = bannerData;
	}
}
