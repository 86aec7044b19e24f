/*
 * Shows a web page in an in-app WebView and turns some link navigations into native actions:
 * finishing with a success result, starting a purchase, or posting a banner event. getBodyView
 * reads the address and display extras from the launching Intent and builds the WebView, initData
 * configures and loads it, and the interceptor from getInterceptRules decides for each link
 * whether the WebView navigates. The lifecycle overrides pause, resume and tear down the WebView
 * in step with the activity.
 */
package com.evtania.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evtania.entity.BannerData;
import com.evtania.entity.BannerEventMessage;
import com.evtania.payment.util.PaymentRunnable;
import com.evtania.ui.base.BaseUIBTitleActivity;

import de.greenrobot.event.EventBus;

import lib.tan8.R;
import lib.tan8.entity.UserDetailInfo;
import lib.tan8.entity.UserInfo;
import lib.tan8.util.LibCrossedLogic;
import lib.tan8.util.VolleyUtil;

public class WebUrlActivity extends BaseUIBTitleActivity {


	protected WebView mWebView;
	private String url;
	private Button mBtnOpenInBrowser;
	public   LayoutInflater inflater;  
	protected RelativeLayout layoutBaseBottom;
	private MyWebChromeClient xwebchromeclient;
	public static final String ACTION_TIEZI			= "com.evtania.rh.tiezi";
	public int flag = 0;
	/**
	 * Cleared once a purchase starts, so onPause stops pausing the WebView for the rest of this
	 * activity's life; nothing here sets it back to true.
	 */
	protected boolean isPauseTimer = true;
	private boolean mIsDebug=true;

	@Override
	public View getBodyView() {
		inflater=LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.activity_base_finish_bottom, null);
		
		mTitle.switchToReturnMode();
		LinearLayout mlayoutBaseTop=(LinearLayout) view.findViewById(R.id.layoutBaseTop);
		layoutBaseBottom =  (RelativeLayout) view.findViewById(R.id.layoutBaseBottom);
		RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		//在浏览器中打开当前url
		mBtnOpenInBrowser= (Button) view.findViewById(R.id.btn_openInBrowser);
		if(mIsDebug){
			mBtnOpenInBrowser.setOnClickListener(this);
			mBtnOpenInBrowser.setBackgroundColor(0x7AB365);
		}
		url=this.getIntent().getStringExtra("url");
		// An absent or empty "url" extra falls back to a fixed address; this field keeps the start
		// address, since link navigation inside the WebView never updates it.
		if(TextUtils.isEmpty(url))
			url=mIsDebug?"http://www.sheetmusic.example/codeindex.php?d=app&c=yuepu&m=video&vid=XMTMwMjkxNjUxNg==":"http://www.sheetmusic.example";

		boolean fullScreen = this.getIntent().getBooleanExtra("fullScreen", false);
		if(fullScreen) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// Created in code to fill layoutBaseTop; initData and every lifecycle override below use
		// it.
		mWebView=new WebView(this);
		mlayoutBaseTop.addView(mWebView,layoutParams);
		return view;
	}
	@Override
	public void initData()
	{
		super.initData();
		// Needs mWebView and url from getBodyView. Both clients are attached before loadUrl, so
		// the first page's title and links already pass through them.
		setSettings(mWebView.getSettings());
		VolleyUtil.SetCookie2(url);
		xwebchromeclient = new MyWebChromeClient();		
		mWebView.setWebChromeClient(xwebchromeclient);
		mWebView.setWebViewClient(VolleyUtil.getWebViewClient(getInterceptRules()));
		mWebView.loadUrl(url);
	}
	@Override
	public void initWidget() {
		mTitle.switchToReturnMode();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch(v.getId()){
		case R.id.btn_openInBrowser:
			// Opens the start address held in the field, not the page the WebView currently shows,
			// in whatever app handles ACTION_VIEW.
			Uri uri = Uri.parse(url);      
			Intent it = new Intent(Intent.ACTION_VIEW, uri);      
			startActivity(it);
			break;
		}
	}

	private void setSettings(WebSettings settings) {
		settings.setJavaScriptEnabled(true);	
		settings.setPluginState(PluginState.ON);
		settings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		settings.setLoadWithOverviewMode(true);
		settings.setAppCacheEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
	}
	/**
	 * Moves the page's own full-screen view onto the window's decor view and back, and copies
	 * non-empty page titles into the title bar.
	 */
	public class MyWebChromeClient extends WebChromeClient {
		// The page's full-screen view while it shows, and how to tell the page it was left.
		private View mCustomView;
		private CustomViewCallback mCustomViewCallback;

		@Override  
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// Forces landscape, hides the WebView and lays the page's view over the whole window;
			// onHideCustomView undoes these steps in reverse order.
			WebUrlActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			mWebView.setVisibility(View.INVISIBLE);  
			mCustomView = view;
			mCustomViewCallback = callback;
			((ViewGroup) getWindow().getDecorView()).addView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}

		@Override  
		public void onHideCustomView() {
			((ViewGroup) getWindow().getDecorView()).removeView(mCustomView);
			mCustomView = null;
			// The page is told its full-screen view is gone only after the view has left the
			// window; then the WebView shows again and orientation is released.
			mCustomViewCallback.onCustomViewHidden();
			mWebView.setVisibility(View.VISIBLE);
			WebUrlActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			if(TextUtils.isEmpty(title))
				return;
			mTitle.setTitleDesc(title);
		}

		@Override
		public View getVideoLoadingProgressView() {

			if (xprogressvideo == null) {
				LayoutInflater inflater = LayoutInflater.from(WebUrlActivity.this);
				xprogressvideo = new ProgressBar(WebUrlActivity.this);
			}
			return xprogressvideo;
		}

		private View xprogressvideo;  
	}


	/**
	 * Result code given to the caller when a "backWebView=1" link finishes this activity after
	 * user info reloads.
	 */
	public static final int FLAG_PAY_SUCCESS = 0x55;

	public VolleyUtil.OverrideUrlLoadingCallback getInterceptRules()
	{
		// Tests the link against three substrings in order and acts on the first match; returning
		// true stops the WebView from navigating, false lets it load the link itself.
		VolleyUtil.OverrideUrlLoadingCallback mCb=new VolleyUtil.OverrideUrlLoadingCallback() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if(url.contains("backWebView=1"))
				{
					// A fully present cached user detail is marked VIP at once, before user info
					// is fetched again; success finishes with FLAG_PAY_SUCCESS, failure only shows
					// a toast and stays.
					UserInfo userInfo = LibCrossedLogic.getUserInfo();
					if(userInfo!=null&&userInfo.getData()!=null&&userInfo.getData().getResult()!=null)
					{
						UserDetailInfo userDetailInfo=userInfo.getData().getResult();
						userDetailInfo.setVip(1);
					}
					LibCrossedLogic.getUserInfoMessgeForLogin(false,WebUrlActivity.this, new LibCrossedLogic.LoginCallback() {
						
						@Override
						public void onLoginSucc(UserInfo userInfo) {
							setResult(FLAG_PAY_SUCCESS);
							WebUrlActivity.this.finish();
						}
						
						@Override
						public void onLoginFail() {
							Toast.makeText(WebUrlActivity.this, "支付失败", 0).show();
						}
					});
					
					
				} else if(url.contains("productid=")) {
					// Picks the first of the four ids found, tested in the order written, so a
					// link holding both the second and fourth id yields the second; with none
					// present proid is null.
					String proid = url.contains("tan8_vip_yn") ? "tan8_vip_yn" : (url
							.contains("tan8_vip_ym") ? "tan8_vip_ym"
									: (url.contains("tan8_vip_yj") ? "tan8_vip_yj"
											: (url.contains("tan8_vip_yd") ? "tan8_vip_yd" : null)));
					isPauseTimer = false;
					// Kept in a field so onActivityResult can forward results to it; runs on a new
					// thread, and success loads the address PaymentRunnable provides.
					runnable = new PaymentRunnable(proid, WebUrlActivity.this, new PaymentRunnable.PayCallback() {
						
						@Override
						public void onPaySuccess() {
							mWebView.loadUrl(PaymentRunnable.url_urlAfterPaySuccess);
						}
						
						@Override
						public void onPayFailed(String error) {
							Toast.makeText(WebUrlActivity.this, error, 0).show();
						}
					});
					new Thread(runnable).start();
				} else if(url.contains("appnotice_jump_event.php")) {
					goToPostDetailPage(url);
				} else {
					return false;
				}
				
				return true;
			};
		};
		
		return mCb;
	}

	protected PaymentRunnable runnable;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The blank page and stopLoading end page activity, and both clients are detached before
		// destroy so no callback reaches the finishing activity.
		mWebView.loadUrl("about:blank");
		mWebView.stopLoading();
		mWebView.setWebChromeClient(null);
		mWebView.setWebViewClient(null);
		mWebView.destroy();
		mWebView = null;
	}
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {	
		// Back walks the WebView's history first; only with no history left does the default
		// handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();			
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mWebView.onResume();
		// resumeTimers restarts JavaScript timers for every WebView in the process. The
		// "isLandscape" extra reapplies landscape on each resume unless already requested.
		mWebView.resumeTimers();
		if(getIntent().getBooleanExtra("isLandscape", false) && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(isPauseTimer)
			mWebView.onPause();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if(runnable != null)
			runnable.onActivityResult(requestCode, resultCode, intent);
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void finish() {
		// Strips every view from the decor view before finishing, including a full-screen page
		// view still attached there.
		ViewGroup view = (ViewGroup)getWindow().getDecorView();
		view.removeAllViews();

		super.finish();
	}

	private void goToPostDetailPage(String url) {
		// A link that yields no BannerData posts nothing; otherwise the event carries this
		// activity and the data on the default EventBus.
		BannerData data = BannerData.instanceBannerDataByUrl(url);
		if(data != null) {
			BannerEventMessage msg = new BannerEventMessage(this,data);
			EventBus.getDefault().post(msg);
		}
	}

}
