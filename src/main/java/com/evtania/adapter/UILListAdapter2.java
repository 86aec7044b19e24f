package com.evtania.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Typed sibling of lib.tan8.adapter.UILListAdapter: rows are made by newView(parent) and filled by
 * bindView; a row view is reused as is.
 */
public abstract class UILListAdapter2<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> list;

    public UILListAdapter2() {
    }

    public UILListAdapter2(Context context) {
        this.mContext = context;
    }

    public UILListAdapter2(Context context, List<T> list) {
        this.mContext = context;
        this.list = list;
    }

    /** Shows the new rows at once; a null list shows none. */
    public void setList(List<T> list) {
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
            convertView = newView(parent);
        }
        bindView(convertView, position);
        return convertView;
    }

    public abstract View newView(ViewGroup parent);

    public abstract void bindView(View view, int position);
}
