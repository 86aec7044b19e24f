/*
 * Draws shapes, text, bitmaps and fills onto an Android Canvas through one shared Paint. Paths are
 * built between initPath and closePath, and initPath must come first. It creates the Path that the
 * move, line, curve, arc and rectangle calls extend, and it caches the text offset used by
 * drawString. Each add call marks the path as non-empty, and closePath draws it with the current
 * paint and marks it empty again. Bitmap draws switch anti-aliasing off for the call and then
 * restore the previous setting.
 */
package com.evtania.guitar.solbevik.lguitar.staff.painters;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;

import com.evtania.guitar.solbevik.lguitar.staff.adapter.Color;
import com.evtania.guitar.solbevik.lguitar.staff.adapter.Image;

public class TDPainter {
    private Canvas canvas;
    private Paint paint;
    private Path path;
    /**
     * Baseline offset computed in initPath and added to y in drawString; it stays 0 until initPath
     * runs.
     */
    private int textHeight;

    private boolean pathEmpty;
    private int style;

    private int setBackground;
	
	public TDPainter(Canvas canvas, Paint paint, boolean bAntiAlias) {
        this.canvas=canvas;
        this.paint=paint;
        paint.setAntiAlias(bAntiAlias);
    }

    public TDPainter(Canvas canvas, boolean bAntiAlias) {
        this(canvas, new Paint(), bAntiAlias);
    }

    public TDPainter(Image img, boolean bAntiAlias) {
        this(new Canvas(img.bitmap), new Paint(), bAntiAlias);
    }

    /**
     * Angles are in degrees and are negated because Canvas measures clockwise with y pointing
     * down. For example, startAngle 90 becomes -90, the top of the oval, so positive angles turn
     * counterclockwise.
     */
    public void addArc(float x, float y, float w, float h, float startAngle, float arcAngle) {
        RectF rect=new RectF(x, y, x+w, y+h);
        path.addArc(rect, -startAngle, -arcAngle);
        pathEmpty=false;
    }
    public void addOval(float x, float y, float w, float h) {
        addArc(x, y, w, h, 0, 360);
    }

    public void addRectangle(float x, float y, float w, float h) {
        path.addRect(x, y, x+w, y+h, Path.Direction.CCW);
        pathEmpty=false;
    }

    public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        path.cubicTo(x1, y1, x2, y2, x3, y3);
        pathEmpty=false;
    }

    /**
     * The previous anti-alias flag is saved and restored, so this bitmap draw does not change
     * later drawing.
     */
    public void drawImage(Image img, int x, int y) {
        boolean bAntiAlias=paint.isAntiAlias();
        paint.setAntiAlias(false);
        canvas.drawBitmap(img.bitmap, x, y, paint);
        paint.setAntiAlias(bAntiAlias);
    }

    /**
     * Source and destination are given as an origin plus a size and turned into Rect edges, e.g. x
     * 10 with width 20 becomes left 10, right 30. The bitmap is scaled when the two sizes differ.
     */
    public void drawImage(Image img, int xSource, int ySource, int widthSource, int heightSource, int xDest, int yDest, int widthDest, int heightDest) {
        Rect src=new Rect(xSource, ySource, xSource+widthSource, ySource+heightSource);
        Rect dest=new Rect(xDest, yDest, xDest+widthDest, yDest+heightDest);
        boolean bAntiAlias=paint.isAntiAlias();
        paint.setAntiAlias(false);
        canvas.drawBitmap(img.bitmap, src, dest, paint);
        paint.setAntiAlias(bAntiAlias);
    }


    /**
     * y marks the top of the text, and textHeight shifts it down to the baseline. Anti-aliasing is
     * on while the text draws and is left off afterwards.
     */
    public void drawString(String str, int x, int y) {
        paint.setAntiAlias(true);
        canvas.drawText(str, x, textHeight+ y, paint);
        paint.setAntiAlias(false);
    }

    public void drawString(String str, int x, int y, boolean trans) {
        drawString(str, x, y);
    }


    public void fillColor(Color color) {
        canvas.drawColor(color.color);
    }

    /**
     * CLEAR mode sets every pixel of the canvas to fully transparent.
     */
    public void fillTransColor() {
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
    }

    public Canvas getCanvas() {
        return this.canvas;
    }

    public Paint getPaint() {
        return paint;
    }

    /**
     * Returns the right edge of the bounds as the width and the part above the baseline as the
     * height; bounds with top -12 and right 40 give (40, 12).
     */
    public Point getStringExtent(String str) {
        Rect rect=new Rect();
        paint.getTextBounds(str, 0, str.length(), rect);
        return new Point(rect.right, -rect.top);
    }

    public void initPath() {
        initPath(PATH_DRAW);
    }

    /**
     * With font top -20 and bottom 5, textHeight is 20 - 5 = 15. A text size set after this call
     * is not reflected until the next initPath.
     */
    public void initPath(int style) {
        this.style=style;
        pathEmpty=true;
        path=new Path();
        Paint.FontMetricsInt fontMetrics=paint.getFontMetricsInt();
        textHeight=-fontMetrics.top-fontMetrics.bottom; 
    }

    /**
     * Stroke style is chosen only for a non-empty PATH_DRAW path, and the paint ends in
     * FILL_AND_STROKE after every call.
     */
    public void closePath() {
        if(!pathEmpty) {
            if(style==PATH_DRAW) {
                paint.setStyle(Paint.Style.STROKE);
            }
        }
        canvas.drawPath(path, paint);
        pathEmpty=true;
        if(style==PATH_FILL) {
            paint.setStyle(Paint.Style.FILL);
        }
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    public void lineTo(float x, float y) {
        path.lineTo(x, y);
        pathEmpty=false;
    }

    public void moveTo(float x, float y) {
        path.moveTo(x, y);
        pathEmpty=false;
    }

    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);

    }

    public void setAntiAlias(boolean bAntiAlias) {
        paint.setAntiAlias(bAntiAlias);
    }

    public void setBackground(Color c) {
    }

    public static final int PATH_DRAW=1;
    public static final int PATH_FILL=2;

    public void setTextsize(Float textsize) {
        paint.setTextSize(textsize);
    }

    public void setForeground(Color color) {
        paint.setColor(color.color);
    }

    public void setLineStyle(int lineStyle) {
    }

    public void setLineWidth(int width) {
        paint.setStrokeWidth(width);
    }
    public void setLineWidthNew(int width) {
        paint.setStrokeWidth(width);
    }


    public void drawRct(float width, float height, float y, float x) {
        canvas.drawRect(x, y, width, height, paint);

    }



}
