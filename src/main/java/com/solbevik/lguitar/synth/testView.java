/*
 * A touch view that plays one MIDI note while touched: any finger going down sends a note-on, and
 * any finger lifting silences every note through the listener set by setMidiListener.
 */
package com.solbevik.lguitar.synth;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.levien.synthesizer.core.midi.MidiListener;

/**
 * A simple test view for the midi keyboard
 */

public class testView extends View {
    /**
     * Receives the note events; setMidiListener must be called before the first touch, because the
     * handler uses it without a null check.
     */
    private MidiListener midiListener_;
    /**
     * Static, so every instance plays the same note, 64, on channel 0 at velocity 100.
     */
    private static int note = 64;

    public testView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMidiListener(MidiListener midiListener) {
        midiListener_ = midiListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //在多点触摸的时候，要用getActionMasked代替getAction
        int action = event.getActionMasked();
        switch(action) {
            // case 的值是Android手机 中的事件类型，表明该事件表发生了什么事
            case MotionEvent.ACTION_DOWN:
                // 触摸屏幕时刻
            case MotionEvent.ACTION_POINTER_DOWN:
                //多点触摸时调用
                midiListener_.onNoteOn(0, note, 100);
                break;

            case MotionEvent.ACTION_UP:
                // 终止触摸时刻
            case MotionEvent.ACTION_POINTER_UP:
                //多点触摸时调用, 抬起其中一个手指
                // 关闭所有音符
                for(int j = 0; j < 128; j++)
                    midiListener_.onNoteOff(0, j, 100);
                break;

            default:
                break;
        }

        // Consuming every event, including ACTION_DOWN, keeps the following pointer and up events
        // coming to this view.
        return true;
    }
}
