/*
 * Abstract activity that wraps a subclass body in a shared tool header with a guitar-connect area
 * and a tuner button, and shows whether the Bluetooth guitar control is usable. onCreate builds
 * the header, inserts setBodyView, calls init, then registers on the EventBus; bus events update
 * the connect indicator on the main thread. It also acts as a BlueToothConnectListener by
 * returning itself and a main-looper Handler.
 */
package com.evtania.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtania.entity.ConnectIconControlEvent;
import com.evtania.entity.OnFailConnect;
import com.evtania.guitar.R;
import com.evtania.guitar.listener.BlueToothConnectListener;
import com.evtania.guitar.solbevik.bluetooth.BlueToothControl;
import com.evtania.util.GuitarConnector;
import com.evtania.util.ImmersiveTitle;
import com.solbevik.lguitar.music.activity.tuner.Tuner_MainActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public abstract class BaseGuiToolActivity extends Activity implements BlueToothConnectListener {

    protected TextView mb_lblBaseToolTitle;
    protected RelativeLayout mb_layoutGuiPlayTopTune;
    protected RelativeLayout mb_layoutGuiPlayTopLink;
    protected ImageView mb_imvGuiPlayLink;
    public LayoutInflater inflater;
    protected TextView mb_lblGuiPlayLink;
    protected boolean isShowTan8 = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(this);
        // Inflated without a parent; it becomes the content view further down, after the body is
        // inserted.
        View titleView = inflater.inflate(R.layout.activity_base_tool_gui, null);


        LinearLayout mlayoutBaseTop = (LinearLayout) titleView.findViewById(R.id.layoutBaseTop);
        mb_lblBaseToolTitle = (TextView) titleView.findViewById(R.id.lblBaseToolTitle);
        mb_layoutGuiPlayTopLink = (RelativeLayout) titleView.findViewById(R.id.rl_top_guitar_connect);
        mb_imvGuiPlayLink = (ImageView) titleView.findViewById(R.id.imvGuiPlayLink);
        mb_lblGuiPlayLink = (TextView) titleView.findViewById(R.id.lblGuiPlayLink);
        // Tapping the connect area hands off to GuitarConnector with this activity.
        mb_layoutGuiPlayTopLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GuitarConnector.goToGuitarConnector(BaseGuiToolActivity.this);
            }
        });
        mb_layoutGuiPlayTopTune = (RelativeLayout) titleView.findViewById(R.id.rl_top_left_tune);

        mb_layoutGuiPlayTopTune.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaseGuiToolActivity.this, Tuner_MainActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // setBodyView is called here, before setContentView and init, so a subclass must build its
        // body without relying on work done in init.
        mlayoutBaseTop.addView(setBodyView(), params);
        setContentView(titleView);
        //沉浸式状态栏
        ImmersiveTitle.build(titleView).waterColor(R.color.gui_tool_title_bg);
        // init runs once the full view tree is the content view, so subclasses can look up views
        // inside their body.
        init();
        // Registration comes last; a sticky ConnectIconControlEvent already posted is delivered
        // here, after init, and hides the link views.
        EventBus.getDefault().register(this);
    }


    protected void setTurnerVisiabel(boolean isVisiabel) {
        if (isVisiabel) {
            mb_layoutGuiPlayTopTune.setVisibility(View.VISIBLE);
        } else {
            mb_layoutGuiPlayTopTune.setVisibility(View.GONE);

        }
    }


    public abstract View setBodyView();

    public abstract void init();

    @Override
    protected void onResume() {

        super.onResume();

        // Refreshes the indicator each time the activity returns to the foreground: usable gives
        // the connected label in blue with the connect icon, otherwise the connect label in red
        // with the disconnect icon. Visibility is not touched, so views hidden by onEvent stay
        // hidden.
        if (BlueToothControl.isBluetoothControlUsable()) {
            mb_lblGuiPlayLink.setText(getResources().getString(R.string.str_connected));
            mb_lblGuiPlayLink.setTextColor(getResources().getColor(R.color.line_blue));

            mb_imvGuiPlayLink.setImageResource(R.drawable.ic_guitar_player_connect);

        } else {
            mb_lblGuiPlayLink.setText(getResources().getString(R.string.str_connect));
            mb_lblGuiPlayLink.setTextColor(getResources().getColor(R.color.col_connect_red));
            mb_imvGuiPlayLink.setImageResource(R.drawable.ic_guitar_player_disconnect);
        }
    }

    @Override
    protected void onPause() {

        super.onPause();

    }


    protected void setBaseToolTitle(int strId) {

        mb_lblBaseToolTitle.setText(strId);
    }

    @Override
    public Activity getActivity() {

        return BaseGuiToolActivity.this;
    }

    @Override
    public void onFailConnect() {

    }

    @Override
    public Handler getHandler() {

        // Each call builds a fresh Handler bound to the main looper, so work posted from any
        // thread runs on the UI thread.
        return new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Both subscriber methods take Object, so every event on the bus reaches both, and each
     * filters with instanceof.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEvent(Object msg) {
        if (msg instanceof OnFailConnect) {
            showOnConnectState();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void onEvent(Object msg) {
        // Because the event is sticky, each instance that registers after it was posted receives
        // it on register.
        if (msg instanceof ConnectIconControlEvent){
            mb_lblGuiPlayLink.setVisibility(View.GONE);
            mb_imvGuiPlayLink.setVisibility(View.GONE);
            // Records that the sticky event arrived; the field is protected so subclasses can read
            // it.
            isShowTan8 = true;
        }
    }

    /**
     * Unlike onResume, this changes only the label text and its selected state, leaving color and
     * icon as they were.
     */
    public void showOnConnectState() {
        if (BlueToothControl.isBluetoothControlUsable()) {
            mb_lblGuiPlayLink.setText(getResources().getString(R.string.str_connected));
            mb_lblGuiPlayLink.setSelected(true);
        } else {
            mb_lblGuiPlayLink.setText(getResources().getString(R.string.str_connect));
            mb_lblGuiPlayLink.setSelected(false);
        }
    }
}
