/*
 * Draws a six-string, 25-fret vertical fretboard whose finger dots come straight from a chord
 * model, and lets a tap set or clear one string's fret in that model. init fixes the sizes from
 * the screen width. String and fret positions and the touch rectangles are recomputed inside each
 * draw, so taps only register after the first onDraw. A tap that sets a fret plays that one MIDI
 * note. Each hit tap hands the model to the chord recognizer and, when one is attached, to a tab
 * view. Each draw also reports through an optional handler whether any string shows a dot.
 */
package com.solbevik.lguitar.music.activity.chord.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.levien.synthesizer.core.midi.MidiListener;
import com.evtania.guitar.solbevik.lguitar.library.comm.GDF;
import com.evtania.guitar.solbevik.lguitar.library.comm.windowsHW;
import com.solbevik.lguitar.music.activity.util.ChordRecognizer;
import com.solbevik.lguitar.music.activity.util.TGChordImpl1;

import java.util.ArrayList;
import java.util.List;

/**
 * TabSelectorView这是类是和弦的弹琴视图类，
 * 支持点击
 */
public class TabSelectorView extends View {

    private int PaddingRight = 0;
    private int PaddingTop = 0;
    private int PaddingLeft = 0;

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
     * Centre of each fret row, and X of each string line below, both refreshed while drawing and
     * read when building the touch rectangles.
     */
    private double tabPressY[] = new double[25];
    private double tabPressX[] = new double[6];

    /**
     * 150 cells added fret by fret, six per row, so index k is fret k / 6 and column k % 6; the
     * list stays empty until the first draw.
     */
    private List<Rect> pressListRect = new ArrayList<Rect>();

    /**
     * Receives what = 1 when no string shows a dot and 0 otherwise, once per draw.
     */
    private Handler handler;

    //视图总宽占整个屏幕宽度的%
    private float LeftWidth = 0.5f;


    public TabSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(LINECOLOR);
        // Example for a 1080-pixel-wide screen: PaddingRight 43, PinHeight 154, PaddingTop 92,
        // PaddingLeft 61, PinWidth (540 - 61 - 43) / 5 = 87.2, dotSize 34.
        PaddingRight = (int) (windowsHW.getWidth() * 0.04); //右边距
        PinHeight = windowsHW.getWidth() / 7; //品格高度
        PaddingTop = (int) (PinHeight * 0.6); //上边距
        PaddingLeft = (int) (PinHeight * 0.4); //左边距
        PinWidth = (windowsHW.getWidth() * LeftWidth - PaddingLeft - PaddingRight) / 5;  //弦间距
        dotSize = (int) (PinWidth / 2.5); //圆点大小

        // Six strings with frets counted from 1; drawGuitar reads this model and onTouchEvent
        // writes it.
        chordImpl = new TGChordImpl1(6);
        chordImpl.setFirstFret(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The specs are ignored: the view is half the screen wide and 25 fret rows tall, e.g. 154
        // * 25 = 3850.
        setMeasuredDimension((int) (windowsHW.getWidth() * LeftWidth), PinHeight * 25);
    }

    //画当前视图画面
    @Override
    protected void onDraw(Canvas canvas) {
        drawGuitar(canvas);
    }

    //画弦与品
    private void drawGuitar(Canvas canvas) {
        // Text size follows the left padding, e.g. 61 / 1.2 is about 50.8, so fret numbers fit in
        // the margin.
        paint.setTextSize((float) (PaddingLeft / 1.2)); //文字大小
        paint.setTextAlign(Paint.Align.CENTER);
        //画6根竖线
        for (int i = 0; i < 6; i++) {
            canvas.drawLine(PaddingLeft + PinWidth * i, PaddingTop, PaddingLeft + PinWidth * i, PinHeight * 25, paint);
            // String X positions are stored during this pass; hit-testing depends on it.
            tabPressX[i] = PaddingLeft + PinWidth * i;
        }

        int Bias = 2;
        //画25根横线和品点
        for (int i = 0; i < 25; i++) {
            paint.setStrokeWidth(Bias);
            canvas.drawLine(PaddingLeft, PinHeight * i + PaddingTop, getWidth() - PaddingRight, PinHeight * i + PaddingTop, paint);
            if (i == 0) {
                // Row 0 is the open-string row above the nut; fret i is centred between lines i-1
                // and i, e.g. fret 1 at 154 + 92 - 77 = 169.
                tabPressY[i] = PaddingTop / 1.7;
            } else {
                tabPressY[i] = PinHeight * i + PaddingTop - PinHeight / 2;
            }
            paint.setStyle(Paint.Style.FILL);
            if (i != 0)
                canvas.drawText("" + i, PaddingLeft / 2, (float) tabPressY[i] + dotSize / 2, paint);
            paint.setColor(GRAYCOLOR);
            if (i == 5) {
                canvas.drawCircle((float) tabPressX[2] + PinWidth / 2, (float) tabPressY[i], dotSize / 2.0F, paint);
            }
            if (i == 7) {
                canvas.drawCircle((float) tabPressX[1] + PinWidth / 2, (float) tabPressY[i], dotSize / 2.0F, paint);
                canvas.drawCircle((float) tabPressX[3] + PinWidth / 2, (float) tabPressY[i], dotSize / 2.0F, paint);
            }
            if (i == 9) {
                canvas.drawCircle((float) tabPressX[2] + PinWidth / 2, (float) tabPressY[i], dotSize / 2.0F, paint);
            }
            paint.setColor(LINECOLOR);
        }

        //画指法点
        boolean isHasDoc = false;
        // Rectangles are rebuilt on every draw from the positions just computed, each centred on
        // its cell and one spacing wide by one fret tall.
        pressListRect.clear();
        for (int i = 0; i < 25; i++) {
            for (int j = 0; j < 6; j++) {
                Rect mRect = new Rect((int) (tabPressX[j] - PinWidth / 2), (int) (tabPressY[i] - PinHeight / 2), (int) (tabPressX[j] + PinWidth / 2), (int) (tabPressY[i] + PinHeight / 2));
                pressListRect.add(mRect);
                // A fretted string (value above 0) is drawn at its fret row in column 5 - j, so
                // string 0 sits at the right edge; a value of 25 or more matches no row and shows
                // nothing.
                if (chordImpl.getFretValue(j) > 0 && i == chordImpl.getFretValue(j)) {
                    paint.setColor(PAINTCOLOR);
                    canvas.drawCircle((float) tabPressX[5 - j], (float) tabPressY[i], dotSize, paint);
                    paint.setColor(LINECOLOR);
                    canvas.drawText(getNoteName(5 - j, i), (float) tabPressX[5 - j], (float) tabPressY[i] + dotSize / 2, paint);
                    isHasDoc = true;
                }
                // Row 0 shows an X for a muted string (-1) and a filled dot with its note name for
                // an open string (0); open strings also count as a shown dot.
                if (chordImpl.getFretValue(j) == -1 && i == 0) {
                    drawX(canvas, (float) tabPressX[5 - j], (float) tabPressY[i]);
                } else if (chordImpl.getFretValue(j) == 0 && i == 0) {
                    paint.setColor(PAINTCOLOR);
                    canvas.drawCircle((float) tabPressX[5 - j], (float) tabPressY[i], dotSize, paint);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(LINECOLOR);
                    canvas.drawText(getNoteName(5 - j, i), (float) tabPressX[5 - j], (float) tabPressY[i] + dotSize / 2, paint);
                    isHasDoc = true;
                }
            }
        }

        // This runs on every redraw, not only after a change, so the handler can receive the same
        // value repeatedly.
        if (!isHasDoc) {
            sendHandler(1);
        } else {
            sendHandler(0);
        }
    }

    /**
     * 获取该品音名
     * @param stringNum 弦号
     * @param fretNum 品格数
     */
    private String getNoteName(int stringNum, int fretNum) {
        //tuning数组代表默认乐器调节的音名集合
        String noteTextString = GDF.Note12_Num[(GDF.tuning[stringNum] + fretNum) % 12];
        // The name index is (tuning + fret) % 12, so fret 12 gives the same name as the open
        // string.
        return noteTextString;
    }

    /**
     * 画X形状
     */
    private void drawX(Canvas canvas, float x, float y) {
        // The X spans one dotSize across, half the width of an open-string dot, and uses the
        // current line colour.
        float dotSize_re = (float) (dotSize * 0.5);
        canvas.drawLine(x - dotSize_re, y - dotSize_re, x + dotSize_re, y + dotSize_re, paint);
        canvas.drawLine(x + dotSize_re, y - dotSize_re, x - dotSize_re, y + dotSize_re, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int actionCode = event.getActionMasked();
        switch (actionCode) {
            case MotionEvent.ACTION_UP:
                int start = 0;
                for (Rect mRect : pressListRect) {
                    if (mRect.contains((int) event.getX(), (int) event.getY())) {
                        // Tapping the fret a string already holds mutes it (-1), and any other
                        // cell moves the string there; on row 0 this toggles between open and
                        // muted.
                        if (chordImpl.getFretValue(5 - start % 6) == start / 6) {
                            chordImpl.addFretValue(5 - start % 6, -1);
                        } else {
                            chordImpl.addFretValue(5 - start % 6, start / 6);
                            // The pitch is the column's tuning entry plus the fret; all 128 notes
                            // are stopped first so only this one sounds, and midiListener_ must be
                            // set before a tap.
                            int pos = GDF.tuning[start % 6] + start / 6;
                            int i;
                            for (i = 0; i < 128; i++) {
                                midiListener_.onNoteOff(0, i, 100);
                            }
                            midiListener_.onNoteOn(0, pos, 100);
                        }

                        // myChordRecognizer must be attached first; it receives the updated model
                        // and sercHandler.
                        myChordRecognizer.recognize(chordImpl, true, false, sercHandler);
                        if (tabView != null)
                            tabView.refresh(chordImpl);
                        invalidate();
                        // Only the first rectangle that contains the point is handled.
                        break;
                    }
                    start++;
                }
                break;
        }
        // Returning true keeps the gesture with this view so that ACTION_UP is delivered.
        return true;
    }

    public void reduction() {
        // A new model replaces the old one rather than clearing its strings, and the redraw shows
        // whatever values it starts with.
        chordImpl = new TGChordImpl1(6);
        chordImpl.setFirstFret(1);
        invalidate();
    }

    public void attachsercHandler(Handler sercHandler) {
        this.sercHandler = sercHandler;
    }

    public void attachChordRecognizer(ChordRecognizer myChordRecognizer) {
        this.myChordRecognizer = myChordRecognizer;
    }

    public void attchTabView(TabView tabView) {
        this.tabView = tabView;
    }

    public void setHandlerVisibale(Handler handler) {
        this.handler = handler;
    }

    private void sendHandler(int i) {
        // Messages go out only when a handler was set through setHandlerVisibale.
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = i;
            handler.sendMessage(msg);
        }
    }

    /**
     * 设置MIDI监听器
     * @param midiListener
     */
    public void setMidiListener(MidiListener midiListener) {
        midiListener_ = midiListener;
    }

    public float getDotSize() {
        return dotSize;
    }
}
