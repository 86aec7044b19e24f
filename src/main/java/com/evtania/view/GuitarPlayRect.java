/*
 * Draws a translucent rounded highlight over the beat being played on a vertically stacked,
 * scrollable score, and scrolls so that beat stays on screen. Before the first draw with a beat,
 * the owner must call setViewGroup and setScalInit, because onDraw dereferences the scroll view
 * whenever dataForTract is set. Each draw first hands the page images to the scroll view's page
 * ImageViews, a page at a time, the first time it sees them. Next, while
 * GuitarPlayActivity.isPlaying is set and isTaunch() is false, it scrolls toward the beat's touch
 * rectangle. Last, it paints the cursor rectangle, offset to the beat's page.
 */
package com.evtania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtania.entity.BeatEntity;
import com.evtania.guitar.R;
import com.evtania.play.guitar.GuitarPlayActivity;
import com.evtania.play.guitar.GuitarPlayControl;
import com.evtania.play.guitar.MyScrollView1;
import com.evtania.util.Logger;
import com.evtania.util.WindowSize;

import java.util.ArrayList;
import java.util.List;

import lib.tan8.util.UILUtil;

public class GuitarPlayRect extends View {
    private Paint paint;
    private RectF rectF;

    private Paint paintRepeat;
    private MyScrollView1 viewGroup;
    /**
     * Holds the indices of pages already handed to the image loader, so each page is requested
     * only once; setViewGroup clears it.
     */
    private List<Integer> imgPageList;

    public GuitarPlayRect(Context context, AttributeSet attrs) {
        super(context, attrs);
        lastPage = -1;
        fontPage = -1;
        nextPage = -1;
        imgPageList = new ArrayList<Integer>();
        paint = new Paint();
        // Alpha 70 of 255 keeps the notation under the highlight visible.
        paint.setColor(Color.argb(70, 102, 177, 231));
        paintRepeat = new Paint();
        paintRepeat.setColor(Color.argb(70, 102, 177, 231));
        this.mb_context = context;
        guitarPlayControl = GuitarPlayControl.getInstance();
    }

    /**
     * Scales beat rectangles into drawn pixels; it stays 0 until set, so every rectangle collapses
     * to a point.
     */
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
    private int lastPage;
    private int fontPage;
    private int nextPage;

    @Override
    protected void onDraw(Canvas canvas) {

        if (dataForTract != null) {
            if (lastPage == -1) {
                lastPage = dataForTract.pageIndex;
            } else if (lastPage != dataForTract.pageIndex) {
                lastPage = dataForTract.pageIndex;
            }

            // 页数 * （页高+留白区域）
            int pageY = lastPage * guitarPlayControl.getPageHeiht()
                    + lastPage * guitarPlayControl.getDivHeight();

            // pageY above is the page's top in unscaled units: page 2 with height 1000 and gap 20
            // gives 2040. These locals give the pages at the viewport's top and bottom edges, e.g.
            // 2100 / 1020 = 2.
            int fontPage = (int) (viewGroup.getCvY() / (guitarPlayControl
                    .getPageHeiht() + guitarPlayControl.getDivHeight()));
            int nextPage = (int) (viewGroup.getCvY() + viewGroup.getScrollH()) / (guitarPlayControl
                    .getPageHeiht() + guitarPlayControl.getDivHeight());

            // 加载尚未设置的乐谱页图片
            List<String> listPic = GuitarPlayControl
                    .getBitmapList(guitarPlayControl.getCurrentTractIndex() + 1);
            // Images are requested only when both visible page indices fall inside the picture
            // list, which getBitmapList takes with the track index plus one. The loop then assigns
            // every page not yet recorded, not only the visible ones.
            if (fontPage < listPic.size() && nextPage < listPic.size()) {
                for (int i = 0; i < listPic.size(); i++) {

                    if (!imgPageList.contains(i)) {

                        // Child i of layoutGuiPlay must be the ImageView for page i;
                        // ic_default_guiplay is the placeholder.
                        LinearLayout layoutBitmap = (LinearLayout) viewGroup
                                .findViewById(R.id.layoutGuiPlay);
                        UILUtil.setImage(
                                (ImageView) layoutBitmap.getChildAt(i),
                                "file://" + listPic.get(i),
                                R.drawable.ic_default_guiplay);
                        Logger.w("setImage", i + "");
                        imgPageList.add(i);
                    }
                }
            }

            //提示当前小节
            float top1 = dataForTract.cursorRect.y * scalInit;
            float left = dataForTract.cursorRect.x * scalInit;
            float width = dataForTract.cursorRect.width * scalInit;
            float height = dataForTract.cursorRect.height * scalInit;

            if (GuitarPlayActivity.isPlaying && viewGroup.isTaunch() == false) {

                //光标区域
                float caixhOff = dataForTract.touchRect.y * scalInit;
                float maiHeight = dataForTract.touchRect.height * scalInit;

                // The vertical tests compare in scaled space against getScrollGroupY, while
                // scrolloTo is given unscaled targets.
                float screenCy = pageY * viewGroup.getScale();
                //top：光标顶部在可视区域之上时滚动
                if (viewGroup.getScrollGroupY() >= viewGroup.getScale() * caixhOff
                        + screenCy) {
                    // If the viewport can hold the whole touch area, its top goes to the viewport
                    // top; otherwise its bottom goes to the viewport bottom. With pageY 2040, top
                    // 300, height 200 and viewport 150, the target is 2390.
                    if (viewGroup.getScrollH() >= maiHeight) {
                        viewGroup.scrolloTo((int) viewGroup.getCvX(),
                                (int) (pageY + caixhOff));
                    } else {
                        viewGroup.scrolloTo(
                                (int) viewGroup.getCvX(),
                                (int) (pageY + caixhOff + maiHeight - viewGroup
                                        .getScrollH()));
                    }
                    //buttom
                } else if (screenCy + (caixhOff + maiHeight)
                        * viewGroup.getScale() - viewGroup.getScrollGroupY()
                        - viewGroup.getScrollH() >= 0) {

                    // The viewport bottom has reached the area's bottom, so it scrolls to that
                    // bottom, capped at getMaxScrollGroupY.
                    float cyo = pageY + (caixhOff + maiHeight);
                    float maxVscroll = viewGroup.getMaxScrollGroupY();

                    if (cyo >= maxVscroll) {
                        cyo = maxVscroll;
                    }
                    viewGroup.scrolloTo((int) viewGroup.getCvX(), (int) cyo);
                }

                // 光标区域
                float caixhXOff = dataForTract.touchRect.x * scalInit;

                // 宽度大于一个屏幕时右滚动
                float scrollowX = viewGroup.getScrollGroupX();
                // Gives the touch area's left edge relative to the visible left edge, in scaled
                // pixels.
                float maiW = (caixhXOff * viewGroup.getScale() - scrollowX);
                int screamWidth = WindowSize.getScreamWidth();
                if (maiW > WindowSize.getScreamWidth()) {

                    // With screen 1080, scroll 0 and scaled page width 3000, 1620 < 3000, so move
                    // becomes 540, which is half a screen. Otherwise the page's right edge is
                    // pinned to the screen's right edge.
                    float move = screamWidth + scrollowX + screamWidth / 2;
                    if (move >= guitarPlayControl.getPageWidth()
                            * viewGroup.getScale()) {
                        move = guitarPlayControl.getPageWidth()
                                * viewGroup.getScale() - screamWidth;
                    } else {
                        move = scrollowX + screamWidth / 2;
                    }
                    viewGroup.scrolloTo(
                            (int) (move / viewGroup.getScale()), (int) viewGroup.getCvY());

                } else if ((caixhXOff * viewGroup.getScale()) < scrollowX) {
                    float xx = caixhXOff * viewGroup.getScale();
                    viewGroup.scrolloTo((int) (xx / viewGroup.getScale()),
                            (int) viewGroup.getCvY());
                }
            }
            // Runs on every draw with a beat, playing or not.
            viewGroup.scrolloTo((int) viewGroup.getCvX(),
                    (int) viewGroup.getCvY());
            // The RectF is allocated once and reused on every later frame.
            if (rectF == null) {
                rectF = new RectF(left, top1 + pageY, left + width, top1
                        + height + pageY);

            } else {
                rectF.set(left, top1 + pageY, left + width, top1 + height
                        + pageY);
            }

            canvas.drawRoundRect(rectF, 5, 5, paint);
        }
    }

    /**
     * Clears the loaded-page record, so the new view's ImageViews are filled on the next draw.
     */
    public void setViewGroup(MyScrollView1 viewGroup) {
        this.viewGroup = viewGroup;
        fontPage = -1;
        nextPage = -1;
        imgPageList.clear();
    }

    private BeatEntity dataForTract;

    public void setDataForTract(BeatEntity dataForTract) {
        this.dataForTract = dataForTract;
    }

}
