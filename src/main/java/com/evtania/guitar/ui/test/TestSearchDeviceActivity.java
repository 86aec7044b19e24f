/*
 * Drives the search for a Bluetooth guitar and the connection to it, and hosts a settings panel
 * that slides up from the bottom to tune scan and retry values. Progress arrives in two ways:
 * BlueToothControl calls the BlueToothScanner methods directly, and it also posts events that
 * onMessageEvent routes to the same handlers. Each handler switches which of three areas is
 * visible: the scanning layout (spinning icon, red dots and device list), the waiting-to-connect
 * panel, or the connected EQ choice panel. Fields hold the permission state, the single no-device
 * dialog and the panel animations. The activity registers with the scanner on resume until a
 * permission callback has run, tells it on every pause, and unregisters on destroy.
 */
package com.evtania.guitar.ui.test;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.evtania.activity.WebUrlActivity;
import com.evtania.entity.OnConnectPipBroken;
import com.evtania.entity.OnFailConnect;
import com.evtania.entity.OnPermissionDisallowedEvent;
import com.evtania.entity.OnStartToScanDeviceEvent;
import com.evtania.entity.OnSuccessEvent;
import com.evtania.entity.ToastEvent;
import com.evtania.guitar.R;
import com.evtania.guitar.adpter.BTDeviceAdapter;
import com.evtania.guitar.listener.BlueToothScanner;
import com.evtania.guitar.listener.impl.GuitartOldProtocol;
import com.evtania.guitar.solbevik.bluetooth.BlueToothControl;
import com.evtania.guitar.solbevik.bluetooth.EQUtil;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.TuneListenerDelegate;
import com.evtania.ui.base.BSActivity;
import com.evtania.util.GuitarConnector;
import com.evtania.util.Logger;
import com.evtania.util.SPUtil;
import com.zcw.togglebutton.ToggleButton;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.Random;

import lib.tan8.util.ConfigUtil;
import lib.tan8.util.LibCrossedLogic;

/**
 * Serves as its own scanner callback and device-list click listener; the tune-listener hook is
 * left empty.
 */
public class TestSearchDeviceActivity extends BSActivity implements
		AdapterView.OnItemClickListener, BlueToothScanner,
		TuneListenerDelegate {
	/**
	 * Used only by Log.w calls, which run only while BlueToothControl.isLog is true.
	 */
	private String tag = TestSearchDeviceActivity.class.getSimpleName();
	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void onPermissionAllowed() {
		// Setting the flag first keeps later onResume calls from registering with the scanner
		// again.
		misPermissionHasRequested = true;

		// An already usable control skips the search: EQ is started and the connected panel is
		// shown directly. Otherwise the scanning layout is reset for a new search.
		if (BlueToothControl.isBluetoothControlUsable()) {
			EQUtil.instance().startEQ();
			setStateConnected();
		} else {
			onStartToScanDevices();
		}
	}

	/**
	 * Also sets the permission flag, so onResume stops registering. The confirm button asks
	 * BlueToothControl to request the permission again for this activity, and the cancel button
	 * closes the screen.
	 */
	public void onPermissionDisallowed() {
		misPermissionHasRequested = true;
		new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
				.setTitleText("温馨提示")
				.setContentText("亲 您已经拒绝了乐音坊的蓝牙使用权限，吉他无法正常连接")
				.setCancelText("退出连接")
				.setConfirmText("重新请求")
				.setConfirmClickListener(
						new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								BlueToothControl.getInstance()
										.requestBluetoothPermission(
												TestSearchDeviceActivity.this);
								sDialog.cancel();
							}
						}).showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						finish();
						sDialog.cancel();
					}
				}).show();
	}

	/**
	 * Same two-button layout as the permission dialog. Confirm hands control back to
	 * BlueToothControl.reScan, and cancel closes the screen.
	 */
	public void onConnectPipBroken() {
		new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
				.setTitleText("温馨提示")
				.setContentText("亲 吉他连接已断开")
				.setCancelText("我知道了")
				.setConfirmText("重新连接")
				.setConfirmClickListener(
						new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								BlueToothControl.getInstance().reScan();
								sDialog.cancel();
							}
						}).showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						finish();
						sDialog.cancel();
					}
				}).show();
	}

	/**
	 * Each call builds a new untyped dialog, so several quick calls show several dialogs.
	 */
	public void showMsg(String title, String content) {

		SweetAlertDialog sdialog = new SweetAlertDialog(this);
		sdialog.setTitleText(title).setContentText(content).show();

	}

	/**
	 * initAnim runs first because stopAnim does nothing while mb_operatingAnim is null. That is
	 * the case when this is reached from onPermissionAllowed before any scan has started.
	 */
	public void setStateConnected() {
		initAnim();

		if (BlueToothControl.isLog)
			Log.w(tag, "setStateConnected");

		stopAnim();

		mb_layoutScanf.setVisibility(View.GONE);
		mb_layoutConnectStateChoose.setVisibility(View.VISIBLE);

		// Exactly one indicator ends up visible: the second while EQ is open, the first otherwise.
		// widgetClick keeps the same pairing when the user switches.
		if (EQUtil.instance().isOpenEQ()) {
			mb_imvConnectStateChoose1.setVisibility(View.GONE);
			mb_imvConnectStateChoose2.setVisibility(View.VISIBLE);
		} else {
			mb_imvConnectStateChoose2.setVisibility(View.GONE);
			mb_imvConnectStateChoose1.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Called right after connectToDevice in onItemClick. The panel is hidden again by
	 * onStartToScanDevices, onSuccessConnect or onFailConnect.
	 */
	@Override
	public void onConnecting() {
		mb_layoutScanf.setVisibility(View.GONE);
		mRl_waitToConnect.setVisibility(View.VISIBLE);
	}

	/**
	 * False until onPermissionAllowed or onPermissionDisallowed runs. It is never reset, so once
	 * set it stays set for the life of this activity.
	 */
	private boolean misPermissionHasRequested = false;

	@Override
	public boolean isPermissionHasRequested() {
		return misPermissionHasRequested;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registration is repeated on every resume until a permission callback has run. After
		// that, onResume no longer registers.
		if (!isPermissionHasRequested()) {
			BlueToothControl.getInstance().registerToScanner(this);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (BlueToothControl.isLog) {
			Log.w(tag, "onPaused");
		}
		// The pause notice is sent on every pause, whatever the permission flag says.
		BlueToothControl.getInstance().setScannerOnPause();
	}

	@Override
	protected void onDestroy() {
		// Drops pending messages and nulls the handler, so getHandler returns null from here on.
		// Unregistering and stopping the spin happen before super.onDestroy.
		if (mb_handler != null) {
			mb_handler.removeCallbacksAndMessages(null);
			mb_handler = null;
		}

		BlueToothControl.getInstance().unRegisterToScanner(this);

		stopAnim();
		super.onDestroy();

	}

	/**
	 * Holds only the no-device dialog.
	 */
	private SweetAlertDialog mSweetAlertDialog;

	/**
	 * Puts the log toggle on and the filter toggle off, then rescans. With isHideSetPannel true,
	 * it first runs the mask's click handling so the settings panel slides away.
	 */
	private void disableFilterAndRescan(boolean isHideSetPannel) {
		mToggle_log.toggleOn();

		mToggle_filter.toggleOff();
		if (isHideSetPannel)
			onClick(mv_mask);
		BlueToothControl.getInstance().reScan();
	}

	@Override
	public void notifyUserReSwitchOnBlueTooth() {

		// mSweetAlertDialog being non-null means the dialog is already showing, so repeated
		// notifications do not stack dialogs. Both buttons, the back key and a tap outside set it
		// back to null, so a later notification can show it again.
		if (mSweetAlertDialog == null) {
			// Scanning is stopped while the dialog is up. Every way out restarts it: reScan for
			// the cancel button, back or an outside tap, and disableFilterAndRescan for confirm.
			BlueToothControl.getInstance().stopScan();

			mSweetAlertDialog = new SweetAlertDialog(this,
					SweetAlertDialog.WARNING_TYPE)
					.setTitleText("温馨提示")
					.setContentText(
							"亲 没有扫描到任何设备，请检查吉他的电源是否已经打开")
					.setCancelText("继续扫描")
					.setConfirmText("继续扫描没有效果")
					.setConfirmClickListener(
							new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sDialog) {
									// Passes false so the settings panel, if open, stays where it
									// is.
									disableFilterAndRescan(false);
									sDialog.cancel();
									mSweetAlertDialog = null;

								}
							});

			// Back or a tap outside cancels it as the cancel button does: scanning goes on. The
			// buttons have already cleared the field when their own cancel arrives here.
			mSweetAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (mSweetAlertDialog != null) {
						BlueToothControl.getInstance().reScan();
						mSweetAlertDialog = null;
					}
				}
			});
			mSweetAlertDialog
					.showCancelButton(true)
					.setCancelClickListener(
							new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sDialog) {
									BlueToothControl.getInstance().reScan();
									sDialog.cancel();
									mSweetAlertDialog = null;

									// Records the click time in the log.
									Logger.w(
											"notify",
											"click:"
													+ System.currentTimeMillis());
								}
							}).show();
		}

	}

	/**
	 * Has no custom handling; it is only handed out through getHandler. The no-argument Handler
	 * binds to the looper of the thread that constructs the activity.
	 */
	private Handler mb_handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
		}
	};
	private RelativeLayout mb_layoutScanf;
	private RelativeLayout mb_layoutScanfCircle;
	private View mLl_reset;

	/**
	 * The row position is passed unchanged. The adapter's order must therefore match the order in
	 * which the control indexes its devices; onDeviceFound fills the adapter from the list the
	 * control passes in.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		BlueToothControl.getInstance().connectToDevice(position);
		onConnecting();
	}

	private BTDeviceAdapter mBtDeviceAdapter;
	private RelativeLayout mb_layoutConnectStateChoose;

	private ImageView mb_imvConnectStateChoose1;
	private ImageView mb_imvConnectStateChoose2;
	private ImageView mb_imvScan;
	private ListView mlv;

	protected TextView tv_guitart_version;

	/**
	 * Loads a fresh rotate animation on each call. The linear interpolator makes the spin run at a
	 * constant speed with no ease-in or ease-out.
	 */
	private void initAnim() {
		mb_operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate);
		LinearInterpolator lin = new LinearInterpolator();
		mb_operatingAnim.setInterpolator(lin);
	}

	private Animation mb_operatingAnim;

	/**
	 * Clearing first makes a restart begin from the start. Nothing runs before initAnim has set
	 * mb_operatingAnim.
	 */
	private void startAnim() {
		if (mb_operatingAnim != null) {
			mb_imvScan.clearAnimation();
			mb_imvScan.startAnimation(mb_operatingAnim);
		}
	}

	private void stopAnim() {
		if (mb_operatingAnim != null) {
			mb_imvScan.clearAnimation();
		}
	}

	/**
	 * Bottom-right corner of the scan circle in screen coordinates, filled by getCircleLocation.
	 */
	private int mb_CirEndX, mb_CirEndY;

	/**
	 * Adds the circle's screen position to its measured size. Example: at (100, 300), measuring
	 * 600 by 600, it gives an end of (700, 900). UNSPECIFIED specs measure the size the view asks
	 * for, not the size the parent gave it.
	 */
	private void getCircleLocation() {
		ImageView imvScanfCircle = (ImageView) findViewById(R.id.imvScanfCircle);
		int[] location = new int[2];
		imvScanfCircle.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		imvScanfCircle.measure(w, h);
		int width = imvScanfCircle.getMeasuredWidth();
		int height = imvScanfCircle.getMeasuredHeight();

		mb_CirEndX = x + width;
		mb_CirEndY = y + height;
	}

	/**
	 * Adds one dot for each onDeviceFound call. Dots pile up until onStartToScanDevices removes
	 * all views from the circle layout.
	 */
	private void addPointView() {

		getCircleLocation();

		ImageView imvPoint = new ImageView(this);
		imvPoint.setImageResource(R.drawable.ic_point_red);

		Random random = new Random();

		// Keeps each dot in the middle third of each axis. With an end X of 700, the bound is 233,
		// so x falls in 233 to 465. nextInt needs a positive bound, so both end coordinates must
		// be at least 3. The values are used as margins inside mb_layoutScanfCircle.
		int x = random.nextInt(mb_CirEndX / 3) + mb_CirEndX / 3;
		int y = random.nextInt(mb_CirEndY / 3) + mb_CirEndY / 3;

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Fixed size of 30 by 30 pixels, replacing the WRAP_CONTENT passed to the constructor.
		layoutParams.width = 30;
		layoutParams.height = 30;

		layoutParams.setMargins(x, y, 0, 0);
		mb_layoutScanfCircle.addView(imvPoint, layoutParams);

	}

	/**
	 * Returns the screen to a clean scan: wait and choice panels hidden, scan layout shown, icon
	 * spinning, old dots and list entries cleared.
	 */
	public void onStartToScanDevices() {
		initAnim();
		mRl_waitToConnect.setVisibility(View.GONE);
		startAnim();

		mb_layoutConnectStateChoose.setVisibility(View.GONE);
		mb_layoutScanf.setVisibility(View.VISIBLE);

		mb_layoutScanfCircle.removeAllViews();
		mBtDeviceAdapter.setList(null);

	}

	/**
	 * Each call replaces the adapter's contents with the full list passed in and adds one more
	 * dot.
	 */
	@Override
	public void onDeviceFound(ArrayList<BluetoothDevice> devicesList,
			BluetoothDevice device, boolean isDeviceGeekGuitar) {
		if (BlueToothControl.isLog)
			Log.w(tag, "onDeviceFound");

		if (BlueToothControl.isLog) {
			Log.w(tag, "showDevices");
		}
		addPointView();
		mBtDeviceAdapter.setList(devicesList);
		mBtDeviceAdapter.notifyDataSetChanged();
	}

	/**
	 * Reached from OnSuccessEvent; it leaves the waiting panel for the connected choice panel.
	 */
	public void onSuccessConnect() {
		mRl_waitToConnect.setVisibility(View.GONE);
		setStateConnected();
	}

	/**
	 * The order matters: scanning stops and the device list is reset before the UI is cleared, and
	 * only then does a new scan start. The new search therefore begins with an empty list and no
	 * old dots.
	 */
	@Override
	public void onFailConnect() {
		mRl_waitToConnect.setVisibility(View.GONE);
		BlueToothControl.getInstance().stopScan();
		BlueToothControl.getInstance().resetDeviceList();
		onStartToScanDevices();
		BlueToothControl.getInstance().startToScanDevices();
	}

	/**
	 * Returns null once onDestroy has run.
	 */
	@Override
	public Handler getHandler() {
		return mb_handler;
	}

	/**
	 * BlueToothControl sees every result before the base class does.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		BlueToothControl.getInstance().onActivityResult(requestCode,
				resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void tuneListenerPitchChange() {

	}

	/**
	 * Sets sensor portrait before inflating the layout.
	 */
	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

		setContentView(R.layout.activity_searchdevice);
	}

	/**
	 * Slide animations last 200 ms and keep their end state (fillAfter). Visibility of the panel
	 * and mask is changed in the animation listeners set in widgetClick.
	 */
	@Override
	public void initData() {

		mBtDeviceAdapter = new BTDeviceAdapter(this);

		mSlideInFromBottomAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slide_in_from_bottom_ptf);
		mSlideOutToBottomAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slide_out_to_bottom_ptf);

		mSlideInFromBottomAnimation.setDuration(200);
		mSlideInFromBottomAnimation.setFillAfter(true);
		mSlideOutToBottomAnimation.setFillAfter(true);
		mSlideOutToBottomAnimation.setDuration(200);

		tv_notice = (TextView) findViewById(R.id.tv_notice);
		findViewById(R.id.v_guitar_detail).setOnClickListener(this);
		findViewById(R.id.tv_bugreport).setOnClickListener(this);
		findViewById(R.id.iv_title).setOnClickListener(this);

		// Both "all off" views send the same command; the two reset views below also share one
		// command.
		findViewById(R.id.tv_alloff).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						BlueToothControl.getInstance().sendAllLedOff();
					}
				});
		findViewById(R.id.tv_alloff2).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						BlueToothControl.getInstance().sendAllLedOff();
					}
				});
		findViewById(R.id.tv_reset).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						BlueToothControl.getInstance().sendResetLeds();

					}
				});
		findViewById(R.id.tv_reset2).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						BlueToothControl.getInstance().sendResetLeds();

					}
				});

		// reconnect
		mRl_waitToConnect = findViewById(R.id.rl_waitToConnect);
		View btn_reconnect = findViewById(R.id.btn_reconnect);
		btn_reconnect.setOnClickListener(this);
		mtv_waitToConnect = (TextView) findViewById(R.id.tv_waitToConnect);

		mb_imvScan = (ImageView) findViewById(R.id.imvScan);
		mb_layoutScanf = (RelativeLayout) findViewById(R.id.layout_scanf);
		mb_layoutScanfCircle = (RelativeLayout) findViewById(R.id.layoutScanfCircle);
		mlv = (ListView) findViewById(R.id.listSearchDev);
		mlv.setOnItemClickListener(this);
		mlv.setAdapter(mBtDeviceAdapter);

		mb_layoutConnectStateChoose = (RelativeLayout) findViewById(R.id.rl_connectchoose);
		mb_imvConnectStateChoose1 = (ImageView) findViewById(R.id.imvConnectStateChoose1);
		mb_imvConnectStateChoose2 = (ImageView) findViewById(R.id.imvConnectStateChoose2);
		findViewById(R.id.imvConnectState1).setOnClickListener(this);
		findViewById(R.id.imvConnectState2).setOnClickListener(this);

		findViewById(R.id.ll_disconnect).setOnClickListener(this);
		findViewById(R.id.btn_lbe).setOnClickListener(this);

		findViewById(R.id.imvBack).setOnClickListener(this);
		findViewById(R.id.iv_notice).setOnClickListener(this);
		findViewById(R.id.iv_config).setOnClickListener(this);

		tv_guitart_version = (TextView) findViewById(R.id.tv_guitart_version);

		mb_imvScan.setOnClickListener(this);

		mv_mask = findViewById(R.id.v_mask);
		mll_setting = findViewById(R.id.ll_setting);

		mTv_scan_time = ((TextView) findViewById(R.id.tv_scan_time));
		mTv_connect_time = ((TextView) findViewById(R.id.tv_connect_time));

		mBtn_scan_time_dec = ((Button) findViewById(R.id.btn_scan_time_dec));
		mBtn_scan_time_add = ((Button) findViewById(R.id.btn_scan_time_add));
		mBtn_connect_dec = ((Button) findViewById(R.id.btn_connect_dec));
		mBtn_connect_add = ((Button) findViewById(R.id.btn_connect_add));

		mToggle_filter = ((ToggleButton) findViewById(R.id.toggle_filter));
		mToggle_log = ((ToggleButton) findViewById(R.id.toggle_log));

		mToggle_location = ((ToggleButton) findViewById(R.id.toggle_location));

		mLl_reset = findViewById(R.id.ll_reset);

		mBtn_scan_time_dec.setOnClickListener(this);
		mBtn_scan_time_add.setOnClickListener(this);
		mBtn_connect_dec.setOnClickListener(this);
		mBtn_connect_add.setOnClickListener(this);
		mv_mask.setOnClickListener(this);
		mLl_reset.setOnClickListener(this);

		// Shows PERIOD in whole seconds by integer division: 10000 shows "10", and 10500 also
		// shows "10".
		mTv_scan_time.setText(GuitartOldProtocol.PERIOD / 1000 + "");
		mTv_connect_time.setText(GuitartOldProtocol.MAX_RETRY_TIME + "");

		// showLocationPermission
		View location = findViewById(R.id.ll_location);
		// Runtime permissions start at API 23 (M), so the location row appears only from that
		// version on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			location.setVisibility(View.VISIBLE);
		} else
			location.setVisibility(View.GONE);

		// Toggles are set from the current static flags before their listeners are attached.
		toggle(BlueToothControl.isRequestLocation, mToggle_location);
		toggle(BlueToothControl.isLog, mToggle_log);
		toggle(BlueToothControl.mIsAutoFiler, mToggle_filter);

		mToggle_filter
				.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
					@Override
					public void onToggle(boolean on) {

						// Writes only on a real change, updating the static flag and persisting it
						// under the same name.
						if (BlueToothControl.mIsAutoFiler != on) {
							BlueToothControl.mIsAutoFiler = on;
							SPUtil.putBoolean("mIsAutoFiler", on);
						}
					}
				});
		mToggle_log.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				if (BlueToothControl.isLog != on) {
					BlueToothControl.isLog = on;
					SPUtil.putBoolean("isLog", on);
				}
			}
		});

		mTvbrand = (TextView) findViewById(R.id.tvbrand);
		// Yellow when the control uses the BLE scan method, white otherwise.
		mTvbrand.setTextColor(getResources().getColor(
				BlueToothControl.getInstance().isScanMethodBle() ? R.color.yellow
						: R.color.white));
	}

	private TextView mTvbrand;

	/**
	 * Uses setToggleOn and setToggleOff to match a button to a flag.
	 */
	public void toggle(boolean isOn, ToggleButton btn) {
		if (isOn) {
			btn.setToggleOn();
		} else {
			btn.setToggleOff();
		}
	}

	@Override
	public void initWidget() {

	}

	private View mRl_waitToConnect;
	private TextView mtv_waitToConnect;

	private View mll_setting, mv_mask;
	private TextView mTv_scan_time;
	private TextView mTv_connect_time;
	private Button mBtn_scan_time_dec, mBtn_scan_time_add;
	private Button mBtn_connect_dec, mBtn_connect_add;
	private TextView tv_notice;

	private ToggleButton mToggle_filter, mToggle_log, mToggle_location;

	/**
	 * Dispatches on the clicked view's id; ids that match no branch do nothing.
	 */
	@Override
	public void widgetClick(View v) {
		int id = v.getId();

		// EQ off: the open and send flags are cleared and the LEDs reset before the indicator
		// changes. A one-off Handler then calls finish after 300 ms.
		if (id == R.id.imvConnectState1) {
			EQUtil.instance().setOpenEQ(false);
			EQUtil.instance().setSendEQ(false);
			BlueToothControl.getInstance().sendResetLeds();
			mb_imvConnectStateChoose2.setVisibility(View.GONE);
			mb_imvConnectStateChoose1.setVisibility(View.VISIBLE);
			// 稍作延迟再关闭页面
			Handler handler = new Handler() {
				@Override
				public void handleMessage(android.os.Message msg) {

					finish();
					super.handleMessage(msg);
				}

			};
			Message message = Message.obtain();
			handler.sendMessageDelayed(message, 300);

		} else if (id == R.id.imvConnectState2) {
			// EQ on: both flags are set before startEQ runs, then the screen closes after the same
			// 300 ms delay.
			EQUtil.instance().setOpenEQ(true);
			EQUtil.instance().setSendEQ(true);
			EQUtil.instance().startEQ();

			mb_imvConnectStateChoose1.setVisibility(View.GONE);
			mb_imvConnectStateChoose2.setVisibility(View.VISIBLE);

			// 稍作延迟再关闭页面
			Handler handler = new Handler() {
				@Override
				public void handleMessage(android.os.Message msg) {
					finish();
					super.handleMessage(msg);
				}

			};
			Message message = Message.obtain();
			handler.sendMessageDelayed(message, 300);
		} else if (id == R.id.ll_disconnect) {
			// The disconnect row and the reconnect button both hand off to disConnectAndRescan.
			BlueToothControl.getInstance().disConnectAndRescan();
		} else if (id == R.id.btn_reconnect) {
			BlueToothControl.getInstance().disConnectAndRescan();
		} else if (id == R.id.imvScan) {
			BlueToothControl.getInstance().reScan();
		} else if (id == R.id.btn_lbe) {
		} else if (id == R.id.v_guitar_detail) {
			Intent intent = new Intent(this, WebUrlActivity.class);
			intent.putExtra("url", "http://www.musicapp.example/guitar-m");
			startActivity(intent);

		} else if (id == R.id.imvBack) {
			finish();
		} else if (id == R.id.iv_notice) {
			Intent intent = new Intent(this, WebUrlActivity.class);
			String url = ConfigUtil.getString("guitar", "connect_help_url", "http://www.musicapp.example/codeindex.php?d=app&c=common&m=bluetooth");
			intent.putExtra("url", url);
			startActivity(intent);

		} else if (id == R.id.iv_config) {
			if (mMViewConfig == null) {
				mMViewConfig = findViewById(R.id.iv_config);
			}

			// Slides in only while the panel is hidden. The mask and panel become visible when the
			// animation starts, so the panel is seen as it moves.
			if (mll_setting.getVisibility() != View.VISIBLE) {
				mSlideInFromBottomAnimation
						.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
								mv_mask.setVisibility(View.VISIBLE);
								mll_setting.setVisibility(View.VISIBLE);
							}

							@Override
							public void onAnimationEnd(Animation animation) {

							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}
						});
				mll_setting.startAnimation(mSlideInFromBottomAnimation);
			}
		} else if (id == R.id.btn_scan_time_dec) {
			// Floor of 0: from 1000 one press reaches 0, and further presses leave it there.
			// Adding has no upper limit.
			if (GuitartOldProtocol.PERIOD - 1000 >= 0)
				GuitartOldProtocol.PERIOD -= 1000;
			mTv_scan_time.setText(GuitartOldProtocol.PERIOD / 1000 + "");
		} else if (id == R.id.btn_scan_time_add) {
			GuitartOldProtocol.PERIOD += 1000;
			mTv_scan_time.setText(GuitartOldProtocol.PERIOD / 1000 + "");
		} else if (id == R.id.btn_connect_dec) {
			// Same floor of 0 for the retry count, with no upper limit on adding.
			if (GuitartOldProtocol.MAX_RETRY_TIME - 1 >= 0)
				GuitartOldProtocol.MAX_RETRY_TIME -= 1;
			mTv_connect_time.setText(GuitartOldProtocol.MAX_RETRY_TIME + "");
		} else if (id == R.id.btn_connect_add) {
			GuitartOldProtocol.MAX_RETRY_TIME += 1;
			mTv_connect_time.setText(GuitartOldProtocol.MAX_RETRY_TIME + "");

		} else if (id == R.id.tv_bugreport) {
			// Only the failure callback acts: it turns filtering off, logging on, hides the
			// settings panel and rescans.
			LibCrossedLogic.notifyToJoinToBugreport(this,
					"亲 请关闭\"是否自动屏蔽非GEEK GUITAR的蓝牙设备\" ，再打开\"是否写入连接日志到本地\"打开，\n重新扫描试试。",
					new LibCrossedLogic.Callback() {
						@Override
						public void onSuccess() {

						}

						@Override
						public void onFail() {
							disableFilterAndRescan(true);

						}
					}, "已经重试没有效果", "帮我重试");
		} else if (id == R.id.v_mask) {
			// Sliding out only when the panel is shown. Panel and mask are hidden at the end of
			// the animation, so taps on the mask still land while it runs.
			if (mll_setting.getVisibility() == View.VISIBLE) {
				mSlideOutToBottomAnimation
						.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								mll_setting.setVisibility(View.GONE);
								mv_mask.setVisibility(View.GONE);
							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}
						});
				mll_setting.startAnimation(mSlideOutToBottomAnimation);
			}
		} else if (id == R.id.ll_reset) {
			// The binding is cleared and the message shown in every case. The screen closes only
			// if the panel was visible, after its slide-out ends; otherwise the activity stays
			// open.
			GuitarConnector.resetConnected();

			showMsg("解除绑定成功");
			if (mll_setting.getVisibility() == View.VISIBLE) {
				mSlideOutToBottomAnimation
						.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								mll_setting.setVisibility(View.GONE);
								mv_mask.setVisibility(View.GONE);
								finish();
							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}
						});
				mll_setting.startAnimation(mSlideOutToBottomAnimation);
			}

		}
	}

	private Animation mSlideInFromBottomAnimation;
	private Animation mSlideOutToBottomAnimation;
	private View mMViewConfig;

	/**
	 * Handlers touch views, so delivery is on the main thread. Events of any other type are
	 * ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MainThread)
	@Override
	public void onMessageEvent(Object event) {
		if (event instanceof OnStartToScanDeviceEvent) {
			onStartToScanDevices();
		} else if (event instanceof OnSuccessEvent) {

			onSuccessConnect();
		} else if (event instanceof ToastEvent) {
			showMsg(((ToastEvent) event).msg);
		} else if (event instanceof OnPermissionDisallowedEvent) {
			onPermissionDisallowed();
		} else if (event instanceof OnFailConnect) {
			onFailConnect();
		} else if (event instanceof OnConnectPipBroken) {
			onConnectPipBroken();
		}
	}

}
