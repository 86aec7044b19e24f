/*
 * Draws a fretboard on which each string gets hollow circles at the frets of the current scale
 * pattern, and filled circles where a fret matches a note in the static nowNote array. Each draw
 * also collects both sets of positions as GuitarLight objects and sends them to the guitar over
 * Bluetooth. refreshScale loads a clone of a scale, rotates it to the key and triggers a redraw.
 */
package com.solbevik.lguitar.music.activity.scale;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;

import com.evtania.confusion.entity.GuitarLight;
import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.bluetooth.BlueToothControl;
import com.evtania.guitar.solbevik.lguitar.library.comm.GDF;
import com.evtania.util.GuitarLightPool;
import com.solbevik.lguitar.music.activity.chord.TabViewBase;
import com.solbevik.lguitar.music.activity.util.ChordDatabase;
import com.solbevik.lguitar.music.activity.util.ScaleDataBase;

import java.util.ArrayList;

/**
 * 专门画音阶指板的view
 */
public class TabView extends TabViewBase {
	/**
	 * 当前要亮起的音符
	 */
	public static int[] nowNote = null;
	/**
	 * Rebuilt on every draw: mCurrent holds nowNote matches and mNext holds scale positions; both
	 * are passed to sendLight.
	 */
	private ArrayList<GuitarLight> mCurrent;
	private ArrayList<GuitarLight> mNext;
	public Boolean init = false;
	/**
	 * For each string, DrawScale counts the set entries of Data[0].note12 until the count equals
	 * this value, and that index becomes the string's starting offset.
	 */
	public int[] turn = { 3, 7, 5, 2, 6, 3 };
	private String VIewPrev = "";

	private Paint paintForWhite = new Paint();

	ChordDatabase.P12 p12;

	public TabView(Context context) {
		super(context);

		paintForWhite.setColor(getResources().getColor(R.color.line_blue));
		paintForWhite.setAntiAlias(true);
		paintForWhite.setStyle(Paint.Style.STROKE);

		p12 = ScaleDataBase.Data[0];

	}

	/**
	 * 将音阶按调号循环右移
	 */
	private void setSigniture(int signit) {
		// Each outer pass rotates note12 right by one: index 11 is saved, the other entries shift
		// up, and the saved value goes to index 0. For example, with signit 2 the value at index 0
		// ends up at index 2 and index 11 wraps to index 1; signit 0 leaves the pattern unchanged.
		int order = 0;
		for (int i = 0; i < signit; i++)
			for (int j = 11; j >= 0; j--) {
				if (j == 11) {
					order = p12.note12[j];
				}

				if (j == 0)
					p12.note12[j] = order;
				else
					p12.note12[j] = p12.note12[j - 1];
			}
	}

	public void DrawScale(Canvas canvas) {
		// 清除之前的音符
		if (mCurrent == null)
			mCurrent = new ArrayList<GuitarLight>();
		else
			mCurrent.clear();
		if (mNext == null)
			mNext = new ArrayList<GuitarLight>();
		else
			mNext.clear();

		// 计算出手指位置 画出手指位置的空心圈
		paintForWhite.setTextSize((float) ((tabPressX[1] - tabPressX[0]) / 2.5));
		FontMetrics fm = paintForWhite.getFontMetrics();
		float baseLine = (fm.bottom - fm.top) / 2.0f - fm.bottom;
		for (int string = 0; string < 6; string++) {
			int count = 0;
			for (int i = 0; i < 12; i++) {
				if (ScaleDataBase.Data[0].note12[i] == 1)
					count += ScaleDataBase.Data[0].note12[i];
				if (count == turn[string]) {
					// Storing i - 1 lets the first increment below map fret 0 to pattern index i.
					// For example, if the count is reached at index 4, fret 0 reads index 4 and
					// fret 9 reads index 1 after the wrap.
					count = i - 1;
					break;
				}
			}
			for(int i = 0;i < 25;i++){
				count = count + 1;
				if (count == 12) {
					count = 0;
				}
				if (p12.note12[count] == 1) {
					// String 0 is drawn at tabPressY[5], so strings are reversed on screen, and
					// fret positions come from tabPressX.
					canvas.drawCircle(tabPressY[5 - string],  tabPressX[i], dotSize, paintForWhite);
					//画出亮灯列表
					final GuitarLight object = GuitarLightPool.getObject();
					object.fret = i;
					object.string = string;
					mNext.add(object);
				}
			}
			//画出亮灯
			if (nowNote != null){
				paintForWhite.setStyle(Paint.Style.FILL);
				paintForWhite.setStrokeWidth(2);
				paintForWhite.setColor(getResources().getColor(R.color.line_blue));
				for (int i = 0; i < nowNote.length; i++) {
					for (int j = 0; j < 25; j++) {
						// A fret matches when the open-string tuning plus the fret number equals
						// the note modulo 12, for example tuning 4 plus fret 3 matches a note of
						// 19.
						if( ((GDF.tuning[5 - string] + j) % 12) == nowNote[i] % 12){
							canvas.drawCircle(tabPressY[5 - string],  tabPressX[j], dotSize+1, paintForWhite);
							//画出亮灯列表
							final GuitarLight object = GuitarLightPool.getObject();
							object.fret = j;
							object.string = string;
							mCurrent.add(object);
						}
					}
				}
				// Restores the outline style so that the next string's scale circles are drawn
				// hollow again.
				paintForWhite.setStrokeWidth(1);
				paintForWhite.setStyle(Paint.Style.STROKE);
			}
		}
		BlueToothControl.getInstance().sendLight(mCurrent, mNext, false);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this.DrawScale(canvas);
	}

	 public void refreshScale(int sign, ChordDatabase.P12 scale) { 
		 try { 
			 // If cloning throws, the stack trace is printed and the previous p12 is rotated
			 // instead.
			 p12 = scale.clone();
		 } catch (CloneNotSupportedException e) { 
			 e.printStackTrace(); } 
		 setSigniture(sign);
		 this.invalidate(); 
	 }
	
}
