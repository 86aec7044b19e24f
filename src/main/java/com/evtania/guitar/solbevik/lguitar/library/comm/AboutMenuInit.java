/*
 * Sets up the about screen of a host activity entirely inside the constructor, so the activity's
 * layout holding these view ids must already be set when it runs. It reads the "guitarSetting"
 * preferences to decide whether the second Bluetooth button is shown, and to seed two volume
 * multiplier seek bars. Those seek bars write back to the same preferences. It also wires the exit
 * button and shows the package version name fetched by getVersionName.
 */
package com.evtania.guitar.solbevik.lguitar.library.comm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.bluetooth.BlueToothControl;
import com.evtania.util.GuitarConnector;

public class AboutMenuInit {
	/**
	 * Shared by the constructor and both seek bar listeners; holds the saved MAC address and the
	 * two power values.
	 */
	private SharedPreferences guitarSetting;
	/**
	 * Preference keys for the two multipliers; the matching defaults apply when a key has never
	 * been saved.
	 */
	public static String bvPower = "bvPower";
	public static int bvPowerDefault = 1;
	public static String fvPower = "fvPower";
	public static int fvPowerDefault = 15;
	/**
	 * Maximum of both seek bars, so stored multipliers range from 0 to 32.
	 */
	public static int PowerMax = 32;
	
	public AboutMenuInit(final Activity activity){
		guitarSetting = activity.getSharedPreferences("guitarSetting", Context.MODE_PRIVATE);
		// Empty string when no address was ever saved, which hides the second button below.
		String guitarMacAdd = guitarSetting.getString("guitarMacAdd", "");
		/**  
		 * 初始化选项 
		 */
		final Button about_bt_btc_2 = (Button) activity.findViewById(R.id.about_bt_btc_2);
		final Button about_bt_btc = (Button) activity.findViewById(R.id.about_bt_btc);
		about_bt_btc.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				// Shows a short toast instead of opening the connector whenever Bluetooth control
				// is unusable.
				if (BlueToothControl.isBluetoothControlUsable())
				{
					// The guitar's connection screen, as every other Bluetooth button opens.
					GuitarConnector.goToGuitarConnector(activity);
				}
				else
				{
					Toast toast;
					toast = Toast.makeText(activity, "\ufffd\ufffd\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd,\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02f5\ufffd\ufffd\u03ff\ufffd", Toast.LENGTH_SHORT);
					toast.show();
				}
			}
		});
		// With no saved address the second button is removed from layout (GONE takes no space).
		// Otherwise its click only shows the toast when control is unusable and does nothing when
		// it is usable.
		if(guitarMacAdd.equals("")){
			about_bt_btc_2.setVisibility(View.GONE);
		}else{
			about_bt_btc_2.setOnClickListener(new Button.OnClickListener()
			{
				public void onClick(View v)
				{
					if (!BlueToothControl.isBluetoothControlUsable())
					{
						Toast toast;
						toast = Toast.makeText(activity, "\ufffd\ufffd\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd,\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02f5\ufffd\ufffd\u03ff\ufffd", Toast.LENGTH_SHORT);
						toast.show();
					}
				}
			});
		}
		Button about_bt_exit = (Button) activity.findViewById(R.id.about_bt_exit);
		about_bt_exit.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				activity.finish();
			}
		});
		
		/**  
		 * 音量乘数设置 
		 */
	    SeekBar about_seekBar_BV = (SeekBar) activity.findViewById(R.id.about_seekBar_BV);
		// On first run no key exists, so the bar starts at 1; if the user drags to 20 and
		// releases, 20 is stored and shown next time.
		int bp = guitarSetting.getInt(bvPower, bvPowerDefault);
		about_seekBar_BV.setMax(PowerMax);
		about_seekBar_BV.setProgress(bp);
		about_seekBar_BV.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Saved only when the touch ends, so one write happens per drag instead of one per
				// progress step; commit writes synchronously.
				guitarSetting.edit().putInt(bvPower, seekBar.getProgress()).commit();
		    }
			public void onStartTrackingTouch(SeekBar seekBar) {
		    }
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
		    }
		});
		SeekBar about_seekBar_FV = (SeekBar) activity.findViewById(R.id.about_seekBar_FV);
		// Same scheme as the first bar, starting at 15 when nothing was saved.
		int fp = guitarSetting.getInt(fvPower, fvPowerDefault);
		about_seekBar_FV.setMax(PowerMax);
		about_seekBar_FV.setProgress(fp);
		about_seekBar_FV.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
				guitarSetting.edit().putInt(fvPower, seekBar.getProgress()).commit();
		    }
			public void onStartTrackingTouch(SeekBar seekBar) {
		    }
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
		    }
		});
		/**  
		 * 显示版本号
		 */
		TextView tv = (TextView) activity.findViewById(R.id.text_verion);
		// The version part is empty when the package lookup failed.
		tv.setText("\ufffd\u6c7e\ufffd\ufffd:"+getVersionName(activity));
	}
	
	/** 
     * 获取当前客户端版本信息 
     */  
	private String getVersionName(Context context){
    	// Stays empty if the package lookup throws, so the caller still gets a string.
    	String version="";
		try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
        } catch (Exception e) {
            Log.w("hantu", e.getMessage());
        }
		return version;
    }
}
