package lib.tan8.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a List: rows are made by newView and filled by bindView; a row view is reused
 * as is, so bindView must set every part of it.
 */
public abstract class UILListAdapter extends BaseAdapter {

	protected Context mContext;
	protected List list;

	public UILListAdapter(Context context) {
		this.mContext = context;
	}

	/** Shows the new rows at once; a null list shows none. */
	public void setList(List list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = newView();
		}
		bindView(convertView, position);
		return convertView;
	}

	protected abstract View newView();

	protected abstract void bindView(View v, int position);
}
