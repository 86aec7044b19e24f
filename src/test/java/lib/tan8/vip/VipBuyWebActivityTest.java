/*
 * Opens VipBuyWebActivity on the upgrade page with the local ShopServer, then drives its
 * WebViewClient directly by calling shouldOverrideUrlLoading with chosen links instead of loading
 * pages. A purchase runs from the product link through the payment sheet and WXPayEntryActivity
 * back to the store. Whether the store then asks the server for the payment status depends on the
 * payment entry's static paid flag, and ShopServer.paid decides that answer. Both flags are reset
 * after each test.
 */
package lib.tan8.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.evtania.tuner.AppHost;
import com.evtania.tuner.wxapi.WXPayEntryActivity;

import server.ShopServer;

import java.time.Duration;

import lib.tan8.R;
import lib.tan8.vip.util.VipConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VipBuyWebActivityTest {

	private static final String PRODUCT = "https://www.music-shop.example/codeindex.php?c=alipay&productid=tan8_vip_yn";
	private static final String FAILED = "本次购买失败 感谢关照";

	private AppHost host;
	private Activity store;
	private WebView web;
	/**
	 * Count of server requests made before the test, so asked looks only at the test's own.
	 */
	private int before;

	@Before
	public void openTheStore() throws Exception {
		ShopServer.start();
		host = new AppHost();
		store = host.start(new Intent(RuntimeEnvironment.getApplication(), VipBuyWebActivity.class)
				.putExtra(UpdateVipDialog.URL, VipConfig.getUpdateVipWebUrl()), Duration.ofMillis(300));
		// The store's WebView is the first child of layoutBaseTop.
		web = (WebView) ((LinearLayout) store.findViewById(R.id.layoutBaseTop)).getChildAt(0);
		before = ShopServer.requests.size();
	}

	@After
	public void unpaid() {
		WXPayEntryActivity.paid = false;
		ShopServer.paid = false;
	}

	/** Clicks the product link, picks WeChat, and returns from the payment entry to the store. */
	private void buy() throws Exception {
		// True means the activity took the product link instead of letting the WebView load it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PRODUCT));
		assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(),
				Duration.ofSeconds(5)));
		ShadowDialog.getLatestDialog().findViewById(R.id.wechatButton).performClick();
		assertTrue(host.runUntil(() -> host.foreground() instanceof WXPayEntryActivity, Duration.ofSeconds(10)));
		// back must return to the very store activity that started the purchase.
		assertEquals(store, host.back());
	}

	private boolean asked(String what) {
		// Substring match over the requests made since openTheStore.
		for (String request : ShopServer.requests.subList(before, ShopServer.requests.size())) {
			if (request.contains(what)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void productLinkRunsToTheUnpaidAnswer() throws Exception {
		buy();
		assertTrue(host.runUntil(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(5)));
		assertTrue(asked("m=send_product_id&productid=tan8_vip_yn"));
		assertTrue(asked("POST https://www.music-shop.example/codeindex.php?c=alipay&m=ping_pay_android&instrumentType=2 ")); // the guitar
		assertTrue(asked("channel=wx"));
		assertTrue(asked("product_id=tan8_vip_yn"));
		// The payment entry said unpaid, so the status is not asked.
		assertFalse(asked("m=payment_success"));
		assertFalse(store.isFinishing());
	}

	@Test
	public void statusPollDecidesAfterThePaymentEntry() throws Exception {
		// The payment entry reports paid while the server still says unpaid, so the status poll
		// runs and the purchase still fails.
		WXPayEntryActivity.paid = true;
		buy();
		assertTrue(host.runUntil(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(5)));
		assertTrue(asked("m=payment_success&billid="));

		// Paid on both sides: the store page is loaded again and the VIP data fetched again.
		ShopServer.paid = true;
		// Leaving the start page makes the later reload of the upgrade URL visible.
		web.loadUrl(VipConfig.getUpdateVipWebUrl() + "&page=2");
		buy();
		assertTrue(host.runUntil(() -> asked("m=getVipData"), Duration.ofSeconds(10)));
		assertEquals(VipConfig.getUpdateVipWebUrl(), shadowOf(web).getLastLoadedUrl());
		// A paid order shows no failure toast.
		assertNotEquals(FAILED, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pageLinksDialOpenQqSignInFinishOrLoad() throws Exception {
		WebViewClient client = shadowOf(web).getWebViewClient();
		// A tel: link is handed to the dialer.
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:4000000000"));
		assertEquals(Intent.ACTION_DIAL, shadowOf(store).getNextStartedActivity().getAction());
		assertTrue(client.shouldOverrideUrlLoading(web, "mqqwpa://im/chat?chat_type=wpa&uin=1"));
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=1", shadowOf(store).getNextStartedActivity().getDataString());
		assertTrue(client.shouldOverrideUrlLoading(web, "https://www.music-shop.example/appnotice_jump_event.php"));
		// The sign-in link starts the login screen for a result.
		assertEquals("com.evtania.rh.login", shadowOf(store).getNextStartedActivityForResult().intent.getAction());
		// Not signed in: the VIP mark cannot be fetched back.
		assertTrue(client.shouldOverrideUrlLoading(web, "https://www.music-shop.example/x?backWebView=1"));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		// False: the WebView loads ordinary shop pages itself.
		assertFalse(client.shouldOverrideUrlLoading(web, "https://www.music-shop.example/codeindex.php?c=vip"));
		// "tel" inside a word is no phone link
		assertFalse(client.shouldOverrideUrlLoading(web, "https://www.music-shop.example/hotel/vip.html"));
		assertFalse(store.isFinishing());
		// The sign-in success page finishes the store.
		assertTrue(client.shouldOverrideUrlLoading(web, "https://www.music-shop.example/ios_login_result_true.php"));
		assertTrue(store.isFinishing());
	}
}
