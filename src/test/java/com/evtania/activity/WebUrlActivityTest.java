/*
 * Robolectric tests that start WebUrlActivity through AppHost with a "url" extra and drive its
 * WebView through the shadow's chrome and view clients. They cover full-screen video, the title
 * and cookies, the open-in-browser button, back through page history, and a shop link that opens a
 * payment-channel chooser. Each test builds its own AppHost and gives the start 300 ms.
 */
package com.evtania.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.evtania.tuner.AppHost;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import server.ShopServer;

import java.time.Duration;
import java.util.Collections;

import lib.tan8.R;
import lib.tan8.util.VolleyUtil;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebUrlActivityTest {

	/**
	 * Serves as both the page loaded and the cookie's URL.
	 */
	private static final String URL = "http://www.musicapp.example/guitar-m";

	/**
	 * Relies on the WebView being the first child of layoutBaseTop.
	 */
	static WebView webView(Activity activity) {
		return (WebView) ((LinearLayout) activity.findViewById(R.id.layoutBaseTop)).getChildAt(0);
	}

	@Test
	public void aFullScreenVideoShowsOverThePageAndLeavesItAsItWas() throws Exception {
		AppHost host = new AppHost();
		Activity page = host.start(new Intent(RuntimeEnvironment.getApplication(), WebUrlActivity.class).putExtra("url", URL),
				Duration.ofMillis(300));
		WebView web = webView(page);
		View video = new View(page);
		boolean[] left = {false};
		// The callback flips left[0], so the test can see that the page was told the custom view
		// ended.
		shadowOf(web).getWebChromeClient().onShowCustomView(video, () -> left[0] = true);
		assertTrue(video.isAttachedToWindow());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());

		// Hiding must undo every step of showing: video detached, callback run, WebView visible
		// again, orientation back to unspecified.
		shadowOf(web).getWebChromeClient().onHideCustomView();
		assertFalse(video.isAttachedToWindow());
		assertTrue(left[0]);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, page.getRequestedOrientation());
	}

	@Test
	public void opensTheUrlWithItsTitleCookiesBrowserAndHistory() throws Exception {
		AppHost host = new AppHost();
		// A cookie the app kept from an earlier visit, loaded as the app starts.
		new SharedPrefsCookiePersistor(RuntimeEnvironment.getApplication()).saveAll(
				Collections.singletonList(Cookie.parse(HttpUrl.get(URL), "uid=7; Max-Age=3600")));
		// The cookie is saved before the client is set up, because the test expects it to reach
		// the WebView's CookieManager at start.
		VolleyUtil.initClientWithCookieStore(RuntimeEnvironment.getApplication());
		Activity page = host.start(new Intent(RuntimeEnvironment.getApplication(), WebUrlActivity.class)
				.putExtra("url", URL).putExtra("title", "Smart guitar"), Duration.ofMillis(300));
		WebView web = webView(page);
		assertEquals(URL, shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertTrue(AppHost.texts(page.getWindow().getDecorView()).contains("Smart guitar"));
		// CookieManager returns only the name=value pair, not Max-Age.
		assertEquals("uid=7", CookieManager.getInstance().getCookie(URL));

		// The page's own title replaces the given one.
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Guitar help");
		assertTrue(AppHost.texts(page.getWindow().getDecorView()).contains("Guitar help"));

		page.findViewById(R.id.btn_openInBrowser).performClick();
		// The button starts an ACTION_VIEW intent for the same URL, which the shadow application
		// records instead of opening a browser.
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(URL, browser.getDataString());

		// A plain link is the page's to load; back then walks the page history before leaving.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, URL + "/lesson"));
		// Two history entries let the first back go back one page instead of closing the activity.
		shadowOf(web).pushEntryToHistory(URL);
		shadowOf(web).pushEntryToHistory(URL + "/lesson");
		pressBack(page);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(page.isFinishing());
		// With one entry left, the second back finishes the activity.
		pressBack(page);
		assertTrue(page.isFinishing());
	}

	private static void pressBack(Activity activity) {
		// Both down and up are sent, because Activity handles the back key on key-up.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void productLinkOpensTheChannelChooserAndCancelEndsThePurchase() throws Exception {
		// The request count is read after the server starts and before the link, so the last
		// assert sees only requests made by this purchase.
		ShopServer.start();
		AppHost host = new AppHost();
		Activity page = host.start(new Intent(RuntimeEnvironment.getApplication(), WebUrlActivity.class)
				.putExtra("url", URL), Duration.ofMillis(300));
		WebView web = webView(page);
		int before = ShopServer.requests.size();

		// The shop link is intercepted (true) and the chooser opens asynchronously, so runUntil
		// waits up to 5 s for a showing dialog.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"https://www.music-shop.example/codeindex.php?c=alipay&productid=tan8_vip_ym"));
		assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(),
				Duration.ofSeconds(5)));
		Dialog chooser = ShadowDialog.getLatestDialog();
		assertTrue(AppHost.texts(chooser.getWindow().getDecorView()).contains(page.getString(R.string.pay_wechat)));

		// Cancel must close the chooser and show the cancel toast without sending any order
		// request to ShopServer.
		chooser.findViewById(R.id.btn_cancel).performClick();
		assertTrue(host.runUntil(() -> "您已经取消了本次购买 感谢关照".equals(ShadowToast.getTextOfLatestToast()),
				Duration.ofSeconds(5)));
		assertFalse(chooser.isShowing());
		// No order was asked for.
		assertEquals(before, ShopServer.requests.size());
	}
}
