// Stand-in for android-midi-lib's MidiTrack (package com.leff.midiplus, not served by any registry):
// a track's events in tick order, parsed from a standard MIDI track chunk (running status included).
package com.leff.midiplus;

import com.leff.midiplus.event.MidiEvent;
import com.leff.midiplus.event.NoteOff;
import com.leff.midiplus.event.NoteOn;
import com.leff.midiplus.event.meta.Tempo;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * Unlike android-midi-lib, whose tracks hold typed events in a sorted TreeSet, this keeps an
 * ArrayList where only NoteOn, NoteOff and Tempo are typed and all else stays raw bytes;
 * end-of-track is dropped on reading and added back by MidiFile.
 */
public class MidiTrack {
	private ArrayList<MidiEvent> mEvents = new ArrayList<MidiEvent>();

	public MidiTrack() {
	}

	private int mPos;

	MidiTrack(byte[] data) {
		int status = 0;
		long tick = 0;
		while (mPos < data.length) {
			tick += readVarLen(data);
			if ((data[mPos] & 0x80) != 0) status = data[mPos++] & 0xFF;
			int start = mPos;
			if (status == 0xFF) {
				int type = data[mPos++] & 0xFF;
				int len = (int) readVarLen(data);
				mPos += len;
				if (type == 0x2F) break;
				if (type == 0x51 && len == 3) {
					int mpqn = ((data[mPos - 3] & 0xFF) << 16) | ((data[mPos - 2] & 0xFF) << 8) | (data[mPos - 1] & 0xFF);
					mEvents.add(new Tempo(tick, mpqn));
					continue;
				}
				mEvents.add(new MidiEvent(tick, concat(status, Arrays.copyOfRange(data, start, mPos))));
			} else if (status == 0xF0 || status == 0xF7) {
				mPos += readVarLen(data);
				mEvents.add(new MidiEvent(tick, concat(status, Arrays.copyOfRange(data, start, mPos))));
			} else {
				int type = status & 0xF0;
				mPos += (type == 0xC0 || type == 0xD0) ? 1 : 2;
				int channel = status & 0x0F;
				if (type == 0x90) {
					mEvents.add(new NoteOn(tick, channel, data[start], data[start + 1]));
				} else if (type == 0x80) {
					mEvents.add(new NoteOff(tick, channel, data[start], data[start + 1]));
				} else {
					mEvents.add(new MidiEvent(tick, concat(status, Arrays.copyOfRange(data, start, mPos))));
				}
			}
		}
	}

	private long readVarLen(byte[] data) {
		long v = 0;
		int b;
		do {
			b = data[mPos++] & 0xFF;
			v = (v << 7) | (b & 0x7F);
		} while ((b & 0x80) != 0);
		return v;
	}

	private static byte[] concat(int status, byte[] rest) {
		byte[] all = new byte[rest.length + 1];
		all[0] = (byte) status;
		System.arraycopy(rest, 0, all, 1, rest.length);
		return all;
	}

	static void writeVarLen(ByteArrayOutputStream out, long v) {
		int shift = 28;
		while (shift > 0 && (v >> shift) == 0) shift -= 7;
		for (; shift > 0; shift -= 7) out.write((int) ((v >> shift) & 0x7F) | 0x80);
		out.write((int) (v & 0x7F));
	}

	public Collection<MidiEvent> getEvents() {
		return mEvents;
	}

	/** Keeps tick order; an event goes after those already at its tick. */
	public void insertEvent(MidiEvent event) {
		int i = mEvents.size();
		while (i > 0 && mEvents.get(i - 1).getTick() > event.getTick()) i--;
		mEvents.add(i, event);
	}
}
