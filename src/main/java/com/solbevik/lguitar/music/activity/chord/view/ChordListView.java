/*
 * Draws a grid of chord diagrams, rowNum to a row, under a title taken from the first entry of a
 * name list, and turns a tap on a diagram into a highlight, a tab view update and a played
 * arpeggio. refesh supplies the chords and names, clears the selection and scroll, and marks the
 * tap areas for rebuilding. Each onDraw then rescales from the current width, sets the layout
 * height, paints every diagram through paintDiagram and, while paintDone is false, rebuilds
 * chordListRect. onTouchEvent matches a finger-up point against those rectangles, so taps only
 * work after a draw that follows refesh. A MidiListener must be set before any tap, because
 * playChordSound calls it directly.
 */
package com.solbevik.lguitar.music.activity.chord.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.levien.synthesizer.core.midi.MidiListener;
import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.lguitar.library.comm.GDF;
import com.evtania.guitar.solbevik.lguitar.staff.adapter.Color;
import com.evtania.guitar.solbevik.lguitar.staff.painters.TDPainter;
import com.evtania.util.WindowSize;
import com.solbevik.lguitar.music.activity.chord.Chord_MainActivity;
import com.solbevik.lguitar.music.activity.util.TGChordImpl1;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class ChordListView extends View{

	/**
	 * Reserves six fret spacings of height per row and six string spacings of width for the tap
	 * areas and highlight, although the grid itself is drawn five frets tall.
	 */
	private final int MAX_FRETS = 6;
	private static Color COLORDOT = new Color(0, 0, 0);
	private static int COLORDOTBG = android.graphics.Color.rgb(0x00, 0x00,0x00);
	private static int COLORNOTE = android.graphics.Color.rgb(0xFF, 0xFF,0xFF);
	private Context mb_context;
	/**
	 * other object
	 */
	private TDPainter tdPainter;  //和弦绘制工具
	/**
	 * While null, onDraw paints nothing and tap handling skips tab view updates and playback.
	 */
	private List<TGChordImpl1> chordList;
	private MidiListener midiListener_;
	private TabView tabView; // 显示6线谱的视图
	private TabView mTabView2; // 未附加tabView时使用的6线谱视图
	/**
	 * When set, a tap sends it an int[2] of indexCusChord and the tapped index, and each diagram
	 * is labelled with the chord name instead of the first fret number.
	 */
	private Handler handlerForCusChord; // 点击和弦时发送自定义和弦序列
	private int indexCusChord; // 用户自定义和弦的当前序列
	private ScrollView MyScrollView;  //外层滚动视图
	private List<String> chordNameList = new ArrayList<String>();
	/**
	 * Entry n is the tap area of chord n; it is rebuilt only on a draw where paintDone is false.
	 */
	private List<Rect> chordListRect = new ArrayList<Rect>(); // 每个和弦的规定区域
	/**
	 * private parameter
	 */
	private int CHORD_FIRST_FRET_SPACING = 12;  //框定的性质值，进相关缩放的比例等问题
	private int CHORD_STRING_SPACING = 8;
	private int CHORD_FRET_SPACING = 10;
	private int CHORD_NOTE_SIZE = 6;
	/**
	 * Used as a divisor in paintChord, so it must not be zero.
	 */
	private int rowNum = 3;  //默认一行显示三个和弦
	/**
	 * -1 means no diagram is highlighted.
	 */
	private int nowClick; // 当前单击的和弦序列
	private int scaleSize; // 缩放大小
	/**
	 * Stays 0 until a title is painted, then becomes 80 and is never reset, so it shifts diagrams
	 * and tap areas down.
	 */
	private int paddingTop = 0;  //文件名与和弦的间距
	private boolean paintDone = true;  // 当false时，将对规定区域重建
	/**
	 * Milliseconds to wait between the notes of the played chord.
	 */
	private int playTime = 300;

	/**
	 * 将和弦图绘制在组件中
	 * @param context 上下文
	 */
	public ChordListView(Context context) {
		super(context);
		mb_context = context;
	}
	public ChordListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mb_context = context;
	}
	//组件分离
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	// 画图函数
	@Override
	protected void onDraw(Canvas canvas) {
		if(chordList != null) {
			paintChordName(canvas);
			paintChord(canvas);
		}
	}

	/**
	 * 画和弦文件名
	 * @param canvas
	 */
	private void paintChordName(Canvas canvas) {
		if(chordNameList.size() > 0) {
			Paint paint = new Paint();
			paint.setTextSize(50);
			// Set on every title draw, so an empty name list on a later refresh still leaves the
			// earlier 80.
			paddingTop = 80;
			paint.setColor(getResources().getColor(R.color.gray));
			float textLength = paint.measureText(chordNameList.get(0));
			canvas.drawText(
					chordNameList.get(0),
					this.getWidth() / 2 - textLength / 2,
					paddingTop,
					paint);
		}
	}
	// 刷新view
	public void refesh(List<TGChordImpl1> chordImpl, List<String> nameList, boolean updataTabView) {
		// The view's grandparent must be a ScrollView; the cast fails otherwise.
		if(MyScrollView == null) {
			MyScrollView = ((ScrollView) this.getParent().getParent());
		}
		MyScrollView.scrollTo(0, 0);
		// The lists are kept by reference, not copied.
		chordList = chordImpl;
		chordNameList = nameList;
		nowClick = -1;
		paintDone = false;
		// With a tab view attached this reads chordImpl.get(0), so the chord list must not be
		// empty here.
		if(updataTabView && tabView != null) {
			tabView.refresh(chordImpl.get(0));
		}
		invalidate();
	}

	/**
	 * 画和弦跟和弦名
	 * @param canvas
	 */
	private void paintChord(Canvas canvas) {
		int layoutParamsH = 0;
		int chordWidth = this.getWidth() / rowNum;
		int sumHeight = 0;
		// 缩放比例
		CHORD_STRING_SPACING = (int) (chordWidth / 7.5);
		// Each draw scales the starting sizes (string 8, fret 10, note 6, first fret 12) by a whole
		// factor, so a narrower view or more chords a row shrink them again.
		// Example: width 720 and rowNum 3 give chordWidth 240, string spacing 32 and scaleSize 32
		// / 8 = 4, so fret spacing 40, note size 24 and first-fret spacing 48.
		scaleSize = CHORD_STRING_SPACING / 8;
		CHORD_FRET_SPACING = 10 * scaleSize;
		CHORD_NOTE_SIZE = 6 * scaleSize;
		CHORD_FIRST_FRET_SPACING = 12 * scaleSize;
		sumHeight = CHORD_FIRST_FRET_SPACING + CHORD_FRET_SPACING * MAX_FRETS;
		// Whole rows of sumHeight. Example with scaleSize 4, sumHeight is 48 + 240 = 288: 6 chords
		// and rowNum 3 give (2 + 1) * 288 = 864; 2 chords give 0 and fall back to half the screen
		// height.
		layoutParamsH = chordList.size() / rowNum == 0 ?
				(chordList.size() / rowNum) *  sumHeight :
				(chordList.size() / rowNum + 1) *  sumHeight;
		if(layoutParamsH == 0) {
			layoutParamsH = WindowSize.getScreenHeight() / 2;
		}
		// Changing the layout params alone does not resize the view; the requestLayout below makes
		// the new height apply.
		this.getLayoutParams().height = layoutParamsH;

		// 画和弦
		for(int i = 0; i < chordList.size(); i++) {
			@SuppressWarnings("unused")
			int X = 0, Y = 0;
			// Example: i = 4 and rowNum 3 put the chord in row 1, column 1, so X = 240 and Y = 288
			// + 24 + paddingTop at scaleSize 4.
			Y = (i / rowNum) * (CHORD_FRET_SPACING * MAX_FRETS + CHORD_FIRST_FRET_SPACING);
			X = (chordWidth) * (i % rowNum);
			Y += CHORD_NOTE_SIZE;
			Y += paddingTop;
			paintDiagram(i, X, Y, chordList.get(i), canvas);
		}
		//重新定义规定区域
		if(!paintDone) {
			// Cleared first so that later draws skip the rebuild until refesh or a tap sets it
			// false again.
			paintDone = true;
			requestLayout();
			chordListRect.clear();
			for(int i = 0; i < chordList.size(); i++) {
				@SuppressWarnings("unused")
				int X = 0, Y = 0;
				Y = (i / rowNum) * (CHORD_FRET_SPACING * MAX_FRETS + CHORD_FIRST_FRET_SPACING);
				X = i % rowNum * chordWidth;
				// Example: chord 0 at scaleSize 4 with paddingTop 80 gets Rect(24, 104, 192, 344).
				chordListRect.add(new Rect(X + CHORD_NOTE_SIZE, Y + CHORD_NOTE_SIZE + paddingTop,
						X + CHORD_STRING_SPACING * MAX_FRETS,
						Y + CHORD_NOTE_SIZE
						+ CHORD_FRET_SPACING * MAX_FRETS + paddingTop));
			}
		}
	}

	/**
	 * 布局函数，固定距离放置
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Adds paddingTop * 5 / 4 (100 once a title is shown) straight to the packed height spec
		// value.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec + paddingTop * 5 / 4);
	}
	@SuppressLint("NewApi")
	private void paintDiagram(int id, int fromX, int fromY,
			TGChordImpl1 mChordImpl, Canvas canvas) {
		// A new painter is created for each diagram on the given canvas.
		tdPainter = new TDPainter(canvas,true);
		//字体参数，抗混叠、字体大小、
		Paint textpPaint = new Paint();
		textpPaint.setAntiAlias(true);
		textpPaint.setTextSize((float)(CHORD_NOTE_SIZE * 0.8));
		textpPaint.setTextAlign(Paint.Align.CENTER);
		textpPaint.setColor(COLORNOTE);
		mChordImpl.update(tdPainter);
		//x y和弦区域偏移位置（缩放）
		int x = fromX + getStringSpacing();
		int y = fromY + getFretSpacing();

		//绘制点击和弦时的框框
		if(id == nowClick) {
			Paint clickPain = new Paint();
			clickPain.setColor(this.getResources().getColor(R.color.line_blue));
			clickPain.setStyle(Paint.Style.FILL);
			RectF rf;
			if(handlerForCusChord != null) {
				// With a handler, the highlight starts lower in the cell, 0.6 fret spacing below
				// fromY rather than 0.01, and half a note size further left.
				rf = new RectF(x - CHORD_NOTE_SIZE / 2, (int)(fromY + getFretSpacing() * 0.6) , getStringSpacing() * MAX_FRETS + x + CHORD_NOTE_SIZE * 1 / 3,
						getFretSpacing() * MAX_FRETS + y);
			} else {
				rf = new RectF(x, (int)(fromY + getFretSpacing() * 0.01) , getStringSpacing() * MAX_FRETS + x + CHORD_NOTE_SIZE  * 1 / 3,
						getFretSpacing() * MAX_FRETS + y);
			}
			canvas.drawRoundRect(rf,10, 10,clickPain);
		}

		//起始品位数字
		String firstFretString = Integer.toString(mChordImpl.getFirstFret());
		//文字大小，位置
		tdPainter.getPaint().setTextSize((float)(CHORD_NOTE_SIZE * 1.5));
		tdPainter.getPaint().setTextAlign(Paint.Align.CENTER);
		// The extent is measured at 1.5 times the note size and is used to place whichever label
		// is drawn below.
		Point sz = tdPainter.getStringExtent(firstFretString);
		tdPainter.setForeground(new Color(0, 0, 0));
		tdPainter.getPaint().setTextAlign(Paint.Align.LEFT);
		//画和弦名
		if(handlerForCusChord != null) {
			// Drawn left-aligned from about the middle of the strings; y and fromY then move down
			// by half the text height plus a constant, pushing the grid and the open or muted
			// marks below the name.
			tdPainter.drawString(mChordImpl.getName(),
					getStringSpacing() * (mChordImpl.countStrings() + 1) / 2 + fromX,
					Math.round(y + (getFretSpacing() / 2f - sz.y * 2 + 10.0f)));
			y = (fromY + getFretSpacing())  + sz.y / 2 + 10; // 第一品的位置
			fromY = (fromY + sz.y / 2) + 13 ; // 空弦与禁弦标记的位置
			x += CHORD_NOTE_SIZE / 2f;
		} else {
			tdPainter.drawString(firstFretString,
					fromX + getFirstFretSpacing() - sz.x - CHORD_NOTE_SIZE / 2,
					Math.round(y + (getFretSpacing() / 2f - sz.y / 2f)));
			x += CHORD_NOTE_SIZE;
		}

		//画横线
		tdPainter.setForeground(COLORDOT);
		// The nut: a bar 10 wide across all strings, drawn before the width goes back to 1.
		tdPainter.initPath();
		tdPainter.setLineWidth(10);
		tdPainter.moveTo(x - 1, y);
		tdPainter.lineTo(x + getStringSpacing() * (mChordImpl.countStrings() - 1) + 1, y);
		tdPainter.closePath();
		tdPainter.setLineWidth(1);

		// 弦
		tdPainter.initPath();
		// Vertical string lines, each five fret spacings long.
		for (int i = 0; i < mChordImpl.getStrings().length; i++) {
			int x1, x2, y1, y2;
			x1 = x + getStringSpacing() * i;
			x2 = x + getStringSpacing() * i;
			y1 = y;
			y2 = y + getFretSpacing() * 5;
			tdPainter.moveTo(x1, y1);
			tdPainter.lineTo(x2 , y2);
		}
		for (int i = 1; i < MAX_FRETS; i++) {
			int x1, x2, y1, y2;
			x1 = x;
			x2 = x + getStringSpacing() * (mChordImpl.countStrings() - 1);
			y1 = y + getFretSpacing() * i;
			y2 = y + getFretSpacing() * i;
			tdPainter.moveTo(x1, y1);
			tdPainter.lineTo(x2, y2);
		}
		tdPainter.closePath();
		tdPainter.setLineWidth(1);

		for (int i = 0; i < mChordImpl.getStrings().length; i++) {
			int fret = mChordImpl.getFretValue(i);
			// Mirrors the index, so string 0 is drawn rightmost. Example: 6 strings and spacing 32
			// put i = 0 at x + 160 and i = 5 at x.
			int dotX = x + (getStringSpacing() * (mChordImpl.countStrings() - 1) - getStringSpacing() * i);
			// A negative fret is a muted string, drawn as an X of note size at fromY.
			if (fret < 0) {
				tdPainter.initPath();
				tdPainter.moveTo(dotX - getNoteSize() / 2, fromY);
				tdPainter.lineTo(dotX + getNoteSize() / 2 , fromY + getNoteSize());
				tdPainter.moveTo(dotX + getNoteSize() / 2, fromY );
				tdPainter.lineTo(dotX - getNoteSize() / 2, fromY + getNoteSize());
				tdPainter.closePath();
				continue;
			// 如果是空弦
			} else if (fret == 0) {
				textpPaint.setColor(COLORDOTBG);
				// The radius is getFretSpacing() / 2 in integer division, times 0.5: spacing 40
				// gives 10.
				canvas.drawCircle(dotX, fromY + CHORD_NOTE_SIZE * 2 / 3, (float)(getFretSpacing() / 2 * 0.5), textpPaint);
				textpPaint.setColor(COLORNOTE);
			} else {
				tdPainter.setForeground(COLORDOT);
				tdPainter.initPath(2);
				// Makes the fret relative to the first fret shown. Example: first fret 3 and fret
				// 5 give 3, so dotY = y + 120 - 20, the middle of the third space.
				fret -= mChordImpl.getFirstFret() - 1;
				int dotY = y + (getFretSpacing() * fret - getFretSpacing() / 2);
				tdPainter.closePath();
				//实心圆点.左右中心点，上下中心点、线宽
				textpPaint.setColor(COLORDOTBG);
				canvas.drawCircle(dotX, dotY, (float)(getFretSpacing() / 2 * 0.5), textpPaint);
				textpPaint.setColor(COLORNOTE);
			}
		}
	}

	private int getNoteSize() {
		return CHORD_NOTE_SIZE;
	}
	private int getFirstFretSpacing() {
		return CHORD_FIRST_FRET_SPACING;
	}
	private int getFretSpacing() {
		return CHORD_FRET_SPACING;
	}
	private int getStringSpacing() {
		return CHORD_STRING_SPACING;
	}
	//设置每行显示的和弦数
	public void setDisPlayRowNum(int rowNum) {
		this.rowNum = rowNum;
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only finger-up is handled, and every rectangle containing the point is acted on.
		if(event.getAction() == MotionEvent.ACTION_UP) {
			int i = 0;
			for(Iterator<Rect> it = chordListRect.iterator(); it.hasNext();) {
				Rect mRect = it.next();
				if(mRect.contains((int)event.getX(),(int)event.getY())) {
					nowClick = i;
					// Rectangles persist until the next draw, so the index is checked against the
					// current list.
					if(this.chordList != null && nowClick < this.chordList.size()) {
						TGChordImpl1 mChordImpl = chordList.get(nowClick);
						if(tabView != null) {
							tabView.refresh(mChordImpl);
						} else {
							// 未附加tabView时使用备用6线谱视图
							if(mTabView2 == null) {
								// Created lazily with the stored context and drawn directly with a
								// null canvas.
								mTabView2 = new TabView(mb_context);
							}
							mTabView2.setChordImpl(mChordImpl);
							mTabView2.onDraw(null);
						}
						playChordSound(); // 播放和弦音频
					}
					// Rebuilds the tap areas and redraws so the highlight appears.
					paintDone = false; // 设定需画区域
					invalidate(); // 刷新
					if(handlerForCusChord != null) {
						int[] sendDate = new int[2];
						sendDate[0] = getIndexCusChord();
						sendDate[1] = nowClick;
						Message msg = Message.obtain();
						msg.obj = sendDate;
						handlerForCusChord.sendMessage(msg);
					}
				}
				i++;
			}
		}
		// Consumes every event, so the finger-up of each gesture reaches this view.
		return true;
	}
	public void setNowClick(int nowClick) {
		this.nowClick = nowClick;
	}
	public void setHandlerForCusChord(Handler handlerForCusChord) {
		this.handlerForCusChord = handlerForCusChord;
	}
	public int getIndexCusChord() {
		return indexCusChord;
	}
	public void setIndexCusChord(int indexCusChord) {
		this.indexCusChord = indexCusChord;
	}
	public void setMidiListener(MidiListener midiListener) {
		midiListener_ = midiListener;
	}
	public void attchTabView(TabView mTabView) {
		this.tabView = mTabView;
	}
	public void setRowNum(int rowNum) {
		this.rowNum = rowNum;
	}
	public void setChordName(List<String> nameList) {
		// Empties the list held so far, which may be the caller's own list given through refesh,
		// before taking the new one.
		chordNameList.clear();
		chordNameList = nameList;
	}
	public int getPlayTime() {
		return playTime;
	}
	public void setPlayTime(int time) {
		this.playTime = time;
	}



	/**
	 * Silences all 128 notes on channel 0, then a background thread plays the strings from the
	 * highest index down, stopping early once Chord_MainActivity.midiRunning is false.
	 */
	private void playChordSound() {
		for(int i = 0; i < 128; i++) {
			midiListener_.onNoteOff(0, i, 100);
		}

		// Taken now: a refresh right after the tap resets nowClick and the list.
		final TGChordImpl1 mChordImpl = chordList.get(nowClick);
		new Thread(new Runnable() {
			public void run() {
				for(int i = mChordImpl.countStrings() - 1; i >= 0; i--) {
					if(!Chord_MainActivity.midiRunning) {
						break;
					}
					if(mChordImpl.getFretValue(i) >= 0) {
						// The pitch is the tuning entry for the mirrored string plus the fret
						// value; muted strings are skipped.
						final int noteSound = GDF.tuning[mChordImpl.countStrings() -  i -1] + mChordImpl.getFretValue(i);
						midiListener_.onNoteOn(0, noteSound, 100);
						try {
							Thread.sleep(playTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Each note gets its own thread that turns it off 500 ms later, so notes
						// overlap while the next ones start.
						new Thread() {
							public void run() {
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								if(Chord_MainActivity.midiRunning) {
									midiListener_.onNoteOff(0, noteSound, 100);
								}
								super.run();
							}
						}.start();
					}
				}
			}
		}).start();
	}
}
