package com.evtania.listener;

/**
 * Marks an adapter whose rows handle their own clicks.
 */
public interface HotListViewItemListener {
}
