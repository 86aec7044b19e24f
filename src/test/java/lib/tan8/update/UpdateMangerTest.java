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
	public void noAnswer() {
		ShopServer.answers.clear();
	}

	@Test
	public void newerVersionOffersTheDownloadAndTheLatestSaysSo() throws Exception {
		ShopServer.start();
		ShopServer.answers.put("version_update_check", "{\"data\":{\"show_update\":\"1\","
				+ "\"url\":\"http://update.example/tuner.apk\",\"titletxt\":\"Version 2\",\"info\":\"A faster tuner\","
				+ "\"leftbtntxt\":\"Later\",\"rightbtntxt\":\"Update\",\"app\":\"tuner\"}}");
		AppHost host = new AppHost();
		Activity caller = host.start(new Intent(RuntimeEnvironment.getApplication(), WebUrlActivity.class), Duration.ofMillis(200));

		new UpdateManger(caller).checkVersion(true);
		assertTrue(host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, Duration.ofSeconds(10)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Version 2", shadowOf(dialog).getTitle().toString());
		assertEquals("A faster tuner", shadowOf(dialog).getMessage().toString());
		assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(Duration.ofMillis(100));
		ShadowDownloadManager downloads = shadowOf((DownloadManager) caller.getSystemService(Context.DOWNLOAD_SERVICE));
		assertEquals(1, downloads.getRequestCount());
		DownloadManager.Request request = downloads.getRequest(0);
		assertEquals("http://update.example/tuner.apk", shadowOf(request).getUri().toString());
		assertEquals("tuner", shadowOf(request).getTitle().toString());

		ShopServer.answers.put("version_update_check", "{\"data\":{\"show_update\":\"0\",\"url\":\"\"}}");
		new UpdateManger(caller).checkVersion(true);
		assertTrue(host.runUntil(() -> "当前为最新版本".equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(10)));
	}
}
