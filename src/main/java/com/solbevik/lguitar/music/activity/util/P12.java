package com.solbevik.lguitar.music.activity.util;

// 调式
class P12 implements Cloneable{
	public String enName;
	public String cnName;
	public int[] note12;

	public P12(String enName, String cnName, int[] note) {
		this.enName = enName;
		this.cnName = cnName;
		this.note12 = note;
	}
	/**
	 * Shares the note12 array of s rather than copying it; clone gives a separate array.
	 */
	public P12(P12 s){
		this.enName = s.enName;
		this.cnName = s.cnName;
		this.note12 = s.note12;
	}
	 public int getNoteCount() {
		
		 int count = 0;
		// Only entries equal to 1 count.
		for (int k = 0; k < note12.length; k++) {
			if (note12[k] == 1) {
				count++;
			}
		}
		return count;
	 }
	@Override
	public P12 clone() throws CloneNotSupportedException {
		P12 ret = (P12)super.clone();
		if(this.cnName != null)
			ret.cnName = new String(this.cnName);
		if(this.enName != null)
			ret.enName = new String(this.enName);
		// Copies indices 0 to 11 only; fewer than 12 entries throws.
		if(this.note12 != null)
			ret.note12 = new int[]{this.note12[0],this.note12[1],this.note12[2],
								this.note12[3],this.note12[4],this.note12[5],
								this.note12[6],this.note12[7],this.note12[8],
								this.note12[9],this.note12[10],this.note12[11]};
		return ret;
	}
	
	
}
