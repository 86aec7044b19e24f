/*
 * Builder that keeps a Context from the chainable setContext and passes it to a new
 * GuitarTrackSettingPanel on each create call.
 */
package com.evtania.play.guitar.view;

import android.content.Context;

public class GuitarTrackSettingPanelBuilder {
    private Context context;

    public GuitarTrackSettingPanelBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public GuitarTrackSettingPanel createGuitarTrackSettingPanel(){
        return new GuitarTrackSettingPanel(context);
    }
}
