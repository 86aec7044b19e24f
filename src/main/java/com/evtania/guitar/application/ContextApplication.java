/*
 * Keeps the running Application in a static field so any code can fetch the application context;
 * getContext returns null until onCreate has run.
 */
package com.evtania.guitar.application;

import android.app.Application;
import android.content.Context;

import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.ChordListenerDelegate;

public class ContextApplication extends Application {

	protected static Application application;

	public static Context getContext() {
		return application == null ? null : application.getApplicationContext();
	}

	@Override
	public void onCreate() {
		application = this;
		ChordListenerDelegate.ContextKeeper.setApplication(this);
		super.onCreate();
	}

}
