/*
 * Parses a beat record from a comma-separated string. It holds four integers for beat index, page
 * index, begin tick and tick duration, then two four-integer rectangles, then an optional light
 * list. Lights are split on '@', and each light is split on '|' into note, string and fret. A
 * malformed number raises NumberFormatException and too few fields raise
 * ArrayIndexOutOfBoundsException; nothing is caught.
 */
package com.evtania.confusion.util;

import android.text.TextUtils;

import com.evtania.confusion.entity.GuitarLight;
import com.evtania.confusion.entity.TanRect;
import com.evtania.entity.BeatEntity;

import java.util.ArrayList;

public class GuitarBeatDecoder {

  public static final int BIT_BEAT_INDEX = 0;
  public static final int BIT_PAGE_INDEX = 1;
  public static final int BIT_BEGIN_TICK = 2;
  public static final int BIT_TICK_DURATION = 3;


  /**
   * The cursor rect fills elements 4 to 7 and the touch rect 8 to 11, each read as x, y, width and
   * height through the BIT_X to BIT_HEIGHT offsets.
   */
  public static final int BIT_CURSOR_RECT_BEGIN_INDEX = 4;
  public static final int BIT_TOUCH_RECT_BEGIN_INDEX = 8;


  public static final int BIT_LIGHT_INDEX = 12;

  public static final int BIT_X = 0;
  public static final int BIT_Y = 1;
  public static final int BIT_WIDTH = 2;
  public static final int BIT_HEIGHT = 3;

  public static final int BIT_NOTE = 0;
  public static final int BIT_STRING = 1;
  public static final int BIT_FRET = 2;


  public static BeatEntity str2beat(String strBeat) {

    BeatEntity beatEntity = null;
    // Null or empty input yields null, not an empty entity.
    if (TextUtils.isEmpty(strBeat)) {
      return beatEntity;
    }

    beatEntity = new BeatEntity();

    String[] elements = strBeat.split(",");

    beatEntity.beatIndex = Integer.parseInt(elements[BIT_BEAT_INDEX]);
    beatEntity.pageIndex = Integer.parseInt(elements[BIT_PAGE_INDEX]);
    beatEntity.beginTick = Integer.parseInt(elements[BIT_BEGIN_TICK]);
    beatEntity.tickDuration = Integer.parseInt(elements[BIT_TICK_DURATION]);

    beatEntity.cursorRect = str2rect(elements, BIT_CURSOR_RECT_BEGIN_INDEX);
    beatEntity.touchRect = str2rect(elements, BIT_TOUCH_RECT_BEGIN_INDEX);

    if (elements.length > BIT_LIGHT_INDEX) { // 当前包含亮灯数据
      beatEntity.lights = str2light(elements[BIT_LIGHT_INDEX]);
    }

    return beatEntity;
  }


  /**
   * Reads four consecutive elements starting at beginIndex; for example, beginIndex 4 reads x from
   * element 4 and height from element 7.
   */
  public static TanRect str2rect(String[] rectElements, int beginIndex) {
    TanRect rect = new TanRect();

    rect.x = Integer.parseInt(rectElements[beginIndex + BIT_X]);

    rect.y = Integer.parseInt(rectElements[beginIndex + BIT_Y]);

    rect.width = Integer.parseInt(rectElements[beginIndex + BIT_WIDTH]);

    rect.height = Integer.parseInt(rectElements[beginIndex + BIT_HEIGHT]);
    return rect;
  }

  // str like 32|1|11@33|2|11@125|35|7 map to GuitarLight list
  public static ArrayList<GuitarLight> str2light(String strlight) {

    String[] strLights = strlight.split("@");

    ArrayList<GuitarLight> lights = new ArrayList<GuitarLight>(strLights.length);

    for (int i = 0; i < strLights.length; i++) {
      lights.add(str2lightDetail(strLights[i]));
    }
    return lights;
  }

  public static GuitarLight str2lightDetail(String info) {
    // str like 32|1|11
    GuitarLight guitarLight = new GuitarLight();
    // The pipe is escaped because split takes a regex, and a bare | would match the empty string
    // and split between every character.
    String[] details = info.split("\\|");

    guitarLight.note = Integer.parseInt(details[BIT_NOTE]);

    guitarLight.string = Integer.parseInt(details[BIT_STRING]);

    guitarLight.fret = Integer.parseInt(details[BIT_FRET]);

    return guitarLight;
  }
}
