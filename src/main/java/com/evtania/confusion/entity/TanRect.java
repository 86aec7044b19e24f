/*
 * Mutable integer rectangle: x and y origin plus width and height.
 */
package com.evtania.confusion.entity;

public class TanRect {
  public int x;
  public int y;
  public int width;
  public int height;
}
