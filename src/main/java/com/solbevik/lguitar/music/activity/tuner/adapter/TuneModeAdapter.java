/*
 * Supplies list rows for choosing a tuning, taking its entries from the tuner data returned by
 * TurnConfig.getTunerData() at construction. newView inflates a row layout, and bindView fills it
 * with the entry's name and its note names joined into one string. Whether the row's selection
 * image shows depends on the switch passed in.
 */
package com.solbevik.lguitar.music.activity.tuner.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtania.confusion.entity.GuitarTunerControlData;
import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.TurnConfig;
import com.evtania.util.ViewHolder;

import lib.tan8.adapter.UILListAdapter;
import lib.tan8.vip.switchp.Switch;

/**
 * 调弦的适配器
 */
public class TuneModeAdapter extends UILListAdapter {
    private Context mContext;
    private final GuitarTunerControlData mTunerConfigData;
    Switch vipSwitch;

    public TuneModeAdapter(Context c, Switch vipSwitch) {
        super(c);
        this.mContext = c;
        // The rows are the sTunerData list of this object as it stands when the adapter is built.
        mTunerConfigData = TurnConfig.getTunerData();
        setList(mTunerConfigData.sTunerData);
        this.vipSwitch = vipSwitch;
    }

    @Override
    protected View newView() {
        return View.inflate(mContext, R.layout.item_tune_mode_choose, null);
    }

    @Override
    protected void bindView(View v, int i) {
        GuitarTunerControlData.TunerUnitEntity o = (GuitarTunerControlData.TunerUnitEntity) list.get(i);
        int index = mTunerConfigData.defaultIndex;

        RelativeLayout rl_root = ViewHolder.get(v, R.id.rl_root);
        TextView tv_cname = ViewHolder.get(v, R.id.tv_cname);
        TextView tv_notes = ViewHolder.get(v, R.id.tv_notes);
        ImageView iv_selected = ViewHolder.get(v, R.id.iv_selected);
        // This check does not depend on the row position, so every row gets the same visibility
        // for iv_selected.
        if (vipSwitch.canUse(true)) {
            iv_selected.setVisibility(View.GONE);
        } else {
            iv_selected.setVisibility(View.VISIBLE);
        }
        tv_cname.setText(o.name);
        String[] noteNames = o.noteNames;
        StringBuilder sb = new StringBuilder();
        // Each note is followed by two spaces, so {"E","A"} becomes "E  A  " with trailing spaces.
        // An empty array leaves the text empty.
        for (int k = 0; k < noteNames.length; k++) {
            sb.append(noteNames[k]).append("  ");
        }
        tv_notes.setText(sb.toString());
    }
}
