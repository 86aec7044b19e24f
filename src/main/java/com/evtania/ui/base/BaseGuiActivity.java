package com.evtania.ui.base;

import android.app.Activity;
import android.os.Bundle;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * Base of the guitar screens that build their own content: it only keeps the activity on the
 * EventBus while it lives. It sets no content view, so subclasses may still request window
 * features after super.onCreate.
 */
public abstract class BaseGuiActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Receives every posted event on the main thread; subclasses override it to pick theirs.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEvent(Object event) {
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
