/*
 * Packs the fretboard marks for TunerInfo.MidiKey, together with a 7-bit power value, into a 32 by
 * 6 bit grid. Each string's 32 bits become one hex part of FvKey. The six parts, doubled, form the
 * key that is compared against the last one sent. Each call to startRecord only schedules a
 * redraw, and each resulting onDraw may send.
 */
package com.solbevik.lguitar.music.activity.tuner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.bluetooth.DeviceMaintainer;
import com.evtania.guitar.solbevik.bluetooth.GuitarLampSender;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.TunerInfo;
import com.evtania.guitar.solbevik.lguitar.library.comm.GDF;
import com.evtania.guitar.solbevik.lguitar.library.comm.Tools;
import com.evtania.guitar.solbevik.lguitar.library.comm.windowsHW;
import com.solbevik.lguitar.music.activity.chord.TabViewBase;

/**
 * Fretboard overlay that marks every string/fret position producing TunerInfo.MidiKey. It then
 * sends the pattern as a hex key whenever it changes (to a 2.0 guitar, as its own frame). Drawing
 * happens on the UI thread through invalidate.
 */
public class TabView extends TabViewBase implements ViewInterface {
    /**
     * Last doubled key sent; empty at first, so the first draw with a connection sends.
     */
    private String VIewPrev = "";
    private Paint paintForWhite = new Paint();

    public TabView(Context context) {
        super(context);
        paintForWhite.setTextAlign(Paint.Align.CENTER);
        paintForWhite.setColor(Color.argb(255, 255, 255, 255));
        paintForWhite.setAntiAlias(true);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context);
        paintForWhite.setTextAlign(Paint.Align.CENTER);
        paintForWhite.setColor(Color.argb(255, 255, 255, 255));
        paintForWhite.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawView(canvas);
    }


    @Override
    public void drawView(Canvas canvas) {
        String FvKey = "";
        String FvPower = "";
        // Of the 32 bits per string, those from 25 to 31 carry the power value.
        int SourBitNo = 25;
        int NotatBitNo = 32;

        // Indexed [bit][string]; fret marks fill bits by fret index, and power bits fill 25 to 31.
        int[][] frontRecord = new int[NotatBitNo][6];
        // Label size is the fret spacing over 2.5, so a spacing of 100 px gives 40.
        paintForWhite.setTextSize((float) ((tabPressX[1] - tabPressX[0]) / 2.5));
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.line_blue));
        float fontHeight;
        Paint.FontMetrics fontMetrics = paintForWhite.getFontMetrics();
        fontHeight = (fontMetrics.bottom - fontMetrics.top);
        // Half the font height less the descent, which centres the baseline text on the dot.
        float offY = fontHeight / (2) - fontMetrics.bottom;

        for (int j = 0; j < 6; j++) {
            for (int i = 0; i < tabPressX.length; i++) {
                // Row j uses tuning[5 - j], so the top row takes the last tuning entry, and fret i
                // adds i semitones. Example: tuning 40 and MidiKey 45 mark fret 5.
                if (TunerInfo.MidiKey == (GDF.tuning[5 - j] + i)) {
                    canvas.drawCircle(tabPressX[i], tabPressY[j], dotSize, paint);
                    // Note name from the pitch class, which is the pitch mod 12.
                    canvas.drawText(GDF.Note12_En[(GDF.tuning[5 - j] + i) % 12],
                            tabPressX[i], tabPressY[j] + offY, paintForWhite);
                    frontRecord[i][j] = 1;
                }
            }

        }

        // Every string gets the same power bits; getFvPower is read again on each pass.
        for (int i = 0; i < 6; i++) {
            //得到2进制bit码
            FvPower = DecTobin(getFvPower(), 7);
            //解析能量值
            for (int j = SourBitNo; j < NotatBitNo; j++) {
                // Character 0 of the 7-digit string goes to bit 25 and character 6 to bit 31.
                String tempbit = FvPower.substring(j - SourBitNo, j - SourBitNo + 1);
                int bit = Integer.valueOf(tempbit);
                frontRecord[j][i] = bit;
            }

        }


        //转为16进制字符串
        for (int i = 0; i < 6; i++) {
            String fvstrHex = "";
            // Bits are joined from bit 0 up, so fret 0 becomes the leftmost binary digit before
            // Tools.b2h.
            for (int j = 0; j < 32; j++) {
                fvstrHex += frontRecord[j][i];
            }

            fvstrHex = Tools.b2h(fvstrHex);
            FvKey += fvstrHex;
        }

        //数据变化时发送
        if (getBTC() != null && !VIewPrev.equals(FvKey + FvKey)) {
            if (DeviceMaintainer.getLastConnectProtocolIs20()) {
                // The 2.0 protocol gets the bit grid itself, not the hex key.
                GuitarLampSender.sendToGuitar(frontRecord);
            } else {
                getBTC().Senddate(FvKey + FvKey);
            }
            VIewPrev = FvKey + FvKey;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height comes from windowsHW.getTabViewH(), whatever the parent offers.
        setMeasuredDimension(widthMeasureSpec, windowsHW.getTabViewH());
    }

    @Override
    public void startRecord() {
        // Redraws later on the UI thread; the sending happens inside drawView.
        invalidate();
    }


}
