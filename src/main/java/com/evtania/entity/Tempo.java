package com.evtania.entity;

/**
 * A tempo of the gpad's tempo_list (tick, bpm), and a segment of the tick/time table built by
 * GuiPlayUtil.buildTempoList (start time in µs, µs per tick).
 */
public class Tempo {
	private int tick;
	private int tempo;
	private long microsecond;
	private int microsecondPerTick;

	public int getTick() {
		return tick;
	}
	public void setTick(int tick) {
		this.tick = tick;
	}
	public int getTempo() {
		return tempo;
	}
	public void setTempo(int tempo) {
		this.tempo = tempo;
	}
	public long getMicrosecond() {
		return microsecond;
	}
	public void setMicrosecond(long microsecond) {
		this.microsecond = microsecond;
	}
	public int getMicrosecondPerTick() {
		return microsecondPerTick;
	}
	public void setMicrosecondPerTick(int microsecondPerTick) {
		this.microsecondPerTick = microsecondPerTick;
	}
}
