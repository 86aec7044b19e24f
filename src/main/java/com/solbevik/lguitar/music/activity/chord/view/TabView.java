/*
 * Draws the current chord on the fretboard grid inherited from TabViewBase and mirrors its fretted
 * notes to the guitar over Bluetooth. Each draw pass runs drawDot, which marks every string of
 * chordImpl in three steps. A fretted string gets a filled dot and a muted string (-1) gets a
 * cross. Every grid position with the same pitch class as a chord tone then gets an outline ring.
 * The fretted positions are sent as lights on every redraw. refresh swaps the chord and requests a
 * redraw, while setChordImpl only stores it.
 */
package com.solbevik.lguitar.music.activity.chord.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.evtania.confusion.entity.GuitarLight;
import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.bluetooth.BlueToothControl;
import com.evtania.guitar.solbevik.lguitar.library.comm.GDF;
import com.evtania.util.GuitarLightPool;
import com.solbevik.lguitar.music.activity.chord.TabViewBase;
import com.solbevik.lguitar.music.activity.util.TGChordImpl1;

import java.util.ArrayList;
import java.util.List;

public class TabView extends TabViewBase {

	private Paint paintForWhite = new Paint();
	public TabView(Context context) {
		super(context);
		paintForWhite.setColor(Color.argb(255, 255, 255, 255));
		paintForWhite.setAntiAlias(true);
	}

	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paintForWhite.setColor(Color.argb(255, 255, 255, 255));
		paintForWhite.setAntiAlias(true);
	}

	private TGChordImpl1 chordImpl;

	/**
	 * type_show 1 places frets on x and strings on y; any other value swaps the axes and reverses
	 * the string order through 5 - i. Nothing is drawn or sent while chordImpl is null.
	 */
	private void drawDot(Canvas canvas) {
		paintForWhite.setTextSize((float) ((tabPressX[1] - tabPressX[0]) / 2.5));
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(R.color.line_blue));
		paintForWhite.setColor(getResources().getColor(R.color.line_blue));
		// The grid is indexed [fret][string], so fret values must stay below 32 and string indexes
		// below 6. It is filled even when canvas is null, so the lights are still sent.
		int[][] backRecord = new int[32][6];
		if (chordImpl != null) {
			for (int i = 0; i < chordImpl.countStrings(); i++) {// 代表哪一根弦
				int fretValue = chordImpl.getFretValue(i);// 什么值
				if (fretValue != -1) {
					if (canvas != null) {
						if (this.type_show == 1) {
							canvas.drawCircle(tabPressX[fretValue], tabPressY[i], dotSize, paint);
						}
						else {
							canvas.drawCircle(tabPressY[5 - i], tabPressX[fretValue], dotSize, paint);
						}
					}
					backRecord[fretValue][i] = 1;
				} else {
					// A muted string is drawn as two crossing lines in the fret-0 column, each
					// reaching 0.7 × dotSize from the centre.
					paint.setStrokeWidth(dotSize / 3.0F);
					float dotSize_re = (float) (dotSize * 0.7);
					if (canvas != null) {
						if (this.type_show == 1) {
							canvas.drawLine(tabPressX[0] - dotSize_re, tabPressY[i] - dotSize_re, tabPressX[0] + dotSize_re,
									tabPressY[i] + dotSize_re, paint);
							canvas.drawLine(tabPressX[0] + dotSize_re, tabPressY[i] - dotSize_re, tabPressX[0] - dotSize_re,
									tabPressY[i] + dotSize_re, paint);
						}
						else {
							canvas.drawLine(tabPressY[5 - i] - dotSize_re, tabPressX[0] - dotSize_re, tabPressY[5 - i] + dotSize_re,
									tabPressX[0] + dotSize_re, paint);
							canvas.drawLine(tabPressY[5 - i] - dotSize_re, tabPressX[0] + dotSize_re, tabPressY[5 - i] + dotSize_re,
									tabPressX[0] - dotSize_re, paint);
						}
					}
				}
			}

			// Collects each distinct pitch class among the fretted strings. For example, a tuning
			// entry of 4 at fret 3 gives (4 + 3) % 12 = 7.
			List<Integer> note = new ArrayList<Integer>();
			for (int i = 0; i < chordImpl.countStrings(); i++) {
				if (chordImpl.getFretValue(i) != -1) {
					boolean flag = false; // 没有相同的
					int yushu = 0;
					if (note.size() > 0) {
						for (int j = 0; j < note.size(); j++) {
							yushu = (GDF.tuning[5 - i] + (chordImpl.getFretValue(i))) % 12;
							if (note.get(j) % 12 == yushu) {
								flag = true;
								break;
							}
						}
					} else {
						yushu = ((GDF.tuning[5 - i] + (chordImpl.getFretValue(i)))) % 12;
					}

					if (flag == false) {
						note.add(yushu%12);
					}
				}
			}
			// paintForWhite now carries line_blue at alpha 180 in stroke mode, so these rings are
			// translucent outlines one pixel wider than the dots.
			paintForWhite.setAlpha(180);
			paintForWhite.setStyle(Paint.Style.STROKE);
			// Scans every string and every fret column. Because strings are read through 5 - i,
			// the tuning may hold at most six entries.
			for (int i = 0; i < GDF.tuning.length; i++) {
				for (int j = 0; j < tabPressX.length; j++) {
					for (int j2 = 0; j2 < note.size(); j2++) {
						if (note.get(j2) == ((GDF.tuning[5 - i] + j) % 12)) {
							if (canvas != null) {
								if (this.type_show == 1) {
									canvas.drawCircle(tabPressX[j], tabPressY[i], dotSize + 1, paintForWhite);
								}
								else {
									canvas.drawCircle(tabPressY[5 - i], tabPressX[j], dotSize + 1, paintForWhite);
								}
							}
						}
					}
				}
			}
			sendToGuitar(backRecord);
		}
	}

	/**
	 * Turns each cell set to 1 into a pooled GuitarLight, with the outer index as the fret and the
	 * inner index as the string, and sends the whole list in one call.
	 */
	public void sendToGuitar(int[][] backRecord) {
		ArrayList<GuitarLight> guitarLights = new ArrayList<GuitarLight>() {
		};
		for (int i = 0; i < backRecord.length; i++) {
			for (int j = 0; j < backRecord[i].length; j++) {
				if (backRecord[i][j] == 1) {
					GuitarLight guitarLight = GuitarLightPool.getObject();
					guitarLight.fret = i;
					guitarLight.string = j;
					guitarLights.add(guitarLight);
				}
			}
		}
		BlueToothControl.getInstance().sendLight(guitarLights, null, true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawDot(canvas);
	}

	public void setChordImpl(TGChordImpl1 chordImpl) {
		this.chordImpl = chordImpl;
	}

	public void refresh(TGChordImpl1 chordImpl){
		this.chordImpl = chordImpl;
		invalidate();
	}
}
