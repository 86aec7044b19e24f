package com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.evtania.guitar.solbevik.lguitar.audioAnalyser.chord.Peak;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.chord.ProbTables;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.fft.FFT;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.pitch.PitchConverter;
import com.solbevik.lguitar.music.activity.util.ChordDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Names the chord the microphone hears. A worker thread records mono 16-bit PCM at 8000 Hz; after
 * every read it takes the spectrum of the last WINDOW samples, folds its strongest peaks into the
 * 12 pitch classes and picks the root and chord type most likely under ProbTables. A chord found
 * twice in a row becomes the current one and goes to the delegate with its ChordDatabase type.
 */
public class ChordListener {
	/** Half a second: 2 Hz a spectrum bin, fine enough to part the semitones of the low E string. */
	private static final int WINDOW = 4096;
	private static final int MAX_PEAKS = 12;
	private static final float MIN_FQ = 70, MAX_FQ = 2000;
	/** RMS under which the input counts as silence and the current chord stays. */
	private static final float MIN_LEVEL = 0.01f;
	/** Share of the pitch-class energy under which a pitch class counts as absent. */
	private static final float ZERO = 0.01f;
	/** The ChordDatabase types of the ProbTables rows: major, minor, diminished, augmented, sus4. */
	private static final int[] CHORD_TYPES = {0, 4, 12, 14, 9};

	private ChordListenerDelegate delegate;
	private volatile boolean running = false;
	private String curChordName = "";
	private String prvChordName = "";
	private float chordPossible = 0;
	private int curId = -1;
	private int lastId = -1;

	public void setDelegate(ChordListenerDelegate delegate) {
		this.delegate = delegate;
	}

	public void startListen() {
		int size = AudioRecord.getMinBufferSize(GDF1.sampleRate_8000, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, GDF1.sampleRate_8000,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(size, GDF1.bufferSize_512 * 2));
		record.startRecording();
		running = true;
		new Thread() {
			@Override
			public void run() {
				listen(record);
			}
		}.start();
	}

	/** The worker thread stops and releases the microphone after its current read. */
	public void stopListen() {
		running = false;
	}

	public boolean isRunning() {
		return running;
	}

	public String getCurChordName() {
		return curChordName;
	}

	public String getPrvChordName() {
		return prvChordName;
	}

	/** The likelihood share of the current chord among all roots and types, 0 to 1. */
	public float getChordPossible() {
		return chordPossible;
	}

	private void listen(AudioRecord record) {
		short[] buffer = new short[GDF1.bufferSize_512];
		float[] samples = new float[WINDOW];
		FFT fft = new FFT(WINDOW);
		int filled = 0;
		while (running) {
			int read = record.read(buffer, 0, buffer.length);
			if (read < 0) {
				break;
			}
			System.arraycopy(samples, read, samples, 0, WINDOW - read);
			for (int i = 0; i < read; i++) {
				samples[WINDOW - read + i] = buffer[i] / 32768f;
			}
			// The first analysis waits for a full window.
			filled += read;
			if (filled >= WINDOW) {
				analyse(samples.clone(), fft);
			}
		}
		running = false;
		record.stop();
		record.release();
	}

	private void analyse(float[] samples, FFT fft) {
		double energy = 0;
		for (int i = 0; i < WINDOW; i++) {
			energy += samples[i] * samples[i];
			// Hann window
			samples[i] *= 0.5 - 0.5 * Math.cos(2 * Math.PI * i / WINDOW);
		}
		if (Math.sqrt(energy / WINDOW) < MIN_LEVEL) {
			return;
		}
		fft.forwardTransform(samples);
		List<Peak> peaks = new ArrayList<Peak>();
		float previous = 0;
		for (int k = 1; k < WINDOW / 2 - 1; k++) {
			float amp = (float) Math.hypot(samples[2 * k], samples[2 * k + 1]);
			float next = (float) Math.hypot(samples[2 * k + 2], samples[2 * k + 3]);
			float fq = (float) k * GDF1.sampleRate_8000 / WINDOW;
			if (amp > previous && amp >= next && fq >= MIN_FQ && fq <= MAX_FQ) {
				peaks.add(new Peak(fq, amp));
			}
			previous = amp;
		}
		if (peaks.isEmpty()) {
			return;
		}
		// Loudest first; peaks under a tenth of the loudest are window leakage or noise.
		Collections.sort(peaks);
		float[] chroma = new float[12];
		float sum = 0;
		for (Peak peak : peaks.subList(0, Math.min(MAX_PEAKS, peaks.size()))) {
			if (peak.amp < peaks.get(0).amp / 10) {
				break;
			}
			chroma[(int) Math.round(PitchConverter.hertzToMidiCent(peak.fq)) % 12] += peak.amp;
			sum += peak.amp;
		}
		double[][] logs = new double[CHORD_TYPES.length][12];
		int bestType = 0, bestRoot = 0;
		for (int type = 0; type < CHORD_TYPES.length; type++) {
			for (int root = 0; root < 12; root++) {
				double log = Math.log(ProbTables.chordTypeProbs[type]);
				for (int i = 0; i < 12; i++) {
					log += logLikelihood(type, i, chroma[(root + i) % 12] / sum);
				}
				logs[type][root] = log;
				if (log > logs[bestType][bestRoot]) {
					bestType = type;
					bestRoot = root;
				}
			}
		}
		double total = 0;
		for (double[] byRoot : logs) {
			for (double log : byRoot) {
				total += Math.exp(log - logs[bestType][bestRoot]);
			}
		}
		chordPossible = (float) (1 / total);
		int id = bestType * 12 + bestRoot;
		if (id == lastId && id != curId) {
			curId = id;
			prvChordName = curChordName;
			curChordName = new ChordDatabase.ChordNamingConvention().createChordName(bestRoot, CHORD_TYPES[bestType],
					0, 0, false, 0, 0, 0, bestRoot, true);
			Chord chord = new Chord();
			chord.id = id;
			delegate.chordListenerChordChange(chord, CHORD_TYPES[bestType]);
		}
		lastId = id;
	}

	/**
	 * ln p of a pitch class holding share x of the energy, i semitones above the root of the
	 * type: absent with the zero table's chance, else Gaussian with the mean and deviation of the
	 * Gauss table (fields 1 and 2).
	 */
	private static double logLikelihood(int type, int i, float x) {
		double zero = ProbTables.chordZeroTable[type][i] / 100;
		if (x < ZERO) {
			return Math.log(zero);
		}
		float[] gauss = ProbTables.chordGaussTable[type][i];
		double d = (x - gauss[1]) / gauss[2];
		return Math.log(1 - zero) - Math.log(gauss[2] * Math.sqrt(2 * Math.PI)) - d * d / 2;
	}
}
