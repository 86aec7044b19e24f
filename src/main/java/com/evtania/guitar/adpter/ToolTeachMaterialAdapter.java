/*
 * Adapts a list of teaching entities to list rows, each showing a running number, the lesson name
 * and the lesson title. getView reuses a recycled row and its tagged holder when one is passed in;
 * otherwise it inflates a new row and caches its three labels in a holder.
 */
package com.evtania.guitar.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtania.confusion.entity.ToolTeachEntity;
import com.evtania.guitar.R;

import java.util.List;

public class ToolTeachMaterialAdapter extends BaseAdapter {
	private List<ToolTeachEntity> val;
	private Context mb_context;
	
	/**
	 * Keeps the given list itself without copying it; getCount and getView read it directly, so it
	 * must not be null.
	 */
	public ToolTeachMaterialAdapter(List<ToolTeachEntity> val,Context context){
		this.val = val;
		this.mb_context = context;
	}
	@Override
	public int getCount() {
		return val.size();
	}

	@Override
	public Object getItem(int position) {
		return val.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so an id stays tied to an entity only while the list
		// order is unchanged.
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View recycledView, ViewGroup parent) {
		ToolTeachEntity hm = val.get(position);
		View convertView = null;
		ViewHolder mb_viewHolder = null;
        if (recycledView!=null) {
        	convertView = recycledView;
        	mb_viewHolder = (ViewHolder) convertView.getTag();
        } else {
        	convertView = View.inflate(mb_context, R.layout.item_list_tool_teach, null);
        	mb_viewHolder = new ViewHolder();
        	mb_viewHolder.lblItemToolTeachTitle = (TextView) convertView.findViewById(R.id.lblItemToolTeachTitle);
        	mb_viewHolder.lblItemToolTeachContent = (TextView) convertView.findViewById(R.id.lblItemToolTeachContent);
        	mb_viewHolder.lblItemToolTeachCount = (TextView) convertView.findViewById(R.id.lblItemToolTeachCount);
			convertView.setTag(mb_viewHolder);
        }
        // Numbering is one-based: position 0 shows 1 and position 4 shows 5.
        mb_viewHolder.lblItemToolTeachCount.setText(""+(position+1));
        mb_viewHolder.lblItemToolTeachTitle.setText(hm.getLesson_name());
        mb_viewHolder.lblItemToolTeachContent.setText(hm.getLesson_title());
		return convertView;
	}
	
	
	
	static class ViewHolder{
		TextView lblItemToolTeachTitle;
		TextView lblItemToolTeachContent;
		TextView lblItemToolTeachCount;
	}

}
