/*
 * Stand-in for the ViewAnimator library, which no registry serves: the callbacks that
 * ViewAnimator runs when its animation starts and when it stops.
 */
package com.github.florent37.viewanimator;

public interface AnimationListener {

	interface Start {
		void onStart();
	}

	interface Stop {
		void onStop();
	}
}
