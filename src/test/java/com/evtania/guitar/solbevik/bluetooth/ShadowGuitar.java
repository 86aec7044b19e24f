package com.evtania.guitar.solbevik.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ListView;

import com.evtania.guitar.R;
import com.evtania.guitar.listener.BlueToothUsable;
import com.evtania.guitar.listener.impl.GuitartOldProtocol;
import com.evtania.guitar.ui.test.TestSearchDeviceActivity;
import com.evtania.play.guitar.TabViewBase;
import com.evtania.tuner.AppHost;
import com.evtania.util.GuitarConnector;

import de.greenrobot.event.EventBus;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Test side only: sets Robolectric's shadows up as the smart guitar (an adapter that is on, a GATT with
 * service FFE0 and characteristic FFE1 that records every packet written and can notify, a classic
 * socket, its sound in the microphone); as a test's @Rule it puts the app's Bluetooth and EQ singletons
 * back to a first start before and after the test, and gives the test its AppHost.
 */
public class ShadowGuitar extends ExternalResource {

	public static final String MAC = "00:11:22:33:44:55";
	public static final String NAME = "GEEK GUITAR";
	public static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
	public static final UUID CHARACTERISTIC = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");

	/** The host the test starts the app's screens with. */
	public AppHost host;
	public BluetoothAdapter adapter;
	public final List<byte[]> written = new ArrayList<>();
	public BluetoothGatt gatt;
	public BluetoothGattCharacteristic characteristic;

	@Override
	protected void before() throws Exception {
		resetApp();
		adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		host = new AppHost();
	}

	@Override
	protected void after() {
		try {
			resetApp();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The guitar shows up in the search screen's scan: a BLE scan result, or a classic ACTION_FOUND. */
	public BluetoothDevice appear(Activity search, boolean ble) {
		BluetoothDevice device = adapter.getRemoteDevice(MAC);
		shadowOf(device).setName(NAME);
		if (ble) {
			shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -40, new byte[0]);
		} else {
			search.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		}
		return device;
	}

	/** Taps the first row of the search screen's device list. */
	public static void tapFirst(Activity search) {
		ListView list = search.findViewById(R.id.listSearchDev);
		list.performItemClick(list.getChildAt(0), 0, 0);
	}

	/** What the app writes to the classic guitar's socket. */
	public static InputStream socketSink(BluetoothDevice device) throws Exception {
		return shadowOf(device.createRfcommSocketToServiceRecord(BlueToothUsable.GUITAR_UUID)).getOutputStreamSink();
	}

	/** Reads n bytes once they are written. */
	public static byte[] read(InputStream in, int n) throws Exception {
		for (int i = 0; i < 100 && in.available() < n; i++) {
			Thread.sleep(20);
		}
		assertTrue("bytes written: " + in.available(), in.available() >= n);
		byte[] b = new byte[n];
		assertEquals(n, in.read(b, 0, n));
		return b;
	}

	/**
	 * Connects the guitar from the search screen, started with the given scan method, and takes the
	 * reset frame of the connection: returns the socket's sink on classic, or null on BLE, where
	 * written holds what comes next.
	 */
	public InputStream connect(boolean ble, Integer answer) throws Exception {
		BlueToothControl.getInstance().setGuitarScanMethod(ble);
		Activity search = host.start(new Intent(RuntimeEnvironment.getApplication(), TestSearchDeviceActivity.class), Duration.ofMillis(300));
		BluetoothDevice device = appear(search, ble);
		host.run(Duration.ofMillis(200));
		tapFirst(search);
		InputStream sink = null;
		if (ble) {
			acceptGatt(device, answer);
			awaitWritten(answer == null ? 48 : 20);
			synchronized (written) {
				written.clear();
			}
		} else {
			sink = socketSink(device);
			read(sink, 48);
		}
		host.run(Duration.ofMillis(200));
		return sink;
	}

	/**
	 * Waits for the app's connectGatt (it runs on a worker thread), then accepts it as the guitar, which
	 * notifies the given value (e.g. 0xAA for a 2.0 guitar) or, with null, stays silent.
	 */
	public void acceptGatt(BluetoothDevice device, Integer answer) throws Exception {
		List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
		for (int i = 0; i < 100 && gatts.isEmpty(); i++) {
			Thread.sleep(20);
		}
		Thread.sleep(50); // the worker keeps the returned gatt in its field
		gatt = gatts.get(gatts.size() - 1);
		BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		characteristic = new BluetoothGattCharacteristic(CHARACTERISTIC,
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_WRITE);
		service.addCharacteristic(characteristic);
		shadowOf(gatt).addDiscoverableService(service);
		final BluetoothGattCallback app = shadowOf(gatt).getGattCallback();
		shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
				app.onConnectionStateChange(g, status, newState);
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt g, int status) {
				app.onServicesDiscovered(g, status);
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				synchronized (written) {
					written.add(c.getValue().clone());
				}
				app.onCharacteristicWrite(g, c, status);
			}

			@Override
			public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
				app.onCharacteristicChanged(g, c);
			}
		});
		shadowOf(gatt).notifyConnection(device.getAddress());
		if (answer != null) {
			characteristic.setValue(new byte[]{(byte) (int) answer});
			shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
		}
	}

	/**
	 * SystemClock.sleep off the main thread waits as on a device (Robolectric's returns at once), so the
	 * app's worker waits for the guitar's answer (@Config(shadows = ShadowGuitar.RealSleep.class)).
	 */
	@Implements(value = SystemClock.class, isInAndroidSdk = false)
	public static class RealSleep extends ShadowPausedSystemClock {
		@Implementation
		protected static void sleep(long millis) {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				ShadowPausedSystemClock.sleep(millis);
				return;
			}
			try {
				Thread.sleep(millis);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Waits until the app has written n bytes in all. */
	public byte[] awaitWritten(int n) throws Exception {
		for (int i = 0; i < 250 && writtenBytes().length < n; i++) {
			Thread.sleep(20);
		}
		return writtenBytes();
	}

	/** The guitar sounds a sine of the given frequency into the microphone, in real time (16-bit, 8 kHz). */
	public static void sound(final double hz) {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			private long sample;

			@Override
			public int readInByteArray(byte[] buffer, int offset, int size, boolean isBlocking) {
				for (int i = 0; i + 1 < size; i += 2, sample++) {
					short v = (short) (12000 * Math.sin(2 * Math.PI * hz * sample / 8000));
					buffer[offset + i] = (byte) v;
					buffer[offset + i + 1] = (byte) (v >> 8);
				}
				SystemClock.sleep(size * 1000L / 16000);
				return size;
			}
		});
	}

	/** Every packet written to the BLE guitar so far, joined. */
	public byte[] writtenBytes() {
		synchronized (written) {
			int n = 0;
			for (byte[] b : written) n += b.length;
			byte[] all = new byte[n];
			int at = 0;
			for (byte[] b : written) {
				System.arraycopy(b, 0, all, at, b.length);
				at += b.length;
			}
			return all;
		}
	}

	public static String hex(byte[] bytes) {
		return BlueToothUtil.bytesToHexString(bytes).replace(" ", "");
	}

	/** The app's Bluetooth, EQ and event bus singletons as at a first start, with no EQ timer or microphone running. */
	public static void resetApp() throws Exception {
		EQUtil eq = (EQUtil) get(EQUtil.class, "eqUtil");
		if (eq != null) {
			eq.setOpenEQ(false);
			eq.stopEQ();
			// the microphone thread ends at its next read; a new start before that would keep it going
			Thread.sleep(100);
		}
		set(EQUtil.class, "eqUtil", null);
		// a fresh bus: its main-thread poster stays stuck on a message of a looper Robolectric has reset
		set(EventBus.class, "defaultInstance", null);
		set(BlueToothControl.class, "blueToothControl", null);
		set(GuitarConnector.class, "mIsGuitarHasEverConnected", false);
		set(GuitarLampSender.class, "VIewPrev", "");
		GuitarConnector.mBleProtocolNew = false;
		TabViewBase.currentLight = -1; // the brightness is read again
		TabViewBase.nextLight = -1;
		BlueToothControl.isAuConnect = false;
		BlueToothControl.mIsAutoFiler = true;
		BlueToothControl.isRequestLocation = true;
		GuitartOldProtocol.PERIOD = 10 * 1000;
		GuitartOldProtocol.MAX_RETRY_TIME = 3;
	}

	private static Object get(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	private static void set(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
