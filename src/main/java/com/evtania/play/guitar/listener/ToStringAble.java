package com.evtania.play.guitar.listener;

/**
 * Marks a class that describes itself in toString.
 */
public interface ToStringAble {
	String toString();
}
