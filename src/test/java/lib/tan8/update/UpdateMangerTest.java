/*
 * Checks UpdateManger.checkVersion against the local ShopServer, whose static newestVersion
 * decides the answer. A newer version brings an alert whose Download button hands a request to the
 * DownloadManager, while the same version brings only a toast. The @After resets newestVersion
 * because a static value would outlast the test.
 */
package lib.tan8.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.evtania.activity.WebUrlActivity;
import com.evtania.tuner.AppHost;

import server.ShopServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateMangerTest {

	@After
	public void noNewerVersion() {
		ShopServer.newestVersion = "1.0";
	}

	@Test
	public void newerVersionOffersTheDownloadAndTheLatestSaysSo() throws Exception {
		ShopServer.start();
		ShopServer.newestVersion = "1.1";
		AppHost host = new AppHost();
		Activity caller = host.start(new Intent(RuntimeEnvironment.getApplication(), WebUrlActivity.class), Duration.ofMillis(200));

		new UpdateManger(caller).checkVersion(true);
		// The check answers asynchronously, so the host runs for up to 10 s until the alert
		// exists.
		assertTrue(host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, Duration.ofSeconds(10)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// the manifest's version is asked about
		assertTrue(ShopServer.requests.toString(), ShopServer.requests.toString().contains("m=version_update_check&version=1.0&"));
		assertEquals("Version 1.1", shadowOf(dialog).getTitle().toString());
		assertEquals("What is new in 1.1", shadowOf(dialog).getMessage().toString());
		assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		assertEquals("Download", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the click's download request reach the shadowed DownloadManager.
		host.run(Duration.ofMillis(100));
		ShadowDownloadManager downloads = shadowOf((DownloadManager) caller.getSystemService(Context.DOWNLOAD_SERVICE));
		assertEquals(1, downloads.getRequestCount());
		DownloadManager.Request request = downloads.getRequest(0);
		assertEquals("http://update.example/tuner-1.1.apk", shadowOf(request).getUri().toString());
		assertEquals("tuner", shadowOf(request).getTitle().toString());

		ShopServer.newestVersion = "1.0";
		new UpdateManger(caller).checkVersion(true);
		// Once the server's newest version equals the installed 1.0, only the already-latest toast
		// appears.
		assertTrue(host.runUntil(() -> "当前为最新版本".equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(10)));
	}
}
