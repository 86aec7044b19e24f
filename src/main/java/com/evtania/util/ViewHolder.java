/*
 * Caches child lookups for each row view in a SparseArray, stored as the view's tag, that maps ids
 * to children.
 */
package com.evtania.util;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {
	public static <T extends View> T get(View convertView, int viewId) {
		@SuppressWarnings("unchecked")
		SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			convertView.setTag(holder);
		}
		View childview = holder.get(viewId);
		// A child that is not found is stored as null and looked up again on the next call.
		if (childview == null) {
			childview = convertView.findViewById(viewId);
			holder.put(viewId, childview);
		}
		return (T) childview;
	}
}
