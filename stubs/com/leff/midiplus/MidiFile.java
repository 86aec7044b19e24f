// Stand-in for android-midi-lib's MidiFile (package com.leff.midiplus, not served by any registry):
// reads and writes standard MIDI files (format 0/1) for real; only the members the app calls.
package com.leff.midiplus;

import com.leff.midiplus.event.MidiEvent;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Only reading from a file is offered: unlike android-midi-lib, there is no no-argument
 * constructor with resolution 480, and the header's format word is read but dropped, writeToFile
 * setting it from the track count.
 */
public class MidiFile {
	private int mResolution;
	private ArrayList<MidiTrack> mTracks = new ArrayList<MidiTrack>();

	public MidiFile(File file) throws IOException {
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			if (in.readInt() != 0x4D546864) throw new IOException("not a MIDI file");
			int len = in.readInt();
			in.readUnsignedShort();
			int count = in.readUnsignedShort();
			mResolution = in.readUnsignedShort();
			in.skipBytes(len - 6);
			for (int i = 0; i < count; i++) {
				if (in.readInt() != 0x4D54726B) throw new IOException("bad track chunk");
				byte[] data = new byte[in.readInt()];
				in.readFully(data);
				mTracks.add(new MidiTrack(data));
			}
		} finally {
			in.close();
		}
	}

	public ArrayList<MidiTrack> getTracks() {
		return mTracks;
	}

	public void addTrack(MidiTrack track) {
		mTracks.add(track);
	}

	public void writeToFile(File file) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeInt(out, 0x4D546864);
		writeInt(out, 6);
		writeShort(out, mTracks.size() > 1 ? 1 : 0);
		writeShort(out, mTracks.size());
		writeShort(out, mResolution);
		for (MidiTrack track : mTracks) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			long last = 0;
			for (MidiEvent event : track.getEvents()) {
				MidiTrack.writeVarLen(body, event.getTick() - last);
				body.write(event.getBytes());
				last = event.getTick();
			}
			body.write(new byte[] { 0, (byte) 0xFF, 0x2F, 0 });
			writeInt(out, 0x4D54726B);
			writeInt(out, body.size());
			body.writeTo(out);
		}
		FileOutputStream fos = new FileOutputStream(file);
		out.writeTo(fos);
		fos.close();
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		writeShort(out, v >>> 16);
		writeShort(out, v);
	}

	private static void writeShort(ByteArrayOutputStream out, int v) {
		out.write((v >> 8) & 0xFF);
		out.write(v & 0xFF);
	}
}
