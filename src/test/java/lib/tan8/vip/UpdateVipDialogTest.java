/*
 * Starts the tuner against the local ShopServer and checks the module switches. The "tools" switch
 * stays locked after its VIP check gets an answer the app cannot read, and the "default" switch
 * allows use. The upgrade dialog then leads to VipBuyWebActivity with the upgrade URL.
 */
package lib.tan8.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.evtania.tuner.AppHost;
import com.solbevik.lguitar.music.activity.tuner.Tuner_MainActivity;

import es.dmoral.prefs.Prefs;

import server.ShopServer;

import java.time.Duration;
import java.util.List;

import lib.tan8.R;
import lib.tan8.vip.switchp.Switch;
import lib.tan8.vip.util.VipConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateVipDialogTest {

	@Test
	public void toolsStayLockedWithoutVipDataAndTheDialogOpensTheStore() throws Exception {
		ShopServer.start();
		AppHost host = new AppHost();
		Activity tuner = host.start(new Intent(RuntimeEnvironment.getApplication(), Tuner_MainActivity.class),
				Duration.ofMillis(300));
		// Requests so far, so only those made after the switch is consulted are searched.
		int before = ShopServer.requests.size();

		// The other builds' switch: locked until the server's VIP data says otherwise.
		Switch tools = SwitchFactory.build("tools");
		assertFalse(tools.canUse(true));
		assertTrue(tools.canUse(false));
		// That look started the VIP check; its answer is nothing the app can read, so it stays locked.
		assertTrue(ShopServer.requests.toString(), host.runUntil(() -> ShopServer.requests
				.subList(before, ShopServer.requests.size()).toString().contains("m=getVipData"), Duration.ofSeconds(10)));
		// A non-empty ModulesVipCheckService pref marks the check as finished, so the locks below
		// are read after it.
		assertTrue(host.runUntil(() -> !Prefs.with(tuner).read("ModulesVipCheckService").isEmpty(), Duration.ofSeconds(5)));
		assertFalse(tools.canUse(true));
		// Nothing readable came back, so no VIP data was stored.
		assertNull(VipConfig.sModuleVipData);
		// The tuner build's switch leaves everything open.
		assertTrue(SwitchFactory.build("default").canUse(true));

		new UpdateVipDialog(tuner, tools.getUpdateDialogStr()).show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		List<String> texts = AppHost.texts(dialog.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains(tuner.getString(R.string.vip_puku_dialog_desc)));
		assertTrue(texts.toString(), texts.contains(tuner.getString(R.string.vip_puku_dialog_update)));

		// to_update closes the dialog and opens the store page.
		dialog.findViewById(R.id.to_update).performClick();
		host.run(Duration.ofMillis(300));
		assertFalse(dialog.isShowing());
		assertEquals(VipBuyWebActivity.class, host.foreground().getClass());
		// The store receives the upgrade URL through the URL extra.
		assertEquals(VipConfig.getUpdateVipWebUrl(), host.foreground().getIntent().getStringExtra(UpdateVipDialog.URL));
	}
}
