/*
 * Reports a first install to a remote endpoint at most until it succeeds, once per software name.
 * A "done" value stored under that name in "user_info" preferences skips the request. Otherwise a
 * background thread sends an Info payload and stores "done" only when the server answers 200 with
 * body "done". Failures leave the flag unset, so the next call tries again.
 */
package com.evtania.guitar.solbevik.lguitar.library.comm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import lib.tan8.util.VolleyUtil;

import okhttp3.Response;

public class COM {
	/**
	 * Static and reassigned on every call; the background thread reads it after the method
	 * returns.
	 */
	private static SharedPreferences userInfo;
	
	public static void CheckFirstInstall(final Context context,final String name){
		userInfo = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		final String softName = name;
		String isUserInfo = userInfo.getString(softName, "");
		if (isUserInfo.equals("done")) {
			Log.v("hantu","=======\ufffd\u047e\ufffd\u0237\ufffd\u03f9\ufffd\u05f0=========");
		}else{
			// Network work runs on a new thread so the caller is not blocked.
			new Thread(new Runnable(){
				public void run() {
					try {
						 String destUrl = "http://www.vendor.example/android/getInstallInfo.php";
						    
						    Info info = new Info();
						    info.isFirstUser ="yes";
						    info.softName = softName;

						    Response response = VolleyUtil.readHttpResponse(destUrl, info, Info.class, true);

						    if (response.code() == 200) {
						      String strResult = response.body().string();
						      Log.v("hantu",destUrl+" \ufffd\ufffd\ufffd\u03b0\ufffd\u05f0\ufffd\ufffd\u03e2\ufffd\ufffd\ufffd\ufffd "+strResult);
						      // Only the exact body "done" marks the name as reported; any other
						      // body leaves it unmarked.
						      if(strResult.equals("done")){
							  	userInfo.edit().putString(softName, "done").commit();
						      }
						    }else{
						      Log.v("hantu","\ufffd\u1f7b\ufffd\ufffd\ufffd\u0279\ufffd");
						    }
					} catch (Exception e) {
						Log.v("hantu", e+"");
					}
				}
			}).start();
		}

	}
	
	  /**
	   * Request payload: isFirstUser is always "yes" here and softName is the name given to
	   * CheckFirstInstall.
	   */
	  public static class Info {
		    public String isFirstUser;
		    public String softName;
		  }
}
