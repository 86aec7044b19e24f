/*
 * ImageView measured square from its width that can overlay two badges: a dot in the bottom-right
 * corner and a VIP image at the top-left inside the padding. Each badge is sized to 30% of the
 * canvas width and height. The setters toggle the badges and redraw, and each draw decodes the
 * badge bitmaps from resources.
 */
package com.evtania.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import lib.tan8.R;

public class SquareImageView extends ImageView {

    private float widthRatioToParent = 0.3f;
    private float heightRatioToParent = 0.3f;

    private int dotImgResID = R.drawable.authen_v;
    private int vipYpImgResId = getYpVipResId(false);

    private boolean isDrawDotEnabled = false;
    private boolean isDrawVipYp = false;

    private Paint paint;

    public SquareImageView(Context context) {
        // Leaves paint null; Canvas.drawBitmap accepts a null paint.
        super(context, null);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
    }

    private int getYpVipResId(boolean isDrawBig) {
        return isDrawBig ? R.drawable.vip_yp_big : R.drawable.vip_yp_small;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec for both dimensions makes the height follow the width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isDrawDotEnabled) {
            drawDot(canvas);
        }

        if (isDrawVipYp) {
            drawVipYp(canvas);
        }
    }

    private void drawVipYp(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // Starts at the padding: a 200-pixel canvas with padding 10 covers roughly 10 to 70 on
        // both axes.
        int startX = getPaddingLeft();
        int endX = (int) (startX + width * widthRatioToParent);
        int startY = getPaddingTop();
        int endY = (int) (startY + height * heightRatioToParent);
        Bitmap dotImg = BitmapFactory.decodeResource(getResources(), vipYpImgResId);
        Rect dst = new Rect(startX, startY, endX, endY);
        canvas.drawBitmap(dotImg, null, dst, paint);
    }

    private void drawDot(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // Starts at 70% of each dimension and runs to the canvas edge, ignoring padding.
        int startX = (int) (width * (1 - widthRatioToParent));
        int endX = width;
        int startY = (int) (height * (1 - heightRatioToParent));
        int endY = height;
        Bitmap dotImg = BitmapFactory.decodeResource(getResources(), dotImgResID);
        Rect dst = new Rect(startX, startY, endX, endY);
        canvas.drawBitmap(dotImg, null, dst, paint);
    }

    public void setDrawDotEnabled(boolean isDrawDotEnabled) {
        // Redraws only when the flag changes.
        if (isDrawDotEnabled != this.isDrawDotEnabled) {
            this.isDrawDotEnabled = isDrawDotEnabled;
            invalidate();
        }
    }

    public void setDrawVipYp(boolean isDrawVipYp, boolean isDrawBig) {
        this.isDrawVipYp = isDrawVipYp;
        // Picks the big or small image even when the badge is being hidden, and always redraws.
        vipYpImgResId = getYpVipResId(isDrawBig);
        invalidate();
    }
}
