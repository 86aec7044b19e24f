package com.evtania.entity;

/**
 * Posted when the custom fingerboard is changed by hand, so no light plan shows as chosen.
 */
public class ResetSolutionEvent {
}
