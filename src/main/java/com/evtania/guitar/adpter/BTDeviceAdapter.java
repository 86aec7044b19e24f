/*
 * Renders a list of Bluetooth devices, one row per device, showing its name, hardware address and
 * a connection-state label styled as a rounded pill. The base adapter creates rows through newView
 * and fills them through bindView. setConnectingDevice changes which row shows the connecting
 * label and redraws the list.
 */
package com.evtania.guitar.adpter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtania.adapter.UILListAdapter2;
import com.evtania.guitar.R;

import lib.tan8.util.ScreenTools;

public class BTDeviceAdapter extends UILListAdapter2<BluetoothDevice> {

	class ViewHolder {
		public TextView mTv_name;
		public TextView mTv_mac;
		public TextView mTv_state;
	}
	
	@Override
	public View newView(ViewGroup viewGroup) {
		// Inflating with a null parent keeps the row unattached here; the holder is stored as the
		// view tag so bindView finds the three labels without new lookups.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_device, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.mTv_name = (TextView)view.findViewById(R.id.tv_name);
		viewHolder.mTv_mac = (TextView)view.findViewById(R.id.tv_mac);
		viewHolder.mTv_state = (TextView)view.findViewById(R.id.tv_state);
		view.setTag(viewHolder);
		return view;
	}

	@Override
	public void bindView(View view, int position) {
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		BluetoothDevice device = list.get(position);
		String name = device.getName();
		String mac = device.getAddress();
		// Compares against the device last given to setConnectingDevice; while that is null, no
		// row shows the connecting label.
		boolean isConnecting = (mConnectingDevice != null) && device.equals(mConnectingDevice) ; 
		viewHolder.mTv_mac.setText(mac);
		// String.valueOf turns a missing device name into the text null.
		viewHolder.mTv_name.setText(String.valueOf(name));
		viewHolder.mTv_state.setText(isConnecting ? "正在连接" : "点击连接");
		
		{
			int px1 = 1;
			int px25 = ScreenTools.dip2px(25);
			int color = Color.rgb(0xb9, 0x43, 0x41);
			int color2 = Color.rgb(0xb9, 0x43, 0x41);
			GradientDrawable gd = new GradientDrawable();
			gd.setColor(color2);
			gd.setCornerRadius(px25);
			gd.setStroke(px1, color);
			viewHolder.mTv_state.setBackgroundDrawable(gd);
		}

	}

	public BTDeviceAdapter(Context context) {
		super(context);
	}

	private BluetoothDevice mConnectingDevice;
	
	public void setConnectingDevice(BluetoothDevice mConnectingDevice) {
		this.mConnectingDevice = mConnectingDevice;
		super.notifyDataSetChanged();
	}

}
