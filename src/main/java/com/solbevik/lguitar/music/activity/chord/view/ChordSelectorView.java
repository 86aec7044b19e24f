/*
 * Draws a three-column chord picker (root notes from GDF.Note12_En, chord types from
 * ChordDatabase, and twelve modifier cells) and turns taps into chord requests. drawMenu lays out
 * every cell and records its rectangle. onTouchEvent hit-tests a finished touch against those
 * rectangles, so taps register only after a first draw. A tap updates the selection fields and
 * converts modifier rows into small offsets. It then asks ChordCreatorUtil for chord shapes
 * delivered to sercHandler and builds the name that getChordName returns.
 */
package com.solbevik.lguitar.music.activity.chord.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.lguitar.library.comm.GDF;
import com.evtania.guitar.solbevik.lguitar.library.comm.windowsHW;
import com.solbevik.lguitar.music.activity.util.ChordCreatorUtil;
import com.solbevik.lguitar.music.activity.util.ChordDatabase;

import java.util.ArrayList;
import java.util.List;

public class ChordSelectorView extends View {

	/**
	 * Read from ChordDatabase entries 0 to 15 when the view is constructed, so the database must
	 * hold at least 16 entries by then.
	 */
	final String chordInfo[] = {
			ChordDatabase.get(0).getName(),
		    ChordDatabase.get(1).getName(),  
		    ChordDatabase.get(2).getName(), 
		    ChordDatabase.get(3).getName(), 
		    ChordDatabase.get(4).getName(), 
		    ChordDatabase.get(5).getName(), 
		    ChordDatabase.get(6).getName(),
		    ChordDatabase.get(7).getName(),
			ChordDatabase.get(8).getName(),
			ChordDatabase.get(9).getName(), 
			ChordDatabase.get(10).getName(),
			ChordDatabase.get(11).getName(),
			ChordDatabase.get(12).getName(), 
			ChordDatabase.get(13).getName(),
			ChordDatabase.get(14).getName(),
			ChordDatabase.get(15).getName()};
	final String note9_11_13[] = {"9","11","13","+","-","Add","/5+","/5-","/9+","/9-","/11+","/11-"};
	private String chordNameString;
	private int chordTonic = 0;
	private int chordIndex = 0;
	/**
	 * Modifier groups use 0 for none. alteration stores row+1 (1 to 3) so that row 0 is not taken
	 * for none. plusMinus, add5, add9 and add11 store the tapped row itself, which is never 0 for
	 * their rows 3 to 11.
	 */
	private int alteration = 0;
	private int plusMinus = 0;
	private boolean add = false;
	private int add5 = 0;
	private int add9 = 0;
	private int add11 = 0;
	private int bassTonic = 0;
	/**
	 * Never reassigned in this class, so every request asks for sharp spelling.
	 */
	private boolean sharp = true;
	//用来存放修过后的值
	private int alteration_s = 0;
	private int plusMinus_s = 0;
	private int add5_s = 0;
	private int add9_s = 0;
	private int add11_s = 0;
	/**
	 * Hit-test rectangles are rebuilt on each draw, one per cell in row order, so a list index
	 * equals the row index.
	 */
	private List<Rect> tonListRect = new ArrayList<Rect>();
	private List<Rect> markListRect = new ArrayList<Rect>();
	private List<Rect> otherListRect = new ArrayList<Rect>();
	private int textPaddingLeft = 0;
	private int selColor = getResources().getColor(R.color.line_blue);
	private int lineColor = Color.rgb(205, 205, 205);
	private int paintColor = Color.rgb(55, 55, 55);
	private int width = 0;
	private int height = 0;
	
	private Context mb_context;
	// adjust line & adjust unit ----- 调节线 & 调节单元 
	private int paddingRight = 4;
	private Handler sercHandler;
	private ChordListView chordView;
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension((int) (windowsHW.getWidth()*0.8) , heightMeasureSpec);	
	}

	public ChordSelectorView(Context context) {
		super(context);
		mb_context=context;
	}

	public ChordSelectorView(Context context,AttributeSet attrs) {
		super(context, attrs);
		mb_context=context;
	}

	@Override
	protected void onDraw(Canvas canvas){
		drawMenu(canvas);
	}

	public void drawMenu(Canvas canvas){
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		tonListRect.clear();
		markListRect.clear();
		otherListRect.clear();
		paint.getFontMetrics();
		paint.setTextAlign(Paint.Align.LEFT);
		float textBaseY = 0;
		for (int j = 0; j < 3; j++) {
			int itemLeft = j * (getWidth() / 3);
			int itemWidth = getWidth() / 3;

			textPaddingLeft = (itemWidth / 9);
			if (j == 0) {
				int itemHight = getHeight() / GDF.Note12_En.length;
				paint.setTextSize(40);
				float fontHeight = paint.getFontMetrics().bottom
						- paint.getFontMetrics().top;
				// textBaseY is reused by the third column, which also keeps the 30 px text size
				// set for the second, since neither is reset there.
				textBaseY = height - (height - fontHeight) / 2
						- paint.getFontMetrics().bottom;
				for (int i = 0; i < GDF.Note12_En.length; i++) {
					Rect mRect = new Rect(itemLeft, i * itemHight,
							itemLeft + itemWidth - paddingRight, i * itemHight
									+ itemHight);	
					tonListRect.add(mRect);					
					paint.setColor(Color.rgb(224, 237, 240));
					canvas.drawRect(mRect, paint);										
					if (i  == chordTonic) {
					    paint.setColor(selColor);
					    canvas.drawRect(mRect, paint);	
					    paint.setColor(Color.WHITE);
					}else{
						paint.setColor(paintColor);
					}
					canvas.drawText(GDF.Note12_En[i], textPaddingLeft,
							i * itemHight + textBaseY
									+ itemHight / 2, paint);
					// draw the line ------- 画当前item的分隔线
					paint.setColor(lineColor);
					canvas.drawLine(itemLeft, i * itemHight + itemHight,
							itemLeft + itemWidth - paddingRight, i * itemHight + itemHight, paint);									
			    }
			}else if(j == 1){
				// Integer division leaves leftover pixels unused at the bottom: a 700 px view with
				// 16 chord rows gets 43 px rows covering 688 px.
				int itemHight = getHeight() / chordInfo.length;
				paint.setTextSize(30);
				float fontHeight = paint.getFontMetrics().bottom
						- paint.getFontMetrics().top;
				textBaseY = height - (height - fontHeight) / 2
						- paint.getFontMetrics().bottom;
				for (int i = 0; i < chordInfo.length; i++) {
					Rect mRect = new Rect(itemLeft, i * itemHight,
							itemLeft + itemWidth - paddingRight, i * itemHight
									+ itemHight);	
					markListRect.add(mRect);
					paint.setColor(Color.rgb(240, 236, 224));
					canvas.drawRect(mRect, paint);
					if (i  == chordIndex) {
					    paint.setColor(selColor);
					    canvas.drawRect(mRect, paint);	
					    paint.setColor(Color.WHITE);
					}else{
						paint.setColor(paintColor);
					}
					// itemLeft equals itemWidth in this column, so this x matches the other
					// columns' itemLeft + textPaddingLeft.
					canvas.drawText(chordInfo[i], textPaddingLeft + itemWidth,
							i * itemHight + textBaseY
									+ itemHight / 2, paint);
					// draw the line ------- 画当前item的分隔线
					paint.setColor(lineColor);
					canvas.drawLine(itemLeft, i * itemHight + itemHight,
							itemLeft + itemWidth - paddingRight, i * itemHight + itemHight, paint);									
			    }
			}else if(j == 2){
				int itemHight = getHeight() / note9_11_13.length;
				for (int i = 0; i < note9_11_13.length; i++) {
					Rect mRect = new Rect(itemLeft, i * itemHight,
							itemLeft + itemWidth - paddingRight, i * itemHight
									+ itemHight);	
					otherListRect.add(mRect);
					// Background colors mark the six groups: rows 0-2, 3-4, 5, 6-7, 8-9 and 10-11.
					if (i >= 0 && i <= 2) {
						paint.setColor(Color.rgb(240, 236, 224));
						canvas.drawRect(mRect, paint);
					}else if(i >= 3 && i <= 4){
						paint.setColor(Color.rgb(224, 240, 230));
						canvas.drawRect(mRect, paint);
					}else if(i == 5){
						paint.setColor(Color.rgb(230, 230, 230));
						canvas.drawRect(mRect, paint);
					}else if(i >= 6 && i <= 7){
						paint.setColor(Color.rgb(224, 237, 240));
						canvas.drawRect(mRect, paint);
					}else if(i >= 8 && i <= 9){
						paint.setColor(Color.rgb(224, 226, 240));
						canvas.drawRect(mRect, paint);
					}else if(i >= 10 && i <= 11){
						paint.setColor(Color.rgb(240, 224, 224));
						canvas.drawRect(mRect, paint);
					}
					// A row is highlighted when it is the stored choice of its group. The != 0
					// checks keep a group's none value from matching row 0, and alteration - 1
					// undoes the +1 offset.
					if((i  == alteration - 1) || (i  == plusMinus && plusMinus != 0) || (i  == add5 && add5 != 0) || (i  == add9 && add9 != 0) || (i  == add11 && add11 != 0) || (add && i  == 5)){
						paint.setColor(selColor);
						canvas.drawRect(mRect, paint);
						paint.setColor(Color.WHITE);
					}else{
						paint.setColor(paintColor);
					}
					canvas.drawText(note9_11_13[i],itemLeft+textPaddingLeft,
							i * itemHight + textBaseY
									+ itemHight / 2, paint);
					// draw the line ------- 画当前item的分隔线
					paint.setColor(lineColor);
					canvas.drawLine(itemLeft, i * itemHight + itemHight,
							itemLeft + itemWidth - paddingRight, i * itemHight + itemHight, paint);									
			    }
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the finished touch is handled; the loops do not stop at a match, so every cell
		// containing the point applies.
		if(event.getAction() == MotionEvent.ACTION_UP){	
			int j = 0;
			for (Rect mRect : tonListRect) {
				if (mRect.contains((int)event.getX(), (int)event.getY())) {
					chordTonic = j;
					// The bass follows the tonic; nothing else here sets bassTonic.
					bassTonic = chordTonic;
				}
				j++;
			}
			int k = 0;
			for (Rect mRect : markListRect) {
				if (mRect.contains((int)event.getX(), (int)event.getY())) {
					chordIndex = k;
				}
				k++;
			}
			int l = 0;
			for (Rect mRect : otherListRect) {
					if (mRect.contains((int)event.getX(), (int)event.getY())) {
						// Each group acts as a radio set that can be cleared: tapping the chosen
						// row again resets it to 0, and tapping another row replaces it.
						if (l >= 0 && l <= 2) {
							if (alteration == l+1) {
								alteration = 0;
							}else{
							alteration = l+1;
							}
						}else if(l >= 3 && l <= 4){
							if (plusMinus == l) {
								plusMinus = 0;
							}else{
								plusMinus = l;
							}
						}else if(l == 5){
							add = !add;
						}else if(l >= 6 && l <= 7){
							if (add5 == l) {
								add5 = 0;
							}else{
								add5 = l;
							}
						}else if(l >= 8 && l <= 9){
							if (add9 == l) {
								add9 = 0;
							}else{
								add9 = l;
							}
						}else if(l >= 10 && l <= 11){
							if (add11 == l) {
								add11 = 0;
							}else{
								add11 = l;
							}
						}
					}
				l++;		
			}
			
			// invalidate only schedules a redraw, so the state changes below still show in it.
			this.invalidate();
			// Rows become offsets within their group: plusMinus 3 or 4 minus 2, add5 6 or 7 minus
			// 5, add9 8 or 9 minus 7, and add11 10 or 11 minus 9 all give 1 or 2; 0 stays 0.
			if (plusMinus > 0) {
				plusMinus_s = plusMinus - 2;	
			}else{
				plusMinus_s = plusMinus;
			}
			if (add5 > 0) {
				add5_s = add5 - 5;	
			}else{
				add5_s = add5;
			}
			if (add9 > 0) {
				add9_s = add9 - 7;
			}else{
				add9_s = add9;
			}
			if (add11 > 0) {
				add11_s = add11 - 9;
			}else{
				add11_s = add11;
			}
			// Sent on every finished touch, even one that hit no cell.
			ChordCreatorUtil.getChords_thread(GDF.tuning, chordIndex, alteration, plusMinus_s, add,add5_s,
					  add9_s,add11_s, bassTonic, chordTonic, sharp, sercHandler);	
			// The name uses bassTonic as its root, which equals chordTonic after any tonic tap.
			chordNameString = new ChordDatabase.ChordNamingConvention().createChordName(
					bassTonic, chordIndex, alteration, plusMinus_s, add, add5_s,
					add9_s, add11_s,bassTonic, sharp);
		}


		return true;
	}
	
	/**
	 * Uses the offsets as a tap last computed them, all 0 before the first tap, without rederiving
	 * them from the row fields.
	 */
	public void setFristChord(){
		ChordCreatorUtil.getChords_thread(GDF.tuning, chordIndex, alteration, plusMinus_s, add,add5_s,
				  add9_s,add11_s, bassTonic, chordTonic, sharp, sercHandler);	
		chordNameString = new ChordDatabase.ChordNamingConvention().createChordName(
				bassTonic, chordIndex, alteration, plusMinus_s, add, add5_s,
				add9_s, add11_s,bassTonic, sharp);
	}
	
	public void attachChordView(ChordListView chordView) {
		this.chordView = chordView;
		
	}
	
	public void attachsercHandler(Handler sercHandler) {
		this.sercHandler = sercHandler;
	}
	
	/**
	 * Null until a tap or setFristChord has built a name.
	 */
	public String getChordName(){
		return chordNameString;
	}
}
