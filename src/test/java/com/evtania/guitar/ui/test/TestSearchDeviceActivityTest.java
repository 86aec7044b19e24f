/*
 * Drives the guitar search-and-connect flow under Robolectric through a ShadowGuitar rule that
 * holds the AppHost, the Bluetooth adapter and the fake device, and compares the bytes the app
 * writes against the frames defined at the top. Most tests reach the search screen through
 * openSearch by picking a model, make a device appear, tap it, and then let the rule accept a GATT
 * or socket connection. The other tests cover the end of a scan period and its notice dialog, the
 * prompts to switch Bluetooth on and grant location, the hand-off to the light show, and the
 * panel's disconnect and forget actions. Written bytes accumulate across a test, so expected hex
 * strings are compared whole or by their ending.
 */
package com.evtania.guitar.ui.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;

import com.evtania.entity.BLEVersionEvent;
import com.evtania.guitar.R;
import com.evtania.guitar.listener.BlueToothUsable;
import com.evtania.guitar.solbevik.bluetooth.BlueToothControl;
import com.evtania.guitar.solbevik.bluetooth.DeviceMaintainer;
import com.evtania.guitar.solbevik.bluetooth.ShadowGuitar;
import com.evtania.tuner.AppHost;
import com.evtania.util.GuitarConnector;
import com.evtania.util.SPUtil;
import com.solbevik.lguitar.music.activity.tuner.Tuner_MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGuitar.RealSleep.class)
public class TestSearchDeviceActivityTest {

	/** 2.0 reset frame: 0xFF, fret 0 of the six strings, trailer 11. */
	private static final String RESET_20 = "FF800000400000200000100000080000040000" + "03";
	/** 48-byte reset: next view all off (brightness 123), then fret 0 of every string (brightness 67). */
	private static final String RESET_48 = "0000007B0000007B0000007B0000007B0000007B0000007B"
			+ "800000438000004380000043800000438000004380000043";

	/**
	 * Same length, leading byte and trailer as RESET_20, but with every field between them zero;
	 * both the panel's all-off and a disconnect produce it.
	 */
	private static final String ALL_OFF_20 = "FF000000000000000000000000000000000000" + "03";

	/**
	 * JUnit needs a rule field to be public; a new test instance is made for each test, so each
	 * test gets its own rule, host and adapter.
	 */
	@Rule
	public final ShadowGuitar guitar = new ShadowGuitar();

	@Test
	public void bleGuitarFoundConnectedToldTwoPointZeroAndReset() throws Exception {
		// Here the flow starts from the tuner: its connect button opens the model page, and
		// picking a model on that page opens the search screen.
		Activity tuner = guitar.host.start(new Intent(RuntimeEnvironment.getApplication(), Tuner_MainActivity.class), Duration.ofMillis(300));
		tuner.findViewById(R.id.rl_top_guitar_connect).performClick();
		guitar.host.run(Duration.ofMillis(200));
		Activity version = guitar.host.foreground();
		assertEquals(GuitarVersionPage.class, version.getClass());
		version.findViewById(R.id.tvNew).performClick();
		guitar.host.run(Duration.ofMillis(300));
		Activity search = guitar.host.foreground();
		assertEquals(TestSearchDeviceActivity.class, search.getClass());

		// The second argument sets the kind of device: true for the BLE path tested here, false in
		// the classic-socket tests.
		BluetoothDevice device = guitar.appear(search, true);
		guitar.host.run(Duration.ofMillis(200));
		List<String> shown = AppHost.texts(search.findViewById(R.id.listSearchDev));
		assertTrue(shown.toString(), shown.contains(ShadowGuitar.NAME) && shown.contains(ShadowGuitar.MAC));

		ShadowGuitar.tapFirst(search);
		// With 0xAA passed here the app settles on the 2.0 frame below; with null, in the
		// silent-guitar test, it sends the 48-byte frame instead.
		guitar.acceptGatt(device, 0xAA);
		guitar.host.run(Duration.ofMillis(200));

		assertEquals(View.VISIBLE, search.findViewById(R.id.rl_connectchoose).getVisibility());
		// A successful connection also finishes the model page that was left behind the search
		// screen.
		assertTrue(version.isFinishing());
		// Exact equality means the reset frame is the only thing written since connecting.
		assertEquals(RESET_20, ShadowGuitar.hex(guitar.writtenBytes()));
	}

	@Test
	public void classicGuitarConnectedOverTheSocketGets48ByteReset() throws Exception {
		Activity search = openSearch(R.id.tvOld);
		// The classic model starts adapter discovery as soon as the search screen opens.
		assertTrue(guitar.adapter.isDiscovering());

		BluetoothDevice device = guitar.appear(search, false);
		guitar.host.run(Duration.ofMillis(200));
		assertTrue(AppHost.texts(search.findViewById(R.id.listSearchDev)).contains(ShadowGuitar.MAC));

		ShadowGuitar.tapFirst(search);
		// The classic path writes over an RFCOMM socket rather than through GATT, so the frame is
		// taken from the device's socket sink, and it is read before the looper runs.
		byte[] frame = ShadowGuitar.read(ShadowGuitar.socketSink(device), 48);
		guitar.host.run(Duration.ofMillis(200));

		assertEquals(View.VISIBLE, search.findViewById(R.id.rl_connectchoose).getVisibility());
		assertEquals(RESET_48, ShadowGuitar.hex(frame));
		// A classic connection is remembered: its MAC, and a method flag that is not BLE.
		assertEquals(ShadowGuitar.MAC, DeviceMaintainer.getLastConnectMac());
		assertFalse(DeviceMaintainer.getLastConnectMethodIsBle());
	}

	@Test
	public void classicScanEndsAfterItsPeriodAndARefusedConnectionScansAgain() throws Exception {
		Activity search = openSearch(R.id.tvOld);
		// Ten seconds outlasts the classic scan period, so discovery has stopped and the notice
		// dialog is showing.
		guitar.host.run(Duration.ofSeconds(10));
		assertFalse(guitar.adapter.isDiscovering());
		// The dialog button with this text restarts discovery.
		click(ShadowDialog.getLatestDialog(), "继续扫描");
		guitar.host.run(Duration.ofMillis(200));
		assertTrue(guitar.adapter.isDiscovering());

		BluetoothDevice device = guitar.appear(search, false);
		guitar.host.run(Duration.ofMillis(200));
		// Robolectric's one socket, closed: every attempt fails
		device.createRfcommSocketToServiceRecord(BlueToothUsable.GUITAR_UUID).close();
		ShadowGuitar.tapFirst(search);
		// A wall-clock sleep comes before the looper run, so the failed attempt has finished
		// before its outcome is handled.
		Thread.sleep(300);
		guitar.host.run(Duration.ofMillis(200));

		// After the failure the control is unusable, the scan layout is back, the waiting layout
		// is hidden and discovery is running again.
		assertFalse(BlueToothControl.isBluetoothControlUsable());
		assertEquals(View.VISIBLE, search.findViewById(R.id.layout_scanf).getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.rl_waitToConnect).getVisibility());
		assertTrue(guitar.adapter.isDiscovering());
	}

	@Test
	public void theNoGuitarNoticeLeftWithBackScansOnAndComesAgain() throws Exception {
		openSearch(R.id.tvOld);
		guitar.host.run(Duration.ofSeconds(10));
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		// Dismissing the notice with back carries on scanning, the same as the button in the
		// previous test.
		notice.onBackPressed();
		guitar.host.run(Duration.ofMillis(200));
		assertTrue(guitar.adapter.isDiscovering());

		guitar.host.run(Duration.ofSeconds(10));
		// Reference inequality shows that the second period opened a new dialog rather than
		// showing the old one again.
		assertTrue(ShadowDialog.getLatestDialog() != notice && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void silentBleGuitarGets48ByteResetAlsoAfterAnEarlierVisit() throws Exception {
		// first visit: back without connecting (leaving the screen resets the lights of no guitar)
		openSearch(R.id.tvNew).findViewById(R.id.imvBack).performClick();
		// The second visit has to reach the same 48-byte frame, so nothing left over from the
		// first visit may decide the version.
		Activity search = openSearch(R.id.tvNew);

		BluetoothDevice device = guitar.appear(search, true);
		guitar.host.run(Duration.ofMillis(200));
		ShadowGuitar.tapFirst(search);
		guitar.acceptGatt(device, null);
		// With no version answer the frame is only written later, so this waits until 48 bytes
		// have been written.
		byte[] frame = guitar.awaitWritten(48);
		guitar.host.run(Duration.ofMillis(200));

		assertEquals(View.VISIBLE, search.findViewById(R.id.rl_connectchoose).getVisibility());
		assertEquals(RESET_48, ShadowGuitar.hex(frame));
		assertEquals(BLEVersionEvent.BLE_48BIT, DeviceMaintainer.getLastConnectMethod());
	}

	@Test
	public void lightShowChoiceSendsTheMicrophoneToTheGuitar() throws Exception {
		// connect sets up a connected BLE guitar answered with 0xAA and leaves the search screen
		// in front.
		guitar.connect(true, 0xAA);
		Activity search = guitar.host.foreground();
		ShadowGuitar.sound(250);

		// Choosing the light show finishes the search screen; the microphone input from sound(250)
		// keeps lighting the guitar after that.
		search.findViewById(R.id.imvConnectState2).performClick();
		guitar.host.run(Duration.ofMillis(400));
		assertTrue(search.isFinishing());

		// 250 Hz lights fret 14 of the six strings
		String frame = "FF00020000010000008000004000002000001003";
		// Frames keep being written after the screen has closed, so this polls for up to 100 × 20
		// ms = 2 s until the expected frame appears anywhere in the written bytes.
		for (int i = 0; i < 100 && !ShadowGuitar.hex(guitar.writtenBytes()).contains(frame); i++) {
			Thread.sleep(20);
		}
		assertTrue(ShadowGuitar.hex(guitar.writtenBytes()), ShadowGuitar.hex(guitar.writtenBytes()).contains(frame));
	}

	@Test
	public void asksToSwitchBluetoothOnAndForLocationThenScans() throws Exception {
		// Bluetooth starts off, and the BLE scan method is chosen before the screen starts, which
		// the LE scan-callback checks below rely on.
		shadowOf(guitar.adapter).setEnabled(false);
		BlueToothControl.getInstance().setGuitarScanMethod(true);
		Activity search = guitar.host.start(new Intent(RuntimeEnvironment.getApplication(), TestSearchDeviceActivity.class), Duration.ZERO);
		// the system asks to switch Bluetooth on, in front of the screen
		Intent enable = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
		// Pausing the screen mimics the system's enable request coming to the front; no LE scan
		// may start while Bluetooth is off.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(search);
		guitar.host.run(Duration.ofMillis(300));
		assertTrue(shadowOf(guitar.adapter).getLeScanCallbacks().isEmpty());

		shadowOf(guitar.adapter).setEnabled(true);
		// The adapter is switched on before RESULT_OK is delivered and the screen resumes, as
		// happens when the user accepts the system prompt.
		shadowOf(search).receiveResult(enable, Activity.RESULT_OK, null);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(search);
		// The app's own dialog comes before the system permission request, and its button with
		// this text goes on to ask.
		click(ShadowDialog.getLatestDialog(), "允许请求");
		// the system's permission question (granted already)
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The started permission activity was taken off the queue above, so the next check of
		// started activities sees nothing from this step.
		guitar.host.run(Duration.ofMillis(200));

		assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION,
				shadowOf(search).getLastRequestedPermission().requestedPermissions[0]);
		// Exactly one LE scan callback shows that scanning started once, and only after Bluetooth
		// was enabled.
		assertEquals(1, shadowOf(guitar.adapter).getLeScanCallbacks().size());
		assertEquals(View.VISIBLE, search.findViewById(R.id.layout_scanf).getVisibility());
		// the location question is not asked again
		assertFalse(SPUtil.getBoolean("isRequestLocation", true));
	}

	@Test
	public void panelSwitchesLightsDisconnectsAndForgetsTheGuitar() throws Exception {
		guitar.connect(true, 0xAA);
		Activity search = guitar.host.foreground();

		// Both panel actions write at once, with no looper run between them, so the written bytes
		// are their two frames joined in click order.
		search.findViewById(R.id.tv_alloff).performClick();
		search.findViewById(R.id.tv_reset).performClick();
		assertEquals(ALL_OFF_20 + RESET_20, ShadowGuitar.hex(guitar.writtenBytes()));

		search.findViewById(R.id.ll_disconnect).performClick();
		guitar.host.run(Duration.ofMillis(200));
		// Disconnecting writes all-off as its last frame and then closes the GATT connection.
		assertTrue(ShadowGuitar.hex(guitar.writtenBytes()).endsWith(ALL_OFF_20));
		assertFalse(shadowOf(guitar.gatt).isConnected());
		assertFalse(BlueToothControl.isBluetoothControlUsable());
		assertEquals(View.VISIBLE, search.findViewById(R.id.layout_scanf).getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.rl_connectchoose).getVisibility());

		// The config button opens a panel whose ll_reset entry forgets the guitar and finishes the
		// search screen.
		search.findViewById(R.id.iv_config).performClick();
		guitar.host.run(Duration.ofMillis(500));
		search.findViewById(R.id.ll_reset).performClick();
		guitar.host.run(Duration.ofMillis(500));
		assertTrue(search.isFinishing());
		// forgotten: connecting starts again from the model page
		GuitarConnector.goToGuitarConnector(search);
		assertEquals(GuitarVersionPage.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	private static void click(Dialog dialog, String text) {
		ArrayList<View> found = new ArrayList<>();
		// findViewsWithText matches views whose text contains the given text, ignoring case, and
		// the first match is clicked; with no match, get(0) throws IndexOutOfBoundsException.
		dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	/** Opens the model page and picks a model (R.id.tvNew or R.id.tvOld): the search screen starts scanning. */
	private Activity openSearch(int model) throws Exception {
		// The model page is started directly, skipping the tuner, and 300 ms after the pick the
		// search screen is in front.
		Activity version = guitar.host.start(new Intent(RuntimeEnvironment.getApplication(), GuitarVersionPage.class), Duration.ofMillis(100));
		version.findViewById(model).performClick();
		guitar.host.run(Duration.ofMillis(300));
		return guitar.host.foreground();
	}
}
