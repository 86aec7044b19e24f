/*
 * Shows the current track's rendered pages as swipeable full images. init loads one ImageView per
 * file path from GuitarPlayControl, using the track index plus one. It hands these views to a
 * ViewPager through an adapter that reuses the same views, and records the selected page in
 * pageIn. The back button closes the activity.
 */
package com.evtania.play.guitar;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evtania.guitar.R;
import com.evtania.ui.base.BaseGuiActivity;

import java.util.ArrayList;
import java.util.List;

import lib.tan8.util.UILUtil;

public class GuiPlayViewsActivity extends BaseGuiActivity implements View.OnClickListener {
    /**
     * Filled once in init and not cleared afterwards, so the adapter's page count equals the
     * number of image paths.
     */
    private List<ImageView> listImg = new ArrayList<>();
    private int pageIn = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guiplay_views);

        init();
    }

    private void init() {
        GuitarPlayControl guitarPlayControl = GuitarPlayControl.getInstance();
        List<String> bitmapList = GuitarPlayControl.getBitmapList(guitarPlayControl.getCurrentTractIndex() + 1);

        for (int i = 0; i < bitmapList.size(); i++) {
            ImageView imageView = new ImageView(this);
            // The paths are plain file locations, so the file scheme is prefixed for the image
            // loader.
            UILUtil.setImage(imageView, ("file://" + bitmapList.get(i)));
            listImg.add(imageView);
        }

        findViewById(R.id.iv_back).setOnClickListener(this);

        ViewPager mb_pagerViews = (ViewPager) findViewById(R.id.pagerGuiPlayViewsActivity);
        mb_pagerViews.setAdapter(new MyPagerAdapter());
        mb_pagerViews.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageSelected(int index) {
                pageIn = index;
            }
        });
    }

    // pager adapter
    private class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return listImg.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The modulo keeps the index inside listImg. Because getCount equals the list size,
            // this is the position itself.
            int newPositon = position % listImg.size();

            // detach the view first if it is still attached to the container
            for (int i = 0, count = container.getChildCount(); i < count; ++i) {
                if (container.getChildAt(i) == listImg.get(newPositon)) {
                    container.removeView(listImg.get(newPositon));
                    break;
                }
            }

            // A view can have only one parent, so without the removal above, addView would throw
            // for a page that is still attached.
            container.addView(listImg.get(newPositon));

            // Returning the view itself is what makes the identity check in isViewFromObject
            // match.
            return listImg.get(newPositon);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            int newPositon = position % listImg.size();
            // Detaches the shared view without discarding it, so instantiateItem can attach it
            // again later.
            container.removeView(listImg.get(newPositon));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; other clicks do nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
        }
    }
}
