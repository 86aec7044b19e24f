package com.evtania.guitar.ui.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.evtania.entity.BLEVersionEvent;
import com.evtania.guitar.R;
import com.evtania.guitar.listener.BlueToothUsable;
import com.evtania.guitar.solbevik.bluetooth.DeviceMaintainer;
import com.evtania.guitar.solbevik.bluetooth.ShadowGuitar;
import com.evtania.tuner.AppHost;
import com.solbevik.lguitar.music.activity.tuner.Tuner_MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGuitar.RealSleep.class)
public class TestSearchDeviceActivityTest {

	private static final String MAC = "00:11:22:33:44:55";
	/** 2.0 reset frame: 0xFF, fret 0 of the six strings, trailer 11. */
	private static final String RESET_20 = "FF800000400000200000100000080000040000" + "03";

	/** 48-byte reset: next view all off (brightness 123), then fret 0 of every string (brightness 67). */
	private static final String RESET_48 = "0000007B0000007B0000007B0000007B0000007B0000007B"
			+ "800000438000004380000043800000438000004380000043";

	private AppHost host;

	@Before
	public void setUp() throws Exception {
		ShadowGuitar.resetApp();
		host = new AppHost();
	}

	@After
	public void tearDown() throws Exception {
		ShadowGuitar.resetApp();
	}

	@Test
	public void bleGuitarFoundConnectedToldTwoPointZeroAndReset() throws Exception {
		ShadowGuitar guitar = new ShadowGuitar();
		Activity tuner = host.start(new Intent(RuntimeEnvironment.getApplication(), Tuner_MainActivity.class), Duration.ofMillis(300));
		tuner.findViewById(R.id.rl_top_guitar_connect).performClick();
		host.run(Duration.ofMillis(200));
		Activity version = host.foreground();
		assertEquals(GuitarVersionPage.class, version.getClass());
		version.findViewById(R.id.tvNew).performClick();
		host.run(Duration.ofMillis(300));
		Activity search = host.foreground();
		assertEquals(TestSearchDeviceActivity.class, search.getClass());

		BluetoothDevice device = guitar.device(MAC, "GEEK GUITAR");
		shadowOf(guitar.adapter).getSingleLeScanCallback().onLeScan(device, -40, new byte[0]);
		host.run(Duration.ofMillis(200));
		ListView list = search.findViewById(R.id.listSearchDev);
		List<String> shown = AppHost.texts(list);
		assertTrue(shown.toString(), shown.contains("GEEK GUITAR") && shown.contains(MAC));

		list.performItemClick(list.getChildAt(0), 0, 0);
		guitar.acceptGatt(device, 0xAA);
		host.run(Duration.ofMillis(200));

		assertEquals(View.VISIBLE, search.findViewById(R.id.rl_connectchoose).getVisibility());
		assertTrue(version.isFinishing());
		assertEquals(RESET_20, ShadowGuitar.hex(guitar.writtenBytes()));
	}

	@Test
	public void classicGuitarConnectedOverTheSocketGets48ByteReset() throws Exception {
		ShadowGuitar guitar = new ShadowGuitar();
		Activity search = openSearch(R.id.tvOld);
		assertTrue(guitar.adapter.isDiscovering());

		BluetoothDevice device = guitar.device(MAC, "GEEK GUITAR");
		search.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		host.run(Duration.ofMillis(200));
		ListView list = search.findViewById(R.id.listSearchDev);
		assertTrue(AppHost.texts(list).contains(MAC));

		list.performItemClick(list.getChildAt(0), 0, 0);
		BluetoothSocket socket = device.createRfcommSocketToServiceRecord(BlueToothUsable.GUITAR_UUID);
		byte[] frame = read(shadowOf(socket).getOutputStreamSink(), 48);
		host.run(Duration.ofMillis(200));

		assertEquals(View.VISIBLE, search.findViewById(R.id.rl_connectchoose).getVisibility());
		assertEquals(RESET_48, ShadowGuitar.hex(frame));
		assertEquals(MAC, DeviceMaintainer.getLastConnectMac());
		assertFalse(DeviceMaintainer.getLastConnectMethodIsBle());
	}

	@Test
	public void silentBleGuitarGets48ByteResetAlsoAfterAnEarlierVisit() throws Exception {
		ShadowGuitar guitar = new ShadowGuitar();
		// first visit: back without connecting (leaving the screen resets the lights of no guitar)
		openSearch(R.id.tvNew).findViewById(R.id.imvBack).performClick();
		Activity search = openSearch(R.id.tvNew);

		BluetoothDevice device = guitar.device(MAC, "GEEK GUITAR");
		shadowOf(guitar.adapter).getSingleLeScanCallback().onLeScan(device, -40, new byte[0]);
		host.run(Duration.ofMillis(200));
		ListView list = search.findViewById(R.id.listSearchDev);
		list.performItemClick(list.getChildAt(0), 0, 0);
		guitar.acceptGatt(device, null);
		byte[] frame = guitar.awaitWritten(48);
		host.run(Duration.ofMillis(200));

		assertEquals(View.VISIBLE, search.findViewById(R.id.rl_connectchoose).getVisibility());
		assertEquals(RESET_48, ShadowGuitar.hex(frame));
		assertEquals(BLEVersionEvent.BLE_48BIT, DeviceMaintainer.getLastConnectMethod());
	}

	/** Opens the model page and picks a model (R.id.tvNew or R.id.tvOld): the search screen starts scanning. */
	private Activity openSearch(int model) throws Exception {
		Activity version = host.start(new Intent(RuntimeEnvironment.getApplication(), GuitarVersionPage.class), Duration.ofMillis(100));
		version.findViewById(model).performClick();
		host.run(Duration.ofMillis(300));
		return host.foreground();
	}

	private static byte[] read(InputStream in, int n) throws Exception {
		for (int i = 0; i < 100 && in.available() < n; i++) {
			Thread.sleep(20);
		}
		assertTrue("bytes written: " + in.available(), in.available() >= n);
		byte[] b = new byte[n];
		assertEquals(n, in.read(b, 0, n));
		return b;
	}
}
