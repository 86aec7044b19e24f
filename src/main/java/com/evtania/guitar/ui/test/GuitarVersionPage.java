/*
 * Shows a model-choice screen for a test flow. Picking the newer or the older guitar sets the scan
 * method on the shared BlueToothControl singleton and then opens TestSearchDeviceActivity, while
 * the bottom area simply closes the page. A newer-model pick first checks BLE support and, when it
 * is missing, shows a warning dialog instead of opening the search page. The page also finishes
 * itself when an OnSuccessEvent is delivered to onMessageEvent.
 */
package com.evtania.guitar.ui.test;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtania.entity.OnSuccessEvent;
import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.bluetooth.BlueToothControl;
import com.evtania.guitar.solbevik.bluetooth.BlueToothUtil;
import com.evtania.ui.base.BSActivity;

import de.greenrobot.event.Subscribe;

import lib.tan8.util.ConfigUtil;

import me.drakeet.materialdialog.MaterialDialog;

public class GuitarVersionPage extends BSActivity {
	
	private TextView mTvTitle;
	private LinearLayout mTvNew;
	private LinearLayout mLl_bottom;
	private LinearLayout mTvOld;
	private TextView mDesc_new;
	private TextView mDesc_old;
	@Override
	public void setRootView() {
		setContentView(R.layout.page_guitarversion);
	}

	//是否进行乌克丽丽测试
	private boolean isUkeliliTest = false;
	@Override
	public void initData() {
	}

	@Override
	public void initWidget() {
		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		mTvNew = (LinearLayout) findViewById(R.id.tvNew);
		mLl_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		mTvOld = (LinearLayout) findViewById(R.id.tvOld);
		mDesc_new = (TextView) findViewById(R.id.desc_new);
		mDesc_old = (TextView) findViewById(R.id.desc_old);
		// 新旧型号吉他的说明文字
		mDesc_new.setText(ConfigUtil.getString("version", "new_desc", "型号: P2、A2、E2 "));
		mDesc_old.setText(ConfigUtil.getString("version", "new_old", "型号: P1、A1、E1、   P2安卓版"));
		
		mTvOld.setOnClickListener(this);
		mTvNew.setOnClickListener(this);
		mLl_bottom.setOnClickListener(this);
		// When isUkeliliTest is true, the old-model option is removed from the layout, leaving
		// only the new-model and close choices.
		if(isUkeliliTest){
			mTvOld.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId())
		{
			case R.id.tvNew:
				//新的藍芽
				if (!BlueToothUtil.isBleSupport())//不支持藍芽4.0
				{
					// Declared final so that the button listener below can dismiss this same
					// dialog instance; the dialog only informs the user and does not lead
					// anywhere.
					final MaterialDialog  mMaterialDialog = new MaterialDialog(this);
					mMaterialDialog.setTitle("温馨提示")
							.setMessage("亲 您的手机系统版本太低，不支持蓝牙4.0 换个android4.3以上的手机试试吧。如果您的吉他是经典版，请点击右边的选项哦")
							.setPositiveButton("好的", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mMaterialDialog.dismiss();
								}
							}) ;
					mMaterialDialog.show();
				}
				else
				{
					// The flag is set before the search page starts, so the singleton already
					// holds the new-model method by the time that page runs.
					BlueToothControl.getInstance().setGuitarScanMethod(true);
					startActivity(new Intent(this, TestSearchDeviceActivity.class));
				}

				break;
			case R.id.tvOld:
				// The old-model path needs no BLE check and selects the other scan method by
				// passing false.
				BlueToothControl.getInstance().setGuitarScanMethod(false);
				startActivity(new Intent(this, TestSearchDeviceActivity.class));
				break;
			case R.id.ll_bottom:
                finish();
                break;

		}
	}
	/**
	 * 事件回调
	 */
	@Override
	@Subscribe
	public void onMessageEvent(Object event){
		// Any other event type is ignored.
		if (event instanceof OnSuccessEvent){
			finish();
		}
	}
	
}
