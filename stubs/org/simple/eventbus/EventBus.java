/*
 * Stand-in for AndroidEventBus (org.simple.eventbus), which no registry serves: the code only
 * posts to it (an event with a tag) and no class of the app subscribes, so a post reaches no one.
 */
package org.simple.eventbus;

public class EventBus {

	private static final EventBus sDefault = new EventBus();

	public static EventBus getDefault() {
		return sDefault;
	}

	// Delivers the event to the subscribers of the tag: there are none.
	public void post(Object event, String tag) {
	}
}
