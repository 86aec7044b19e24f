package com.evtania.ui.base;

/**
 * The same contract for the AppCompat screens. AppCompat is not on the class path; its base,
 * FragmentActivity, is, so this builds on BSFrgActivity.
 */
public abstract class BSAppCompatActivity extends BSFrgActivity {
}
