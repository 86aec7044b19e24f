/*
 * Draws a guitar tuner display on a SurfaceView from a background thread that reads the shared
 * TunerInfo values on every pass. Each pass locks three regions in turn: a two-pixel column of a
 * scrolling pitch trace over a semitone grid, the readout strip across the top, and the needle
 * band with its cent scale. When TunerInfo.FC is 0.2 or less and the pitch falls in one of six
 * ranges, the readout locks onto that string. The readout and needle sections then both measure
 * the pitch against that string's target and update one shared count of in-band passes. Trace
 * position, lock state and needle position are fields carried from pass to pass; startRecord,
 * called when the surface is created, resets the trace and starts the thread.
 */
package com.solbevik.lguitar.music.activity.tuner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.GDF1;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.TunerInfo;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.TurnConfig;
import com.evtania.guitar.solbevik.lguitar.library.comm.Tools;
import com.evtania.util.WindowSize;

import java.text.DecimalFormat;

import lib.tan8.util.ScreenTools;

public class TimeView extends SurfaceView implements SurfaceHolder.Callback, ViewInterface {

    /**
     * deviLine is the pixel gap between grid lines and devTop the y of the first, so the 13 lines
     * run from 270 to 570; successTotal is the in-band count that marks a string as in tune.
     */
    private final int deviLine = 25, successTotal = 6, devTop = 270;
    private final int oneOctave = 12;
    private int bgColor = Color.rgb(225, 225, 255);

    private SurfaceHolder holder;
    private int position = 0;
    private double centTotal = 0, avgDeviation;
    private Paint paint;
    private boolean isTuning = false;
    private int lineIndex = -1;
    private int lastCent;
    private int successCount = 0;
    private String strRemind = "";

    /**
     * The needle's drawn x, which drawBtm eases toward bitmapX. The view has no size before
     * layout, so this starts at -10.
     */
    private float defaultScrollX = this.getWidth() / 2 - 10;
    /**
     * Target x for the needle, set from the pitch offset while locked and reset to defaultScrollX
     * while unlocked.
     */
    private float bitmapX;

    /**
     * Seven boundaries form six adjacent ranges; string i matches MidiCent in [lineCents[i],
     * lineCents[i+1]). lineCenters holds each string's target semitone and STRINGS its label, and
     * all three are indexed by lineIndex. Example: 45.7 lies in [42.5, 47.5), which gives index 1,
     * target 45 and label A.
     */
    private float[] lineCents = {30.0f, 42.5f, 47.5f, 52.5f, 57.5f, 61.0f,
            88.0f};
    private int[] lineCenters = {40, 45, 50, 55, 59, 64};

    private String[] STRINGS = {"E", "A", "D", "G", "B", "E"};
    private String TAG = TimeView.class.getSimpleName();

    public TimeView(Context context) {
        super(context);
        paint = new Paint();
        holder = this.getHolder();
        // With the callback registered, creating the surface starts the draw thread.
        holder.addCallback(this);
        this.setZOrderOnTop(true);
        // A translucent format drawn on top of the window lets pixels that are never painted show
        // what lies behind.
        this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        this.setBackgroundColor(bgColor);
    }

    /**
     * Values are in semitones, 12 per octave. This puts centInOctave into the octave of midiNote.
     * If that leaves it more than 6 below or above midiNote, it moves one octave toward it.
     * Example: midiNote 59 with centInOctave 0.2 gives 48.2, which is 10.8 below, so 60.2 is
     * returned; midiNote 50 with 11.8 gives 59.8, so 47.8.
     */
    private float nearestCentOfMidiNote(int midiNote, float centInOctave) {
        float nearest = midiNote / oneOctave * oneOctave + centInOctave;
        if (midiNote - nearest > 6.0d) nearest += oneOctave;
        else if (nearest - midiNote > 6.0d) nearest -= oneOctave;
        return nearest;
    }

    private void drawBtm(Canvas canvas, boolean transparent, boolean isTuner) {
        // Moves defaultScrollX toward bitmapX without overshooting it. The step is width/40 per
        // call, or width/10 while the gap is at least a third of the width. With width 1080 the
        // step is 27, or 108 while the gap is 360 or more.
        int dis = this.getWidth() / 40;
        if (Math.abs(defaultScrollX - bitmapX) >= this.getWidth() / 3) {
            dis = this.getWidth() / 10;
        }
        if (defaultScrollX > bitmapX) {
            defaultScrollX = (defaultScrollX - dis) < bitmapX ? bitmapX
                    : (defaultScrollX - dis);
        }
        if (defaultScrollX < bitmapX) {
            defaultScrollX = (defaultScrollX + dis) > bitmapX ? bitmapX
                    : (defaultScrollX + dis);
        }

        // The bitmap is decoded and resized on every call, so once per pass in the needle section.
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_loop_tuner);
        bitmap = Tools.resizeBitmap(bitmap, ScreenTools.dip2px(5), 150);
        // A paint with alpha 75 draws a faint needle, which is used while no string is locked or
        // no pitch is present.
        if (transparent) {
            Paint p = new Paint();
            p.setStyle(Paint.Style.STROKE);
            p.setAlpha(75);
            canvas.drawBitmap(bitmap, defaultScrollX, 100, p);
        } else {
            canvas.drawBitmap(bitmap, defaultScrollX, 100, null);
        }
    }

    @Override
    public void drawView(Canvas canvas) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Splits the parent's height evenly among TunerInfo.PluginNum views; for example, a parent
        // 1200 high with PluginNum 3 gives 400. With PluginNum 0, the measurement from super
        // stands.
        if (TunerInfo.PluginNum != 0) {
            this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), ((View) this.getParent())
                    .getHeight() / TunerInfo.PluginNum);
        }
    }

    /**
     * Each surface creation starts a new DrawThread, which draws until TunerInfo.RUNNING turns
     * false, a newer one starts or the surface is destroyed.
     */
    public void surfaceCreated(SurfaceHolder holder) {

        startRecord();
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        drawThread = null;
    }

    // Only the thread started last draws; an older one ends at its next pass.
    private volatile Thread drawThread;

    public void startRecord() {
        // With position back at 0, the next pass clears the whole surface and redraws the grid.
        centTotal = 0;
        position = 0;
        drawThread = new Thread(new DrawThread());
        drawThread.start();
    }

    class DrawThread implements Runnable {
        public void run() {

            while (TunerInfo.RUNNING && Thread.currentThread() == drawThread && STRINGS != null && lineCents != null
                    && lineCenters != null) {

                Canvas canvas = null;
                // w is the width of "11.1" at a text size of width/8. The readout uses it to place
                // the string label 2w from the right edge, even though that label is drawn at size
                // 25.
                paint.setTextSize(getWidth() / 8);
                float w = paint.measureText("11.1");

                // Pitch curve, drawn two pixels further on each pass
                try {

                    // Only at the start of a sweep is the whole surface locked, cleared and given
                    // its grid; later passes lock just a two-pixel column, and the rest of the
                    // surface keeps its pixels.
                    if (position == 0) {

                        canvas = holder.lockCanvas(null);
                        canvas.drawColor(bgColor);
                        // Lines i = 0..12 sit at 270 + 25i, and each label from TurnConfig.YINJIE
                        // is drawn just below its line for as long as that array has entries.
                        for (int i = 0; i <= 12; i++) {
                            paint.setColor(Color.rgb(156, 120, 155));
                            paint.setStrokeWidth(1);
                            canvas.drawLine(40, i * deviLine + devTop, getWidth() - 20,
                                    i * deviLine + devTop, paint);
                            paint.setTextSize(20);
                            if (i < TurnConfig.YINJIE.length) {
                                canvas.drawText(TurnConfig.YINJIE[i], 10, i * deviLine
                                        + devTop + 20, paint);
                            }
                        }
                    } else {
                        canvas = holder.lockCanvas(new Rect(position, 0, position + 2, getHeight()));
                    }
                    // A pass with MidiKey 35 or less draws nothing in the column and does not
                    // advance the trace.
                    if (TunerInfo.MidiKey > 35) {

                        if (TunerInfo.pitched) {
                            paint.setColor(Color.BLACK);
                            int multip = getHeight() / 50;
                            // Maps MidiCent to a y measured up from the bottom, height/50 pixels
                            // per semitone above 38. With height 1000 and MidiCent 45, y is 1000 -
                            // 7*20 = 860.
                            int curve = (int) (getHeight() - (float) ((TunerInfo.MidiCent - 38) * multip));
                            paint.setStrokeWidth(3);
                            canvas.drawLine(position, curve, position + 2, curve, paint);

                            // The pitch-class mark is thick and green while no string is locked
                            // and FC is 0.2 or less, and purple otherwise.
                            if (!isTuning && TunerInfo.FC <= 0.2f) {
                                paint.setStrokeWidth(15);
                                paint.setColor(Color.rgb(76, 188, 16));
                            } else {
                                paint.setColor(Color.rgb(156, 50, 155));
                            }
                            // Places the pitch class on the grid at 25 px per semitone up from y
                            // 570. For example, MidiCent 45.5 gives 9.5, so y = 570 - 237.5, which
                            // truncates to 332.
                            curve = (int) (570.0 - TunerInfo.MidiCent % oneOctave * 25.0);
                            canvas.drawLine(position, curve, position + 2, curve, paint);
                            paint.setStrokeWidth(1);
                        } else {
                            // With no pitch, the two marks sit at fixed rows 640 and 620 below the
                            // grid.
                            paint.setColor(Color.BLACK);
                            paint.setStrokeWidth(3);
                            canvas.drawLine(position, 640, position + 3,
                                    640, paint);
                            paint.setColor(Color.rgb(156, 50, 155));
                            canvas.drawLine(position, 620, position + 3, 620, paint);
                            paint.setStrokeWidth(1);
                        }
                        // When the column passes width - 20, the sweep restarts at 0 with
                        // centTotal cleared, so the next pass wipes the surface.
                        position = position + 2;
                        if (position > getWidth() - 20) {
                            centTotal = 0;
                            position = 0;
                        }
                    }
                    holder.unlockCanvasAndPost(canvas);
                    canvas = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (canvas != null)
                        holder.unlockCanvasAndPost(canvas);
                }

                // Readout strip at the top: raw values and the string being tuned
                try {
                    // The readout strip, y 0 to 100, is redrawn in full on every pass.
                    canvas = holder.lockCanvas(new Rect(0, 0, getWidth(),
                            100));
                    if (TunerInfo.MidiKey > 35) {

                        // d is the distance to the nearest semitone, e.g. 0.3 for 45.7, and
                        // centTotal sums it over the sweep.
                        double d = Math.abs(Math.round(TunerInfo.MidiCent)
                                - TunerInfo.MidiCent);
                        centTotal = centTotal + d;
                        // This is double division, so at position 0 it yields infinity or NaN
                        // rather than throwing.
                        avgDeviation = centTotal / position;
                        // The two branches draw the same three values; only the text colour shows
                        // whether a string is locked.
                        if (isTuning) {
                            paint.setColor(Color.rgb(166, 166, 155));
                            canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), paint);
                            paint.setColor(Color.rgb(45, 45, 45));
                            paint.setTextSize(25);
                            canvas.drawText("HZ:" + TunerInfo.Hz, 120, paint.getTextSize(), paint);
                            canvas.drawText("FC:" + TunerInfo.FC, 120, 2 * paint.getTextSize(), paint);
                            canvas.drawText("YF:" + TunerInfo.MidiCent, 120, 3 * paint.getTextSize(), paint);
                        } else {

                            paint.setColor(Color.rgb(166, 166, 155));
                            canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), paint);
                            paint.setColor(Color.rgb(70, 38, 160));
                            paint.setTextSize(25);
                            canvas.drawText("HZ:" + TunerInfo.Hz, 120, paint.getTextSize(), paint);
                            canvas.drawText("FC:" + TunerInfo.FC, 120, 2 * paint.getTextSize(), paint);
                            canvas.drawText("YF:" + TunerInfo.MidiCent, 120, 3 * paint.getTextSize(), paint);
                        }

                        // A lock is sought only while none is held and FC is at most 0.2. The
                        // ranges are disjoint, so at most one index matches.
                        if (lineIndex == -1 && TunerInfo.FC <= 0.2f) {
                            isTuning = true;
                            successCount = 0;
                            for (int i = 0; i < lineCents.length - 1; i++) {
                                if (TunerInfo.MidiCent >= lineCents[i] && TunerInfo.MidiCent < lineCents[i + 1]) {
                                    lineIndex = i;
                                    // This is the pitch class of the nearest semitone at lock time,
                                    // e.g. 45.7 rounds to 46, which gives 10.
                                    lastCent = (int) (Math.round(TunerInfo.MidiCent) % oneOctave);
                                }
                            }
                        }
                        // The lock is dropped when FC reaches 0.4, when the pitch is lost, or when
                        // the nearest pitch class differs from the one recorded at lock time.
                        // Locking needs FC of 0.2 or less, so between 0.2 and 0.4 an existing lock
                        // holds but no new one starts.
                        if (TunerInfo.FC >= 0.4f || !TunerInfo.pitched
                                || lastCent != (int) (Math.round(TunerInfo.MidiCent) % oneOctave)) {
                            isTuning = false;
                            lineIndex = -1;
                            successCount = 0;
                        }
                        // Measures the pitch against the locked string's target band,
                        // lineCenters[lineIndex] plus or minus GDF1.CENT_RANGE.
                        if (isTuning && TunerInfo.FC < 0.4f) {
                            String strSec = "";
                            DecimalFormat df = new DecimalFormat("0.0000");
                            float painyiWidth = 0;
                            // MidiCentYU is moved into the octave of the target, so 0.2 against
                            // target 59 is read as 60.2.
                            float nearto = nearestCentOfMidiNote(lineCenters[lineIndex], (float) (TunerInfo.MidiCentYU));

                            // painyiWidth is how far nearto lies past the band edge: positive
                            // above the band, negative below, and 0 inside it. Labels read "too
                            // high" and "too low".
                            if (nearto > lineCenters[lineIndex] + GDF1.CENT_RANGE) {
                                painyiWidth = nearto - (lineCenters[lineIndex] + GDF1.CENT_RANGE);
                                strSec = "偏高了" + df.format(painyiWidth);
                                // Each out-of-band pass lowers the count by one, never below 0.
                                if (--successCount < 0)
                                    successCount = 0;
                            } else if (nearto < lineCenters[lineIndex] - GDF1.CENT_RANGE) {
                                painyiWidth = nearto - (lineCenters[lineIndex] - GDF1.CENT_RANGE);
                                strSec = "偏低了" + df.format(painyiWidth);
                                if (--successCount < 0)
                                    successCount = 0;
                            } else {
                                // In band, the count rises by one, and a count already above 6
                                // drops back to 0. The needle section below updates the same
                                // counter on the same pass.
                                if (successCount > successTotal) {
                                    successCount = 0;
                                } else {
                                    successCount++;
                                }

                            }

                            // The "just right" label appears only when the count is exactly
                            // successTotal at this point.
                            if (successCount == successTotal) {
                                canvas.drawText(STRINGS[lineIndex] + " 正好", getWidth() - 2 * w, 2 * paint.getTextSize(), paint);
                            } else {
                                canvas.drawText(STRINGS[lineIndex] + " " + strSec, getWidth() - 2 * w, 2 * paint.getTextSize(), paint);
                            }
                        }

                    }
                    holder.unlockCanvasAndPost(canvas);
                    canvas = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (canvas != null)
                        holder.unlockCanvasAndPost(canvas);
                }

                // Needle area with the cent scale
                try {
                    // The needle band, y 100 to 250, is redrawn in full on every pass.
                    canvas = holder.lockCanvas(new Rect(0, 100, getWidth(),
                            250));
                    if (isTuning) {
                        if (TunerInfo.MidiKey > 35) {

                            // The background is darker while FC is 0.2 or less and grey otherwise.
                            if (TunerInfo.FC <= 0.2f) {
                                paint.setColor(Color.rgb(114, 99, 90));
                            } else {
                                paint.setColor(Color.rgb(120, 120, 120));
                            }
                            canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), paint);

                            paint.setColor(Color.rgb(6, 198, 188));
                            paint.setTextSize(25);

                            if (isTuning && TunerInfo.FC < 0.5f) {

                                float painyiWidth = 0;
                                DecimalFormat df = new DecimalFormat("0.0000");
                                // In the target's octave, as in the readout above.
                                float nearto = nearestCentOfMidiNote(lineCenters[lineIndex], (float) (TunerInfo.MidiCentYU));
                                // Repeats the band test from the readout on the same counter, so a
                                // pass in band adds two. Starting from 0, the readout and needle
                                // take it to 1 and 2, then 3 and 4, then 5 and 6.
                                if (nearto > lineCenters[lineIndex] + GDF1.CENT_RANGE) {
                                    painyiWidth = nearto - (lineCenters[lineIndex] + GDF1.CENT_RANGE);
                                    strRemind = "+" + df.format(painyiWidth);
                                    if (--successCount < 0)
                                        successCount = 0;
                                } else if (nearto < lineCenters[lineIndex] - GDF1.CENT_RANGE) {
                                    painyiWidth = nearto - (lineCenters[lineIndex] - GDF1.CENT_RANGE);
                                    strRemind = "" + df.format(painyiWidth);
                                    if (--successCount < 0)
                                        successCount = 0;
                                } else {
                                    // Here a count above 6 is held at 6 instead of being reset. In
                                    // a steady state the readout takes 6 to 7 and this branch
                                    // takes 7 back to 6, so the needle stays green.
                                    if (successCount > successTotal) {
                                        successCount = successTotal;
                                    } else {
                                        successCount++;
                                    }

                                }
                                // The needle sits at width/2 - 25 plus painyiWidth times a third
                                // of (width - 50), clamped to [25, width - 25]. With width 1080
                                // and painyiWidth 0.5, that is 515 + 171.7 = 686.7.
                                float scrollWidth = getWidth() - 50;
                                float itemScroll = scrollWidth / 3;
                                bitmapX = getWidth() / 2 - 25
                                        + (painyiWidth) * itemScroll;
                                if (bitmapX > getWidth() - 25) {
                                    bitmapX = getWidth() - 25;
                                }
                                if (bitmapX < 25) {
                                    bitmapX = 25;
                                }

                                // Green paint here also colours the centre line and label drawn
                                // next.
                                if (successCount == successTotal) {
                                    paint.setColor(Color.rgb(76, 188, 16));
                                    drawBtm(canvas, false, true);
                                } else {
                                    drawBtm(canvas, false, false);
                                }

                                // The centre line marks zero offset, and the label below it shows
                                // the string and its signed offset.
                                canvas.drawLine(getWidth() / 2, 100, getWidth() / 2, 250, paint);

                                canvas.drawText(STRINGS[lineIndex] + " " + strRemind, getWidth() / 2 - 50, 240, paint);
                            } else {
                                drawBtm(canvas, false, false);
                            }

                        } else {

                            drawBtm(canvas, true, false);
                        }

                    } else {

                        // With no lock, bitmapX is set to the needle's current x, so drawBtm
                        // leaves it still and draws it faint.
                        paint.setColor(Color.rgb(120, 120, 120));
                        canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), paint);
                        paint.setColor(Color.rgb(6, 198, 188));
                        paint.setTextSize(25);

                        canvas.drawLine(getWidth() / 2, 100, getWidth() / 2, 250, paint);
                        bitmapX = defaultScrollX;
                        drawBtm(canvas, true, false);
                    }
                    // The scale is drawn last on each pass, over the background and needle.
                    drawScale(canvas);
                    holder.unlockCanvasAndPost(canvas);
                    canvas = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (canvas != null)
                        holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    private void drawScale(Canvas canvas) {
        try {

            paint.setColor(Color.rgb(0x9c, 0x78, 0x9b));
            paint.setStrokeWidth(2);
            paint.setTextSize(20);
            // padding is 20 dp on each side, and 51 ticks are spread evenly over the width left
            // between them.
            int padding = WindowSize.dip2px(20);
            float scalWidth = this.getWidth() - padding * 2;
            for (int i = 0; i <= 50; i++) {
                // Every fifth tick is long and labelled; the others are short.
                if (i % 5 == 0) {
                    canvas.drawLine((scalWidth / 50) * i + padding, 105, (scalWidth / 50) * i + padding, 97,
                            paint);
                    // Labels run from -50 to +50 in steps of 10; for example, i = 35 gives +20.
                    // Positive values get a plus sign.
                    int text = (i / 5) * 10 - 50;
                    int widthStart = (int) ((scalWidth / 50) * i + padding - WindowSize.dip2px(8));
                    if (text > 0) {
                        drawText(canvas, "+" + text, widthStart, 120, widthStart + WindowSize.dip2px(15), 140);
                    } else {
                        drawText(canvas, text + "", widthStart, 120, widthStart + WindowSize.dip2px(15), 140);
                    }
                } else {
                    canvas.drawLine((scalWidth / 50) * i + padding, 105, (scalWidth / 50) * i + padding, 100,
                            paint);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void drawText(Canvas canvas, String text, int left, int top,
                          int right, int bottom) {

        Rect targetRect = new Rect(left, top, right, bottom);
        paint.setColor(Color.TRANSPARENT);
        canvas.drawRect(targetRect, paint);
        paint.setTextSize(15);
        paint.setColor(Color.WHITE);

        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Centres the text vertically in the rectangle. For the box 120 to 140, with metrics top
        // -14 and bottom 4, the baseline is (140 + 120 - 4 + 14) / 2 = 135.
        int baseline = (targetRect.bottom + targetRect.top - fontMetrics.bottom - fontMetrics.top) / 2;

        // The centre alignment, size 15 and white colour stay on the shared paint, so later text
        // drawn with it in the loop is also centred on its x.
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, targetRect.centerX(), baseline, paint);

    }

}
