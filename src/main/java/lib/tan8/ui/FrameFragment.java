package lib.tan8.ui;

import android.support.v4.app.Fragment;

/**
 * Base of the lib's fragments (BSFragment builds on it): a support-v4 Fragment, so it can sit in
 * the FragmentPagerAdapter pages of BaseIndicatorAdapter.
 */
public abstract class FrameFragment extends Fragment {
}
