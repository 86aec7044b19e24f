/*
 * Draws the loop region over the current track's decoded beats. Each score row the loop covers
 * gets a translucent band, with A and B endpoint icons at its two ends. The range is preIndex, the
 * first beat, through nextIndex, the end bound. When GuitarPlayActivity.isRepeat is set, the next
 * draw consumes the flag and derives the range from the bar containing dataForTract.beginTick.
 * After that, clickA and clickB move either end, and setPreIndex(-1) clears the loop.
 */
package com.evtania.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.leff.midiplus.event.meta.TanTimeSignature;
import com.evtania.entity.BeatEntity;
import com.evtania.entity.GpadEntity;
import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.lguitar.library.comm.Tools;
import com.evtania.play.guitar.GuiPlayUtil;
import com.evtania.play.guitar.GuitarPlayActivity;
import com.evtania.play.guitar.GuitarPlayControl;
import com.evtania.util.WindowSize;

import java.util.ArrayList;
import java.util.List;

import lib.tan8.util.ScreenTools;

public class GuitarPlayRepeatRect extends View {

    private Paint paintRepeat;

    public GuitarPlayRepeatRect(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paintRepeat = new Paint();
        this.paintRepeat.setColor(Color.argb(70, 102, 177, 231));
        this.mb_context = context;
        guitarPlayControl = GuitarPlayControl.getInstance();
    }

    private float scalInit;

    public void setScalInit(float scalInit) {
        this.scalInit = scalInit;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private Context mb_context;
    private GuitarPlayControl guitarPlayControl;

    @Override
    protected void onDraw(Canvas canvas) {
        // The static flag is reset first, so the range is derived once per request; later draws
        // reuse the stored indices.
        if (GuitarPlayActivity.isRepeat) {
            GuitarPlayActivity.isRepeat = false;
            repeatInit(canvas);
        } else {
            drawRepeat(canvas);
        }
    }

    /**
     * A value of -1 means no loop is active; isRepeat and drawRepeat both test for it.
     */
    private int preIndex = -1;
    private int nextIndex;

    // 小节循环初始化
    private void repeatInit(Canvas canvas) {
        TanTimeSignature mSignature = null;
        GpadEntity gpadEntity = GuitarPlayControl.getInstance().getGpadEntity();
        List<TanTimeSignature> list = gpadEntity
                .getTime_signature_list();
        // Picks the time signature in force at beginTick. A single entry is used as is. Otherwise
        // the loop takes the first entry whose range [tick, next tick) holds beginTick, or the
        // last entry once it reaches it. An empty list leaves mSignature null, so the draw does
        // nothing.
        if (list.size() != 1) {
            for (int i = 0; i < list.size(); i++) {
                TanTimeSignature timeSign = list.get(i);
                if (i == (list.size() - 1)) {
                    mSignature = timeSign;
                    break;
                }
                if (timeSign.getTick() <= dataForTract.beginTick
                        && dataForTract.beginTick < list.get(i + 1)
                        .getTick()) {
                    mSignature = timeSign;
                    break;
                }
            }
        } else {
            mSignature = list.get(0);
        }
        if (mSignature != null) {
            // 一小节的刻度数
            int beatTick = gpadEntity.getTicks_per_quarter() * 4
                    / mSignature.denominator * mSignature.getNumerator();
            // Bars are taken as multiples of this length counted from tick 0. A beginTick of 3000
            // gives index 2, so the loop covers ticks 2880 to 4320.
            int index = dataForTract.beginTick
                    / beatTick;
            int preTickIndex = index * beatTick;
            int nextTickIndex = (index + 1) * beatTick;
            // binarySearch converts each boundary tick into the beat index that drawRepeat uses.
            preIndex = GuiPlayUtil.binarySearch(preTickIndex);
            nextIndex = GuiPlayUtil.binarySearch(nextTickIndex);
            drawRepeat(canvas);
        }

    }

    private void drawRepeat(Canvas canvas) {

        // A zero-sized rectangle paints nothing.
        if (preIndex == -1) {
            RectF rectF = new RectF(0, 0, 0, 0);
            canvas.drawRoundRect(rectF, 5, 5, paintRepeat);
        } else {
            ArrayList<BeatEntity> arrayList = guitarPlayControl
                    .getGpadEntity().getTrack_data()
                    .get(guitarPlayControl.getCurrentTractIndex())
                    .getDecodedBeats();
            BeatEntity segmentStart = arrayList.get(preIndex);
            BeatEntity beat = null;
            int unclampedEnd;
            // Taken before the nextIndex field itself is clamped permanently just below.
            if (nextIndex >= arrayList.size()) {
                unclampedEnd = arrayList.size();
            } else {
                unclampedEnd = nextIndex;
            }
            if (nextIndex >= arrayList.size()) {
                nextIndex = arrayList.size() - 1;
            }
            // segmentStart marks the first beat of the current row. A band is drawn when the row's
            // y changes or the end index is reached, and the next band then starts at the current
            // beat.
            for (int i = preIndex; i <= nextIndex; i++) {
                float top = 0;
                float bottom = 0;
                float right = 0;
                int page;
                float caixhXOff;
                beat = arrayList.get(i);
                // 换行或到达终点时画出一段循环区域
                if (segmentStart.touchRect.y != beat.touchRect.y
                        || i == nextIndex) {
                    caixhXOff = segmentStart.touchRect.x;
                    top = segmentStart.touchRect.y;
                    bottom = segmentStart.touchRect.height;

                    // On the same row, unless it is the track's last beat, the band ends at this
                    // beat's left edge. If the range ran past the track, or the loop starts at the
                    // last beat, the band includes the last beat's width. After a row change it
                    // ends at the previous beat's right edge.
                    if (segmentStart.touchRect.y == beat
                            .touchRect.y && i != arrayList.size() - 1) {
                        right = beat.touchRect.x;
                    } else if ((i == arrayList.size() - 1
                            && unclampedEnd >= arrayList.size() || preIndex == arrayList
                            .size() - 1)) {
                        right = beat.touchRect.x
                                + beat.touchRect.width;
                    } else {
                        BeatEntity previousBeat = arrayList.get(i - 1);
                        right = previousBeat.touchRect.x
                                + previousBeat.touchRect.width;
                    }

                    page = segmentStart.pageIndex;
                    // The page offset is the page index times the page height plus the gap. x and
                    // y are scaled, but pageY is added unscaled.
                    int pageY = page * guitarPlayControl.getPageHeiht()
                            + page * guitarPlayControl.getDivHeight();
                    RectF rectF = new RectF(caixhXOff * scalInit, top * scalInit
                            + pageY, right * scalInit, (top + bottom)
                            * scalInit + pageY);
                    canvas.drawRoundRect(rectF, 5, 5, paintRepeat);

                    // Both icons are decoded and resized for every band on every draw.
                    int loop_width = WindowSize.dip2px(ScreenTools
                            .getTextSizeFromXML(R.dimen.dev_guitar_loop_width));
                    Bitmap mBitmapA = Tools.resizeBitmap(BitmapFactory
                            .decodeResource(getResources(),
                                    R.drawable.ic_loop_endpoint_a), loop_width,
                            loop_width);
                    Bitmap mBitmapB = Tools.resizeBitmap(BitmapFactory
                            .decodeResource(getResources(),
                                    R.drawable.ic_loop_endpoint_b), loop_width,
                            loop_width);

                    // Each icon sits just above the band, centred on the band's left or right
                    // edge.
                    canvas.drawBitmap(mBitmapA,
                            caixhXOff * scalInit - loop_width / 2, top
                                    * scalInit + pageY - loop_width, null);
                    canvas.drawBitmap(mBitmapB,
                            right * scalInit - loop_width / 2, top * scalInit
                                    + pageY - loop_width, null);

                    segmentStart = beat;
                }
            }
        }
    }

    private BeatEntity dataForTract;

    public void setDataForTract(BeatEntity dataForTract) {
        this.dataForTract = dataForTract;
    }

    /**
     * Moves the start only while it stays before the end bound.
     */
    public void clickA(int index) {
        if (index < nextIndex) {
            preIndex = index;
            invalidate();
        }
    }

    /**
     * Stores index + 1, so a band on the same row ends at the next beat's left edge and covers the
     * tapped beat. It is ignored unless the new bound lies past the start.
     */
    public void clickB(int index) {
        if ((index + 1) > preIndex) {
            nextIndex = (index + 1);
            invalidate();
        }

    }

    public boolean isRepeat() {
        return preIndex != -1;
    }

    public int getPreIndex() {
        return preIndex;
    }

    /**
     * Passing -1 turns the loop off for both isRepeat and drawRepeat.
     */
    public void setPreIndex(int preIndex) {
        this.preIndex = preIndex;
    }

    public int getNextIndex() {
        return nextIndex;
    }
}
