/*
 * Draws a tuning pointer that slides over a scale according to the current pitch reading and
 * reports each result to a Handler. onDraw takes one of three paths. The first frame centres the
 * pointer. Later frames run loop, which reads the static TunerInfo fields, locks onto a string and
 * moves the pointer target. Once enough in-band frames are counted, onDraw runs the success
 * animation instead. drawBtm eases the drawn position toward the target a step per frame, so the
 * pointer glides. The view stays in the success state until initSuccessBtm is called.
 */
package com.solbevik.lguitar.music.activity.tuner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.bluetooth.BlueToothControl;
import com.evtania.guitar.solbevik.bluetooth.GuitarLampSender;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.GDF1;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.TuneListener;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.TunerInfo;
import com.evtania.guitar.solbevik.lguitar.library.comm.Tools;
import com.evtania.util.WindowSize;

import java.text.DecimalFormat;

import lib.tan8.util.ScreenTools;

/**
 * 音频分析仪 仪器样式（view）
 */
public class MyTunerLoopView extends View {

    /**
     * Index into the TuneListener string tables for the string being tuned, -1 when none is
     * locked; in hand mode it is pinned to mb_handTunerIndex.
     */
    private int XIAN_INDEX = -1;
    /**
     * In hand mode, the string whose range contains the measured pitch, which may differ from
     * XIAN_INDEX; -1 when none matched.
     */
    private int XIAN__HAND_INDEX = -1;
    /**
     * Lock flag: set when a steady reading picks a string, cleared when the reading becomes
     * unsteady or unpitched.
     */
    private boolean isTuning = false;
    private int centLast = 0;
    private final int ONE_OCTAVE = 12;
    // 摸拟手动系统调音

    private Paint paint;
    private int mb_handTunerIndex;
    /**
     * Rises by one per in-band frame, falls by one (never below 0) per out-of-band frame, and
     * resets to 0 when the lock is taken or lost.
     */
    private int mb_success_count = 0;
    private boolean isHandTunering;
    // 默认缩放宽度
    private float mb_scalWidth;

    private boolean isFirst = true;

    /**
     * Target x of the pointer bitmap; getWidth() is still 0 during construction, so the first
     * onDraw sets the real value.
     */
    private float bitmap_width = getWidth() / 2;
    /**
     * Current drawn x, moved toward bitmap_width a step at a time by drawBtm.
     */
    private float mb_defaultScrollX = getWidth() / 2;

    private int loopWidth;
    /**
     * Half of loopWidth, subtracted from every x so the 10dp pointer bitmap is centred on its
     * position.
     */
    private int mMargin;

    private TuneListener tuneListener;
    /**
     * Half-width of the success image, grown each success frame up to mb_scalWidth / 2.
     */
    private float mb_successWidth = 0;
    private boolean isSuccess;
    /**
     * One-shot latch so TUNER_LOOP2 is sent once per success; initSuccessBtm re-arms it.
     */
    private boolean isTunering = true;
    private Handler handler;

    /**
     * Payload sent to the handler: string index, signed deviation beyond the in-tune band, and two
     * display texts.
     */
    class LoopRemind {
        private int index;
        private float painyiWidth;
        private String remind1;
        private String remind2;

        public float getPainyiWidth() {
            return painyiWidth;
        }

        public void setPainyiWidth(float painyiWidth) {
            this.painyiWidth = painyiWidth;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getRemind1() {
            return remind1;
        }

        public void setRemind1(String remind1) {
            this.remind1 = remind1;
        }

        public String getRemind2() {
            return remind2;
        }

        public void setRemind2(String remind2) {
            this.remind2 = remind2;
        }

    }

    private int height;

    public MyTunerLoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loopWidth = WindowSize.dip2px(10);
        mMargin = WindowSize.dip2px(5);
        paint = new Paint();
        paint.setColor(Color.argb(70, 102, 177, 231));
        this.setBackgroundColor(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // One seventh of the screen height, reused as the bitmap height in every draw call.
        height = WindowSize.getScreenHeight() / 7;

        super.onMeasure(widthMeasureSpec, height);

        setMeasuredDimension(widthMeasureSpec, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The first frame centres both target and drawn position and draws an opaque pointer, so
        // no message goes to the handler.
        if (isFirst) {
            isFirst = false;
            bitmap_width = getWidth() / 2 - mMargin;
            mb_defaultScrollX = getWidth() / 2 - mMargin;
            drawBtm(canvas, false, false);
        } else if (isSuccess) {
            //调音成功后，图片要滚动到屏幕中间
            drawSuccessBtm(canvas);
        } else {
            // Nothing in this class calls invalidate, so each new frame relies on a redraw
            // requested from outside.
            loop(canvas);
        }

    }

    /**
     * @Title: loop
     * @Description: 音频分析仪盈缩循环方法
     * @return: void
     */
    private void loop(Canvas canvas) {
        
        try {

            int dev = WindowSize.dip2px(20);
            // drawSuccessBtm reuses the value set here, which is always present because success is
            // only reached through this method.
            mb_scalWidth = getWidth() - dev * 2;
            
            // Only readings with MidiKey above 35 move the pointer; otherwise it is drawn
            // translucent and the handler gets TUNER_LOOP5.
            if (TunerInfo.MidiKey > 35) {

                if (TunerInfo.FC <= GDF1.FANG_CHA_MIN) {// 峰值角度满足要求开始确定要调弦的弦
                    // Auto mode locks only when nothing is locked; if several ranges contain
                    // MidiCent, the last one in the table wins.
                    if (XIAN_INDEX == -1 && !isHandTunering) {
                        isTuning = true;
                        mb_success_count = 0;
                        for (int i = 0; i < TuneListener.XIAN_LEFT.length; i++) {
                            if (TunerInfo.MidiCent >= TuneListener.XIAN_LEFT[i]
                                    && TunerInfo.MidiCent < TuneListener.XIAN_RIGTH[i]) {
                                XIAN_INDEX = i;
                                centLast = (int) (TunerInfo.MidiCent % ONE_OCTAVE);
                            }
                        }
                    } else if (isHandTunering) {
                        // Hand mode keeps the chosen string, records which range the pitch falls
                        // in, and restarts the count whenever the lock had been lost.
                        XIAN_INDEX = mb_handTunerIndex;
                        for (int i = 0; i < TuneListener.XIAN_LEFT.length; i++) {
                            if (TunerInfo.MidiCent >= TuneListener.XIAN_LEFT[i]
                                    && TunerInfo.MidiCent < TuneListener.XIAN_RIGTH[i]) {
                                XIAN__HAND_INDEX = i;
                                centLast = (int) (TunerInfo.MidiCent % ONE_OCTAVE);
                            }
                        }
                        if (!isTuning) {
                            isTuning = true;
                            mb_success_count = 0;
                        }
                    }

                }
                
                // An unsteady or unpitched reading drops the lock; hand mode still keeps its
                // chosen string.
                if (TunerInfo.FC >= GDF1.FANG_CHA_MAX || TunerInfo.pitched == false) {
                    isTuning = false;
                    // 当峰值角度变化后(不满足要求)，重新去调音
                    
                    if (isHandTunering) {
                        XIAN_INDEX = mb_handTunerIndex;
                        XIAN__HAND_INDEX = -1;
                    } else {
                        XIAN_INDEX = -1;
                        XIAN__HAND_INDEX = -1;
                    }
                    mb_success_count = 0;
                }
                

                // Readings between FANG_CHA_MIN and FANG_CHA_MAX neither lock nor unlock, so an
                // existing lock carries on through them.
                if (isTuning && TunerInfo.FC < GDF1.FANG_CHA_MAX) { // 允许误差

                    
                    String str = "";
                    float centIst = 0;
                    float painyiWidth = 0;
                    LoopRemind loopRemind = new LoopRemind();
                    if (isHandTunering) {
                        // In hand mode the pitch is folded near the detected string's centre but
                        // compared below against the chosen string's centre, so the deviation is
                        // measured from the chosen string.
                        centIst = nearestCentOfMidiNote(
                                TuneListener.XIAN_CENTER[XIAN__HAND_INDEX],
                                (float) TunerInfo.MidiCentYU);
                    } else {
                        centIst = nearestCentOfMidiNote(
                                TuneListener.XIAN_CENTER[XIAN_INDEX],
                                (float) TunerInfo.MidiCentYU);
                    }

                    // painyiWidth is the distance beyond the band edge, not from the centre: with
                    // a centre of 40 and centIst of 40 + CENT_RANGE + 0.3 it is 0.3, while
                    // readings inside the band leave it 0.
                    if (centIst > (TuneListener.XIAN_CENTER[XIAN_INDEX] + GDF1.CENT_RANGE)) {
                        painyiWidth = centIst
                                - (TuneListener.XIAN_CENTER[XIAN_INDEX] + GDF1.CENT_RANGE);
                        str = String
                                .format(getResources()
                                        .getString(
                                                R.string.fragment_tool_tuner_remind1),
                                        TuneListener.STRINGS[XIAN_INDEX]);
                        mb_success_count = (mb_success_count - 1) < 0 ? 0
                                : mb_success_count - 1;
                        setBitmapLoop(canvas, painyiWidth, dev, false);

                    } else if (centIst < (TuneListener.XIAN_CENTER[XIAN_INDEX] - GDF1.CENT_RANGE)) {
                        
                        // Below the band the result is negative, which moves the pointer target
                        // left of centre.
                        painyiWidth = centIst
                                - (TuneListener.XIAN_CENTER[XIAN_INDEX] - GDF1.CENT_RANGE);
                        str = String
                                .format(getResources()
                                        .getString(
                                                R.string.fragment_tool_tuner_remind2),
                                        TuneListener.STRINGS[XIAN_INDEX]);
                        mb_success_count = (mb_success_count - 1) < 0 ? 0
                                : mb_success_count - 1;
                        setBitmapLoop(canvas, painyiWidth, dev, false);
                    } else {

                        // From a zero count, success needs SUCCESS_TOTAL + 2 in-band frames: the
                        // count climbs to SUCCESS_TOTAL + 1, then the next in-band frame sets
                        // isSuccess so the following onDraw runs drawSuccessBtm.
                        if (mb_success_count > GDF1.SUCCESS_TOTAL) {
                            mb_success_count = 0;

                            isSuccess = true;

                        } else {
                            mb_success_count++;
                        }

                        setBitmapLoop(canvas, painyiWidth, dev, true);

                    }
                    // remind1 shows frequency and signed deviation to one decimal, e.g. 82.4hz
                    // (+0.3cents); remind2 stays empty while in band.
                    DecimalFormat df = new DecimalFormat("0.0");
                    String painyi = "";
                    if (painyiWidth > 0) {
                        painyi = "+" + df.format(painyiWidth);
                    } else {
                        painyi = "" + df.format(painyiWidth);
                    }

                    loopRemind.setRemind1(df.format(TunerInfo.Hz) + "hz ("
                            + painyi + "cents)");
                    loopRemind.setRemind2(str);
                    loopRemind.setIndex(XIAN_INDEX);
                    loopRemind.setPainyiWidth(painyiWidth);

                    // 给界面传个消息(LoopRemind)过去
                    Message msg = Message.obtain();
                    // TUNER_LOOP3 goes out on every locked frame with a LoopRemind. handler must be
                    // set before tuning starts.
                    msg.what = Tuner_MainActivity.TUNER_LOOP3;
                    msg.obj = loopRemind;
                    handler.sendMessage(msg);

                    // The lamp for the locked string is refreshed on every locked frame.
                    sendLamp(loopRemind.getIndex());

                } else {

                    // Setting the target to the current drawn spot halts the pointer where it is,
                    // shown translucent.
                    bitmap_width = mb_defaultScrollX;
                    drawBtm(canvas, true, false);

                }
            } else {
                // Here bitmap_width is left alone, so the translucent pointer keeps easing toward
                // its last target.
                drawBtm(canvas, true, false);
            }

        } catch (Exception e) {
            // Exceptions are printed and the rest of the frame is skipped.
            e.printStackTrace();
        }
    }

    /**
     * @Title: sendLamp
     * @Description: 发送吉他常亮信息
     * @param index
     *            -- 常亮弦号
     * @return: void
     */
    private void sendLamp(int index) {

        if (BlueToothControl.isBluetoothControlUsable()) {
            // Builds a 32 by 6 grid where rows 0 to 24 get a 1 in column 5 - index (index 0 marks
            // column 5) and the other rows stay 0; nothing is sent when Bluetooth control is
            // unusable.
            int[][] fontRecord = new int[25 + 6 + 1][6];
            for (int i = 0; i < 25; i++) {
                for (int j = 0; j < 6; j++) {
                    if (j == (5 - index)) {
                        fontRecord[i][j] = 1;
                    }
                }
            }

            GuitarLampSender.sendToGuitar(fontRecord);
        }
    }

    /**
     * @Title: setBitmapLoop
     * @Description: 音频分析仪循环盈缩显示
     * @return: void
     */
    private void setBitmapLoop(Canvas canvas, float painyiWidth, int dev,
            boolean isSuccess) {

        // One deviation unit moves the pointer a third of the scale width: with getWidth() 1080,
        // dev 60 and mMargin 15, itemScro is 320 and painyiWidth 0.5 gives 540 + 160 - 15 = 685.
        float itemScro = mb_scalWidth / 3.0F;

        bitmap_width = (getWidth() / 2 + (painyiWidth * itemScro)) - mMargin;

        // These clamps keep the pointer between dev and getWidth() - dev, both shifted left by
        // mMargin.
        if (bitmap_width > (getWidth() - dev)) {
            bitmap_width = getWidth() - dev - mMargin;
        }
        if (bitmap_width < dev) {
            bitmap_width = dev - mMargin;
        }

        // isSuccess here is the in-band flag from loop, so any in-band frame, or a count at
        // SUCCESS_TOTAL or more, shows the success bitmap.
        if (mb_success_count < GDF1.SUCCESS_TOTAL && !isSuccess) {
            drawBtm(canvas, false, false);
        } else {

            drawBtm(canvas, false, true);
        }
    }

    /**
     * @Title: nearestCentOfMidiNote
     * @Description: 根据琴弦基础音分和当前测音的分作比较，如果相差大于半个升半音，则进一个Octave
     * @param midiNote
     * @param centInOctave
     * @return: float
     */
    private float nearestCentOfMidiNote(int midiNote, float centInOctave) {
        
        // Places centInOctave in midiNote's octave, then shifts one octave if that lands more than
        // 6 away: midiNote 40 and centInOctave 11.5 give 36 + 11.5 = 47.5, 7.5 above 40, so 35.5
        // is returned.
        float retCentInOctave = (midiNote / ONE_OCTAVE) * ONE_OCTAVE
                + centInOctave;
        if (midiNote - retCentInOctave > ONE_OCTAVE / 2) {
            retCentInOctave += ONE_OCTAVE;
        }

        if (retCentInOctave - midiNote > ONE_OCTAVE / 2) {
            retCentInOctave -= ONE_OCTAVE;
        }

        return retCentInOctave;
    }

    /**
     * 
     * @param canvas
     * @param isTranstant
     *            true draws the pointer translucent and notifies the handler,
     *            false otherwise.
     */
    private void drawBtm(Canvas canvas, boolean isTranstant, boolean isSuccess) {
        // The step per frame is a fortieth of the width on phones and an eightieth otherwise,
        // raised to a tenth or twentieth when the gap is at least a third of the width; a 1080 px
        // phone steps 27 px, or 108 px for long moves.
        int sudu = 0;
        if (ScreenTools.isPhone) {
            sudu = getWidth() / 40;
            if (Math.abs(mb_defaultScrollX - bitmap_width) >= getWidth() / 3) {
                sudu = getWidth() / 10;
            }
        } else {
            sudu = getWidth() / 80;
            if (Math.abs(mb_defaultScrollX - bitmap_width) >= getWidth() / 3) {
                sudu = getWidth() / 20;
            }
        }
        // Both branches step toward the target and stop exactly on it without overshooting.
        if (mb_defaultScrollX > bitmap_width) {
            mb_defaultScrollX = mb_defaultScrollX - sudu < bitmap_width ? bitmap_width
                    : mb_defaultScrollX - sudu;
        }

        if (mb_defaultScrollX < bitmap_width) {
            mb_defaultScrollX = mb_defaultScrollX + sudu > bitmap_width ? bitmap_width
                    : mb_defaultScrollX + sudu;
        }

        Bitmap bitmapB;

        // 调音成功图片提示
        if (isSuccess) {
            // The bitmap is decoded and resized to loopWidth by height on every call.
            bitmapB = Tools.resizeBitmap(BitmapFactory.decodeResource(
                    getResources(), R.drawable.ic_loop_tuner_success),
                    loopWidth, height);
        } else {
            bitmapB = Tools.resizeBitmap(BitmapFactory.decodeResource(
                    getResources(), R.drawable.ic_loop_tuner), loopWidth,
                    height);
        }

        if (isTranstant) {
            Paint vPaint = new Paint();
            vPaint.setStyle(Paint.Style.STROKE);
            // Alpha 75 of 255 marks the idle pointer. Each such frame also sends TUNER_LOOP5 with
            // no object.
            vPaint.setAlpha(75);
            canvas.drawBitmap(bitmapB, mb_defaultScrollX, 0, vPaint);
            Message msg = Message.obtain();
            msg.what = Tuner_MainActivity.TUNER_LOOP5;
            handler.sendMessage(msg);
        } else {
            canvas.drawBitmap(bitmapB, mb_defaultScrollX, 0, null);
        }
    }

    /**
     * @Title: drawSuccessBtm
     * @Description: 调音成功后显示的效果图
     * @return: void
     */
    private void drawSuccessBtm(Canvas canvas) {
        // stopListen is called on every success frame, not only the first.
        if (tuneListener != null) {
            tuneListener.stopListen();
        }
        // The success image widens by a hundredth of the view width per frame until it is
        // mb_scalWidth wide, centred on half the screen width rather than the view width.
        int sudu = getWidth() / 100;

        if (mb_successWidth <= (mb_scalWidth / 2)) {
            mb_successWidth = mb_successWidth + sudu > (mb_scalWidth / 2) ? (mb_scalWidth / 2)
                    : mb_successWidth + sudu;
        } else {
            mb_successWidth = mb_scalWidth / 2;

        }
        Bitmap bitmapB = Tools.resizeBitmap(BitmapFactory.decodeResource(
                getResources(), R.drawable.ic_tuner_pointer_ok),
                (int) mb_successWidth * 2, height);

        // 画success
        canvas.drawBitmap(bitmapB, WindowSize.getScreamWidth() / 2
                - mb_successWidth, 0, null);

        // 展开完成后只发送一次调音成功消息
        if (mb_successWidth == mb_scalWidth / 2 && isTunering && isSuccess) {
            // The exact float equality above holds because the clamp sets the width to exactly
            // mb_scalWidth / 2; clearing isTunering blocks repeat sends.
            isTunering = false;

            if (handler != null) {
                DecimalFormat df = new DecimalFormat("0.0");
                LoopRemind loopRemind = new LoopRemind();
                loopRemind.setRemind1(df.format(TunerInfo.Hz) + "hz (" + 0.0
                        + "cents)");
                // The second format argument counts strings from the end of XIAN_CENTER: with six
                // entries, index 0 gives 6 and index 5 gives 1.
                loopRemind.setRemind2(String.format(getResources().getString(
                        R.string.fragment_tool_tuner_remind4),
                        TuneListener.STRINGS[XIAN_INDEX],
                        ""
                                + (TuneListener.XIAN_CENTER.length - XIAN_INDEX)));
                loopRemind.setIndex(XIAN_INDEX);

                Message msg = Message.obtain();
                msg.what = Tuner_MainActivity.TUNER_LOOP2;
                msg.obj = loopRemind;
                handler.sendMessage(msg);
                sendLamp(loopRemind.getIndex());
            }
        }

    }

    public boolean isHandTunering() {
        return isHandTunering;

    }

    /**
     * loop reads this flag every frame; switching it does not clear XIAN_INDEX or the lock.
     */
    public void setHandTunering(boolean isHandTunering) {
        this.isHandTunering = isHandTunering;

    }

    public int getMb_handTunerIndex() {
        return mb_handTunerIndex;
    }

    /**
     * Only read in hand mode, where XIAN_INDEX is pinned to it, so it must be a valid index into
     * the TuneListener tables.
     */
    public void setMb_handTunerIndex(int mb_handTunerIndex) {
        this.mb_handTunerIndex = mb_handTunerIndex;
    }

    public int getXIAN_INDEX() {
        return XIAN_INDEX;
    }

    /**
     * Call this before tuning again. Otherwise onDraw stays on the success animation and
     * TUNER_LOOP2 is never resent.
     */
    public void initSuccessBtm() {

        isSuccess = false;
        mb_successWidth = 0;// 调音成功后需要提示屏幕中间截图大小，此为循环长度

        isTunering = true;
    }

    /**
     * True while tuning continues: no success yet and TUNER_LOOP2 not yet sent.
     */
    public boolean isSuccessTurn() {

        return !isSuccess && isTunering;
    }

    /**
     * Receives TUNER_LOOP3, TUNER_LOOP5 and TUNER_LOOP2; only the success path checks it for null.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Optional; when set, it is stopped during the success animation.
     */
    public void setTuneListener(TuneListener tuneListener) {
        this.tuneListener = tuneListener;
    }

}
