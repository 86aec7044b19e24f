/*
 * Stand-in for the Levien synthesizer library, whose native renderer cannot be had here: a
 * bound Service whose MIDI listener does not sound but logs (tag "SynthesizerService") each
 * note on, note off and program change, so a run shows what would sound.
 */
package com.levien.synthesizer.android;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.levien.synthesizer.core.midi.MidiListener;

public class SynthesizerService extends Service {

	private static final String TAG = "SynthesizerService";

	public class LocalBinder extends Binder {
		public SynthesizerService getService() {
			return SynthesizerService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();

	private MidiListener mMidiListener = new MidiListener() {
		@Override
		public void onNoteOn(int channel, int note, int velocity) {
			Log.i(TAG, "note on: channel " + channel + ", note " + note + ", velocity " + velocity);
		}

		@Override
		public void onNoteOff(int channel, int note, int velocity) {
			Log.i(TAG, "note off: channel " + channel + ", note " + note + ", velocity " + velocity);
		}

		@Override
		public void onProgramChange(int channel, int program) {
			Log.i(TAG, "program change: channel " + channel + ", program " + program);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public MidiListener getMidiListener() {
		return mMidiListener;
	}

	public void setMidiListener(MidiListener listener) {
		mMidiListener = listener;
	}
}
