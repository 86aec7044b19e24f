/*
 * Gives a lazily created singleton that holds defaultSize (50) preallocated GuitarLight objects,
 * with static methods named for taking and returning objects. getObject builds a new GuitarLight
 * on every call, and addObjectList empties the caller's list while the held list stays as it was.
 */
package com.evtania.util;

import com.evtania.confusion.entity.GuitarLight;

import java.util.LinkedList;
import java.util.List;

public class GuitarLightPool{
	/** 对象池最大值 */
	public static int maxSize = 300;
	private static GuitarLightPool pool = null;
	//对象池默认值
	public int defaultSize = 50;
	private LinkedList<GuitarLight> mGuitarLights = null; 
	
	public GuitarLightPool() {
		mGuitarLights = new LinkedList<GuitarLight>();
		for (int i = 0; i < defaultSize; i++) {
			GuitarLight mGuitarLight = new GuitarLight();
			mGuitarLights.add(mGuitarLight);
		}
	}

	/** 得到对象池实例 */
	public static GuitarLightPool getInstance() {
		if (pool == null) {
			synchronized (GuitarLightPool.class) {
				if (pool == null) {
					pool = new GuitarLightPool();
				}
			}
		}
		return pool;
	}

	/** 每次都新建一个GuitarLight返回 */
	public static GuitarLight getObject() {
		return new GuitarLight();
	}

	/** 不做任何处理 */
	public static void addObject(GuitarLight obj) {
	}
	
	/** 清空传入的GuitarLight列表 */
	public static void addObjectList(List<GuitarLight> objlist) {
		// A null list is ignored; any other list is cleared in place, so callers can no longer
		// reach its entries through it.
		if(objlist == null)
			return;
		LinkedList<GuitarLight> mGuitarLights = getInstance().mGuitarLights;
		for (int i = 0; i < objlist.size(); i++) {
			GuitarLight light = objlist.get(i);
		}
		objlist.clear();
	}
}
