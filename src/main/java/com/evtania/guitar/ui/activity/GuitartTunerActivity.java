/*
 * Holds two lookup tables for a guitar tuner screen: seven head images and six frequency labels.
 * All of its lifecycle hooks are empty.
 */
package com.evtania.guitar.ui.activity;

import android.view.View;

import com.evtania.guitar.R;
import com.evtania.ui.base.BSActivity;

public class GuitartTunerActivity extends BSActivity {
    /**
     * Seven drawables: a default head plus six numbered variants.
     */
    private int[] tunerGuitarList = {R.drawable.ic_tuner_guitarhead_default, R.drawable.ic_tuner_guitarhead1, R.drawable.ic_tuner_guitarhead2, R.drawable.ic_tuner_guitarhead3, R.drawable.ic_tuner_guitarhead4, R.drawable.ic_tuner_guitarhead5, R.drawable.ic_tuner_guitarhead6};
    /**
     * Six frequency label strings.
     */
    private String[] mb_titleRemind1 = {"82.4hz", "110.0hz", "146.8hz", "196.0hz", "246.9hz", "329.6hz"};

    @Override
    public void setRootView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initWidget() {

    }

    @Override
    public void widgetClick(View v) {

    }
}
