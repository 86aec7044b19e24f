/*
 * Draws a vertical fretboard of strings and frets, lets a tap on a cell toggle a finger dot, and
 * mirrors the dots to a chord model and to the guitar's lights over Bluetooth. initPress computes
 * the layout from the screen width and the guitar or ukulele mode: string spacing, fret height,
 * paddings and one touch rectangle per cell. onDraw and onTouchEvent both read those cached
 * positions. Dots live in backRecord, indexed [fret][string], and are filled by taps or by setData
 * from a saved plan. A tap that adds a dot also plays its pitch through the MIDI listener, and
 * every hit tap hands chordImpl to the chord recognizer.
 */
package com.solbevik.lguitar.music.activity.chord.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.levien.synthesizer.core.midi.MidiListener;
import com.evtania.confusion.entity.GuitarLight;
import com.evtania.entity.ResetSolutionEvent;
import com.evtania.guitar.solbevik.bluetooth.BlueToothControl;
import com.evtania.guitar.solbevik.lguitar.library.comm.GDF;
import com.evtania.guitar.solbevik.lguitar.library.comm.windowsHW;
import com.evtania.util.GuitarLightPool;
import com.solbevik.lguitar.music.activity.chord.entity.CusFretEntity;
import com.solbevik.lguitar.music.activity.util.ChordRecognizer;
import com.solbevik.lguitar.music.activity.util.TGChordImpl1;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义指法选择视图，点击品格记录按法并发送到吉他
 */
public class CusTabSelectorView extends View {


    private int PaddingRight = 0;
    private int PaddingTop = 0;
    private int PaddingLeft = 25;

    private int PinHeight = 0;
    private float PinWidth = 0;

    private int dotSize = 0;

    private MidiListener midiListener_;
    private Handler sercHandler;
    private TGChordImpl1 chordImpl;

    private static int LINECOLOR = Color.rgb(70, 70, 70);
    private static int PAINTCOLOR = Color.rgb(102, 177, 231);
    private static int GRAYCOLOR = Color.rgb(190, 190, 190);

    private Paint paint;
    private TabView tabView;
    private ChordRecognizer myChordRecognizer;

    /**
     * One touch rectangle per cell, added fret by fret and column by column, so list index k maps
     * to fret k / x_6 and column k % x_6.
     */
    private List<Rect> pressListRect = new ArrayList<>();

    private static SharedPreferences prefs;

    //视图总宽占整个屏幕宽度的%
    private float viewTotalWidthRatio = 0.75f;

    // 用来记录怎么按的
    private int backRecord [][] = new int[32][6];

    /**
     * Centre of each fret row: row 0 sits above the first horizontal line, and row i sits between
     * lines i-1 and i; the 25 slots cap how many frets a mode can use.
     */
    private double tabPressY [] = new double[25];
    /**
     * X of each string line from left to right; the six slots cap the string count.
     */
    private double tabPressX [] = new double[6];

    private boolean isUkeliliMode = false;

    private String tag = CusTabSelectorView.class.getName();

    /**
     * Active string and fret counts, switched by initPress between 6/25 for guitar and 4/18 for
     * ukulele; the loops over tabPressX, tabPressY and pressListRect are bounded by them.
     */
    private int x_6 = 6;
    private int y_25 = 25;

    public CusTabSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        init();
    }

    public void setUkeliliMode(boolean ukeliliMode) {
        isUkeliliMode = ukeliliMode;

        //ukelili不用6*25的尺寸，乌克里里4*18就够了
        initPress();
        //设置宽高
        setMeasuredDimension((int) (windowsHW.getWidth() * viewTotalWidthRatio), PinHeight * y_25);

        // setMeasuredDimension alone does not resize the view in its parent; requestLayout makes
        // onMeasure run again with the new ratio and fret count.
        requestLayout();
    }

    public void setData(CusFretEntity.CusPlan info) {
        // Replaces the whole dot grid from the plan and pushes it to the guitar; chordImpl is left
        // as it was.
        initChrod(info);
        invalidate();
    }

    public void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(LINECOLOR);

        // The chord model has six strings, also in ukulele mode, and counts frets from 1.
        chordImpl = new TGChordImpl1(6);
        chordImpl.setFirstFret(1);

        // Runs initPress for the current mode; paint must already exist, because initPress sets
        // its text size and alignment.
        setUkeliliMode(isUkeliliMode);
    }

    /**
     * ukelili按照4弦18品
     */
    private void initPress() {
        // Example for a 1080-pixel-wide screen in guitar mode: PinHeight 180, PaddingTop 144,
        // PaddingLeft 126, PaddingRight 64, PinWidth (810 - 126 - 64) / 5 = 124, dotSize 49, text
        // size 72 / 1.2 = 60.
        viewTotalWidthRatio = isUkeliliMode ? 0.6f : 0.75f;
        x_6 = isUkeliliMode ? 4 : 6;
        y_25 = isUkeliliMode ? 18 : 25;
        PaddingRight = (int) (windowsHW.getWidth() * 0.06); //右边距
        PinHeight = windowsHW.getWidth() / 6; //品格高度
        PaddingTop = (int) (PinHeight * 0.8); //上边距
        PaddingLeft = (int) (PinHeight * 0.7); //左边距
        // Dividing by x_6 - 1 spreads the strings over the gaps between the first and last line,
        // so the first string sits at PaddingLeft and the last at PaddingLeft plus (x_6 - 1)
        // spacings.
        PinWidth = (windowsHW.getWidth() * viewTotalWidthRatio - PaddingLeft - PaddingRight) / (x_6 - 1);  //弦间距
        dotSize = (int) (PinWidth / (isUkeliliMode ? 3.0 : 2.5)); //圆点大小
        paint.setTextSize((float) ((int) (PinHeight * 0.4) / 1.2)); //文字大小
        paint.setTextAlign(Paint.Align.CENTER);

        for (int i = 0; i < x_6; i++) {
            tabPressX[i] = PaddingLeft + PinWidth * i;
        }

        int Bias = 2;
        for (int i = 0; i < y_25; i++) {
            paint.setStrokeWidth(Bias);
            if (i == 0) {
                // Row 0 is the open-string row above the nut line, placed higher than PaddingTop;
                // with PaddingTop 144 it lands at about 84.7.
                tabPressY[i] = PaddingTop / 1.7;
            } else {
                // Fret i is centred halfway between horizontal lines i-1 and i; for example, fret
                // 3 is at 180 * 3 + 144 - 90 = 594.
                tabPressY[i] = PinHeight * i + PaddingTop - PinHeight / 2;
            }
        }
        // Cleared first so that a mode switch leaves no rectangles from the old grid; each cell is
        // one string spacing wide and one fret tall, centred on its point.
        pressListRect.clear();
        for (int i = 0; i < y_25; i++) {
            for (int j = 0; j < x_6; j++) {
                Rect mRect = new Rect((int) (tabPressX[j] - PinWidth / 2), (int) (tabPressY[i] - PinHeight / 2), (int) (tabPressX[j] + PinWidth / 2), (int) (tabPressY[i] + PinHeight / 2));
                pressListRect.add(mRect);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's measure specs are overridden: the width is a fixed share of the screen and
        // the height is y_25 fret rows, e.g. 180 * 25 = 4500.
        setMeasuredDimension((int) (windowsHW.getWidth() * viewTotalWidthRatio), PinHeight * y_25);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //画竖线
        for (int i = 0; i < x_6; i++) {
            // String lines run from the nut line down to the bottom of the view.
            canvas.drawLine((int) tabPressX[i], PaddingTop, (int) tabPressX[i], PinHeight * y_25, paint);
        }

        int bias = 2;
        //画横线和品点
        for (int i = 0; i < y_25; i++) {
            paint.setStrokeWidth(bias);
            int startY = PinHeight * i + PaddingTop;
            int stopX = getWidth() - PaddingRight;
            int startX = PaddingLeft;
            canvas.drawLine(startX, startY, stopX, startY, paint);
            paint.setStyle(Paint.Style.FILL);
            //画品上数字
            if (i != 0)
                canvas.drawText("" + i, startX / 3, (float) tabPressY[i] + dotSize / 2, paint);
            //点位
            paint.setColor(GRAYCOLOR);
            // Inlay markers sit midway between two string lines; the colour is switched to grey
            // here and restored after each row, so the next row's lines and numbers are drawn in
            // line colour.
            if (isUkeliliMode) {
                if (i == 5 || i == 7 || i == 9 || i == 12) {
                    canvas.drawCircle((float) tabPressX[1] + PinWidth / 2, (float) tabPressY[i], dotSize / 2.0F, paint);
                }
            } else {
                if (i == 5 || i == 9 || i == 15) {
                    canvas.drawCircle((float) tabPressX[2] + PinWidth / 2, (float) tabPressY[i], dotSize / 2.0F, paint);
                }
                if (i == 7 || i == 12) {
                    canvas.drawCircle((float) tabPressX[1] + PinWidth / 2, (float) tabPressY[i], dotSize / 2.0F, paint);
                    canvas.drawCircle((float) tabPressX[3] + PinWidth / 2, (float) tabPressY[i], dotSize / 2.0F, paint);
                }

            }
            paint.setColor(LINECOLOR);
        }

        //画指法点
        for (int i = 0; i < y_25; i++) {
            for (int j = 0; j < x_6; j++) {
                // Dots are stored by string number but drawn in column x_6 - 1 - j, so string 0
                // appears at the right edge; the note name is then written over the dot in line
                // colour.
                if (backRecord[i][j] == 1) {
                    paint.setColor(PAINTCOLOR);
                    canvas.drawCircle((float) tabPressX[x_6 - 1 - j], (float) tabPressY[i], dotSize, paint);
                    paint.setColor(LINECOLOR);
                    //画音名
                    canvas.drawText(getNoteName(x_6 - 1 - j, i), (float) tabPressX[x_6 - 1 - j], (float) tabPressY[i] + dotSize / 2, paint);
                }
            }
        }
    }

    /**
     * 获取该品音名
     * @param stringNum 弦号
     * @param fretNum 品格数
     */
    private String getNoteName(int stringNum, int fretNum) {
        // The column's open-string value plus the fret, taken modulo 12, picks one of twelve
        // names, so fret 12 shows the same name as the open string; ukulele and guitar read
        // different tuning and name tables.
        return isUkeliliMode ? GDF.Note12_En_Simply[(GDF.tuning_ukelili[stringNum] + fretNum) % 12]
                : GDF.Note12_Num [(GDF.tuning[stringNum] + fretNum) % 12];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int actionCode = event.getActionMasked();
        switch (actionCode) {
            case MotionEvent.ACTION_UP:
                // Only a finger lift is handled, and it posts a ResetSolutionEvent even when it
                // lands outside every cell.
                EventBus.getDefault().post(new ResetSolutionEvent());
                //第start个计数（横向排列）
                int start = 0;
                for (Rect mRect : pressListRect) {
                    if (mRect.contains((int) event.getX(), (int) event.getY())) {
                        // Columns are flipped into string numbers; on the guitar grid, index 20
                        // gives fret 3, column 2 and string 3.
                        int stringNum = x_6 - 1 - start % x_6;
                        int fretNum = start / x_6;
                        boolean isHasDot = backRecord[fretNum][stringNum] == 1;
                        if (isHasDot) {
                            // Tapping an existing dot clears the record; in chordImpl the string
                            // takes another of its dots, and only its last one mutes it.
                            backRecord[fretNum][stringNum] = 0;
                            int other = -1;
                            // The loop keeps the last match, so the string falls back to its
                            // highest remaining fret, or to -1 when none is left.
                            for (int f = 0; f < y_25; f++) {
                                if (backRecord[f][stringNum] == 1) {
                                    other = f;
                                }
                            }
                            chordImpl.addFretValue(stringNum, other);
                        } else {
                            chordImpl.addFretValue(stringNum, fretNum);
                            // The pitch uses the column's tuning entry, the same one getNoteName
                            // reads for this column, so the sound matches the label drawn on the
                            // dot.
                            int pos = (isUkeliliMode ? GDF.tuning_ukelili[start % x_6] : GDF.tuning[start % x_6]) + fretNum;
                            int i;
                            // All 128 MIDI notes are switched off first, so only the tapped note
                            // keeps sounding; setMidiListener must have been called before the
                            // first tap.
                            for (i = 0; i < 128; i++) {
                                midiListener_.onNoteOff(0, i, 100);
                            }
                            midiListener_.onNoteOn(0, pos, 100);
                            backRecord[fretNum][stringNum] = 1;
                        }
                        // myChordRecognizer must be attached before a tap; it receives the updated
                        // chord model together with sercHandler.
                        myChordRecognizer.recognize(chordImpl, true, false, sercHandler);
                        if (tabView != null) {
                            tabView.refresh(chordImpl);
                        } else {
                            // With no tab view, the whole dot grid is sent to the guitar after
                            // each tap.
                            sendToGuitar(backRecord);
                        }
                        invalidate();
                        break;
                    }
                    start++;
                }
                break;
        }
        // Returning true for every action keeps the gesture with this view, so the ACTION_UP
        // arrives here.
        return true;
    }

    /**
     * 发给结他
     *
     * @param backRecord 各个按法指法的位置
     */
    public void sendToGuitar(int backRecord[][]) {
        // Scans all 32 rows and 6 strings of the given grid, so dots beyond the visible frets are
        // sent too; each light is taken from GuitarLightPool with fret = row and string = string
        // number, not the drawn column.
        ArrayList<GuitarLight> list = new ArrayList<GuitarLight>();
        for (int i = 0; i < backRecord.length; i++) {
            for (int j = 0; j < backRecord[i].length; j++) {
                if (backRecord[i][j] == 1) {
                    GuitarLight guitarLight = GuitarLightPool.getObject();
                    guitarLight.fret = i; //品
                    guitarLight.string = j; //弦
                    list.add(guitarLight);
                }
            }
        }
        BlueToothControl.getInstance().sendLight(list, null, false);
    }

    public void attachsercHandler(Handler sercHandler) {
        this.sercHandler = sercHandler;
    }

    public void attachChordRecognizer(ChordRecognizer myChordRecognizer) {
        this.myChordRecognizer = myChordRecognizer;
    }

    /**
     * 重置
     */
    public void reset() {
        // A fresh array replaces the old one, so a grid returned earlier by getBackRecord no
        // longer tracks the view.
        backRecord = new int[32][6];
        // The chord model is cleared with the dots, so the next fret names only what is shown.
        for (int i = 0; i < 6; i++) {
            chordImpl.addFretValue(i, -1);
        }
        // initChrod(null) clears the new array again and sends an empty light list to the guitar.
        initChrod(null);
        invalidate();
    }

    public void initChrod(CusFretEntity.CusPlan info) {

        // Both branches start by clearing every cell, so a plan never adds to earlier dots.
        if (info == null) {
            for (int i = 0; i < 32; i++) {
                for (int j = 0; j < 6; j++) {
                    backRecord[i][j] = 0;
                }
            }
            sendToGuitar(backRecord);
        } else {
            for (int i = 0; i < 32; i++) {
                for (int j = 0; j < 6; j++) {
                    backRecord[i][j] = 0;
                }
            }
            // info.data holds one list per string number, and each entry is a fret number as text;
            // a non-numeric entry throws NumberFormatException, while a fret above 31 or more than
            // six lists runs past the array. chordImpl is not updated here.
            for (int i = 0; i < info.data.size(); i++) {
                ArrayList<String> tempdata = info.data.get(i);
                for (int j = 0; j < tempdata.size(); j++) {
                    int num = Integer.parseInt(tempdata.get(j));
                    backRecord[num][i] = 1;
                }
            }
            sendToGuitar(backRecord);
        }
    }

    /**
     * 设置MIDI监听器
     *
     * @param midiListener
     */
    public void setMidiListener(MidiListener midiListener) {
        midiListener_ = midiListener;
    }

    public float getDotSize() {
        return dotSize;
    }

    public int[][] getBackRecord() {
        // Returns the live array, not a copy, so changes made by the caller show up in the next
        // draw.
        return backRecord;
    }

}
