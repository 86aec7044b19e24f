/*
 * Base fragment that logs each lifecycle callback and stays registered on the default EventBus
 * from onCreate until onDestroy. Subclasses get bus delivery by overriding the subscriber method.
 */
package com.evtania.ui.base;

import android.os.Bundle;

import com.evtania.util.Logger;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import lib.tan8.ui.FrameFragment;


public abstract class BSFragment extends FrameFragment{


    /**
     * TAG is static and not final, and is set to BSFragment's simple name, so logs from every
     * subclass share that tag unless something reassigns it.
     */
    protected static String TAG = BSFragment.class.getSimpleName();
    private boolean isFisrtTime = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG,"---------onCreateView ");
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        Logger.d(TAG,"---------onResume ");
        super.onResume();
    }

    @Override
    public void onPause() {
        Logger.d(TAG,"---------onPause ");
        super.onPause();
    }
    @Override
    public void onStop() {
        Logger.d(TAG,"---------onStop ");
        super.onStop();
    }
    @Override
    public void onDestroy() {
        Logger.d(TAG,"---------onDestroy");
        // Paired with the register in onCreate, so a view rebuilt from the back stack still hears
        // events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Logger.d(TAG,"---------onDestroyView ");
        super.onDestroyView();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger.d(TAG,"---------onHiddenChanged hidden:" + String.valueOf(hidden));
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Logger.d(TAG,"---------setUserVisibleHint isVisibleToUser:" + String.valueOf(isVisibleToUser));
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Subscribe
    public void onMessageEvent(Object msg){

    }

}
