/*
 * Built in two steps: the chained setters store the current track index, the GuitarControl host,
 * the toggle listener and the track list, then build() creates the TrackAdapter from them and
 * wires the row taps and capo buttons. build() must follow the setters and come before
 * clickTrackItem, setCapoForCurrentTrack, setTempoText or onframe, because those use the adapter
 * and text views it creates. Track and capo changes go to the host.
 */
package com.evtania.play.guitar.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtania.adapter.TrackAdapter;
import com.evtania.guitar.R;
import com.evtania.play.guitar.listener.GuitarControl;
import com.evtania.play.guitar.listener.I_PanelToggleable;
import com.evtania.play.guitar.listener.I_ToggleChangeListener;

import java.util.List;

/**
 * Right panel of the player: the tracks (choose, mute), the capo and the speed in use.
 */
public class GuitarTrackSettingPanel extends LinearLayout implements I_PanelToggleable {
	/**
	 * Index of the current track; the adapter keeps its own copy, and clickTrackItem updates both.
	 */
	private int mb_tractCount;
	private GuitarControl mGuitarControl;
	private I_ToggleChangeListener mToggleLister;
	private List<Integer> trackList;
	private int orietation;
	private TrackAdapter mAdapter;
	private TextView tv_capo;
	private TextView tv_tempo;

	public GuitarTrackSettingPanel(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.layout_guiplay_track_panel, this);
	}

	public GuitarTrackSettingPanel setMb_tractCount(int mb_tractCount) {
		this.mb_tractCount = mb_tractCount;
		return this;
	}

	public GuitarTrackSettingPanel setmGuitarControl(GuitarControl guitarControl) {
		this.mGuitarControl = guitarControl;
		return this;
	}

	public GuitarTrackSettingPanel setmToggleLister(I_ToggleChangeListener toggleLister) {
		this.mToggleLister = toggleLister;
		return this;
	}

	public GuitarTrackSettingPanel setTrackList(List<Integer> trackList) {
		this.trackList = trackList;
		return this;
	}

	public GuitarTrackSettingPanel build() {
		ListView lv = (ListView) findViewById(R.id.lv_guiplay_tracks);
		// The adapter receives the values the setters stored, so a setter called after build()
		// does not reach it.
		mAdapter = new TrackAdapter(mGuitarControl, getContext(), mb_tractCount, trackList);
		// Row taps arrive through the adapter's listener, not ListView.setOnItemClickListener.
		mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clickTrackItem(position);
			}
		});
		lv.setAdapter(mAdapter);
		tv_capo = (TextView) findViewById(R.id.tv_guiplay_capo);
		tv_tempo = (TextView) findViewById(R.id.tv_guiplay_tempo);
		findViewById(R.id.btn_guiplay_capo_down).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeCapo(-1);
			}
		});
		findViewById(R.id.btn_guiplay_capo_up).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeCapo(1);
			}
		});
		return this;
	}

	/**
	 * The label changes only when the host accepts the step, and it then shows the host's
	 * resulting capo from getCurrentModu instead of adding capoStep itself. A refused step leaves
	 * the text unchanged.
	 */
	private void changeCapo(int capoStep) {
		if (mGuitarControl.onModulationChange(capoStep)) {
			setCapoForCurrentTrack(mGuitarControl.getCurrentModu());
		}
	}

	/**
	 * Set this before the panel is toggled, because the toggle calls report this value; until then
	 * it is 0, the left side.
	 */
	public void setDefaultOrietation(int orietation) {
		this.orietation = orietation;
	}

	/** Makes track position the current one, as a tap on its row does. */
	public void clickTrackItem(int position) {
		// The field, the adapter and the host are all updated before notifyDataSetChanged, so the
		// redraw shows the new selection.
		mb_tractCount = position;
		mAdapter.setMb_tractCount(position);
		mGuitarControl.trackChange(position);
		mAdapter.notifyDataSetChanged();
	}

	public void setCapoForCurrentTrack(int capo) {
		tv_capo.setText(String.valueOf(capo));
	}

	public void setTempoText(float tempo) {
		// Shown as a multiplier from float concatenation, e.g. 1.5 gives "x1.5" and 1 gives
		// "x1.0".
		tv_tempo.setText("x" + tempo);
	}

	/** Redraws the rows after the mute list changed elsewhere. */
	public void onframe() {
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public int getOrietation() {
		return orietation;
	}

	@Override
	public void toggleOn() {
		// Both toggles only forward the panel's side to the listener; with no listener set they do
		// nothing.
		if (mToggleLister != null) {
			mToggleLister.onToggleOn(orietation);
		}
	}

	@Override
	public void toggleOff() {
		if (mToggleLister != null) {
			mToggleLister.onToggleOff(orietation);
		}
	}
}
