/*
 * Builds a bottom-anchored dialog that lists tuning modes. The constructor inflates the content
 * view and wires the list and back button. build() must run before show(), because only build()
 * creates the Dialog that wraps the view. Tapping a row first checks a VIP switch, then writes the
 * chosen position to the static GuitarTunerControlData.defaultIndex and hands the resulting tuner
 * data to the listener. The back button closes the dialog and reports null instead.
 */
package com.solbevik.lguitar.music.activity.tuner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evtania.confusion.entity.GuitarTunerControlData;
import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.TurnConfig;
import com.evtania.util.ImageUtil;
import com.solbevik.lguitar.music.activity.tuner.adapter.TuneModeAdapter;

import lib.tan8.util.BitmapUtil;
import lib.tan8.util.TanDebug;
import lib.tan8.vip.SwitchFactory;
import lib.tan8.vip.UpdateVipDialog;
import lib.tan8.vip.switchp.Switch;

public class TuneModeChooseDialog{

	protected String tag = TuneModeChooseDialog.class.getName();
	
	private Dialog dialog;
	private Context mContext;
	private View view;
	private TuneModeAdapter adapter;
	
	private int anim_type = ANIM_TYPE_FROM_BOTTOM_TO_HEAD;
	public final static byte ANIM_TYPE_FROM_BOTTOM_TO_HEAD = 1;
	
	/**
	 * The view is ready after construction, but no Dialog exists yet; build() creates it.
	 */
	public TuneModeChooseDialog(Activity activity) {
		this.mContext = activity;
		genView(activity);
	}
	
	/**
	 * Returns the dialog so callers can attach their own dismiss or cancel handlers.
	 */
	public Dialog show() {
		
		dialog.show();
		
		return dialog;
	}
	
	/**
	 * Returns this so calls can be chained, for example new
	 * TuneModeChooseDialog(activity).build().show().
	 */
	public TuneModeChooseDialog build(){
		
		int anim = R.style.main_menu_animstyle;
		
		//1 Dialog
		dialog = new Dialog(mContext, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		//2 window
		Window window = dialog.getWindow();
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Clearing the decor view's padding lets the MATCH_PARENT width reach both screen edges.
		window.getDecorView().setPadding(0, 0, 0, 0);

		window.setWindowAnimations(anim);
		
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = 0;
		wl.gravity = Gravity.BOTTOM;
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Pushes the edited attributes to the window: bottom gravity, full width and height fitted
		// to the content.
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		
		
		return this;
	}
	
	protected void genView(final Activity activity) {
		
		// The view is inflated with a null root, so its size comes from the LayoutParams given to
		// setContentView in build().
		view = LayoutInflater.from(activity).inflate(R.layout.dialog_tune_mode_choose, null);
        
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(),R.drawable.ic_bg_tuner);
        // The background is a blurred copy of the tuner bitmap, using a blur value of 20.
        view.setBackgroundDrawable(BitmapUtil.bitmapToDrawable(ImageUtil.blur(bitmap, 20, false)));

        
        //fill Adapter
        ListView lv = (ListView)view.findViewById(R.id.lv);
        
		
		View iv_back = view.findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null argument to onChooseTune means the user closed the dialog without picking
				// a mode.
				dismiss();
				if (mModeChooseListener != null) {
					mModeChooseListener.onChooseTune(null);
				}
			}
		});
		
		// The switch key depends on TanDebug.isTuner: "default" when the flag is set, "tools"
		// otherwise. Mode choice is gated by this switch.
		final Switch vipSwitch = SwitchFactory.build(TanDebug.isTuner?"default":"tools");
		//define Adapter
        adapter = new TuneModeAdapter(activity,vipSwitch);
        lv.setAdapter(adapter);
        
        //define listener
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position,
        			long id) {
        		// If the switch refuses use, an upgrade dialog appears and the list stays open
        		// with the previous selection unchanged.
        		if (!vipSwitch.canUse(true)) {
        			new UpdateVipDialog(activity, vipSwitch.getUpdateDialogStr())
        			.show();
					return;
				}
        		
        		GuitarTunerControlData mGuitarTunerControlData = TurnConfig.getTunerData();
        		// The list position is stored directly as the static index, so it is visible to
        		// every user of GuitarTunerControlData. The adapter is refreshed so its rows are
        		// redrawn after the change.
        		GuitarTunerControlData.defaultIndex = position;
        		adapter.notifyDataSetChanged();
        		dismiss();
        		if (mModeChooseListener != null) {
        			// The tuner data is fetched only after defaultIndex has been written.
        			mModeChooseListener.onChooseTune(
        					mGuitarTunerControlData.getCurrenTunertData());
        		}
        		
        	}
        });
	}
	
	/**
	 * The null check lets dismiss() run safely even if build() was never called.
	 */
	public void dismiss() {
		
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	/**
	 * The listener is optional; both callbacks check it for null before use.
	 */
	TuneModeChooseListener mModeChooseListener;
	public void setTuneModeChooseListener(TuneModeChooseListener modeChooseListener) {
		mModeChooseListener = modeChooseListener;
	}
	
	public interface TuneModeChooseListener{
		public void onChooseTune(GuitarTunerControlData.TunerUnitEntity currenTunerData);
	}
}
