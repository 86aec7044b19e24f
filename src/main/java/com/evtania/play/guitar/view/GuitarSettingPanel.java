/*
 * Shows three static playback flags of GuitarPlayControl.GuitarSetting as checkboxes. Each box
 * starts from the current flag, and toggling it calls the matching static GuitarPlayControl
 * setter, so the panel itself stores no state.
 */
package com.evtania.play.guitar.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.evtania.guitar.R;
import com.evtania.play.guitar.GuitarPlayControl;
import com.evtania.play.guitar.listener.GuitarControl;
import com.evtania.play.guitar.listener.I_PanelToggleable;

/**
 * Right panel of the player: count-in, metronome track, loop at the end (kept in SPUtil).
 */
public class GuitarSettingPanel extends LinearLayout implements I_PanelToggleable {

	public GuitarSettingPanel(final Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.layout_guiplay_setting_panel, this);
		CheckBox downCount = (CheckBox) findViewById(R.id.cb_guiplay_downcount);
		CheckBox jiePai = (CheckBox) findViewById(R.id.cb_guiplay_jiepai);
		CheckBox sheetLoop = (CheckBox) findViewById(R.id.cb_guiplay_sheetloop);
		// The boxes are checked before any listener is attached, so setting the starting state
		// does not call the setters back.
		downCount.setChecked(GuitarPlayControl.GuitarSetting.isDownCountEnabled);
		jiePai.setChecked(GuitarPlayControl.GuitarSetting.isJiePaiEnabled);
		sheetLoop.setChecked(GuitarPlayControl.GuitarSetting.isSheetLoopEnable);
		downCount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				GuitarPlayControl.setDownCountEnabled(isChecked);
			}
		});
		jiePai.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The metronome setter also gets the host as a GuitarControl when the context
				// implements that interface; any other context passes null.
				GuitarPlayControl.setJiePaiEnabled(isChecked,
						context instanceof GuitarControl ? (GuitarControl) context : null);
			}
		});
		sheetLoop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				GuitarPlayControl.setSheetLoop(isChecked);
			}
		});
	}

	@Override
	public int getOrietation() {
		// Fixed to 2, the right side, unlike GuitarTrackSettingPanel, whose side comes from
		// setDefaultOrietation.
		return 2;
	}

	@Override
	public void toggleOn() {
	}

	@Override
	public void toggleOff() {
	}
}
