/*
 * Web page for buying VIP that intercepts every URL the page tries to load. A URL containing
 * "productid=" counts as a purchase. The product id is found by matching known ids or by splitting
 * the query, a statistics GET is sent, and a PaymentRunnable runs on a new thread; on success the
 * page reloads and the VIP check restarts. Any other URL goes to a PageEventHandler chosen by
 * substring, which may dial, open QQ, start login, mark the user VIP and close, or let the WebView
 * load the page. The login result comes back through onActivityResult and triggers a reload.
 */
package lib.tan8.vip;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evtania.activity.WebUrlActivity;
import com.evtania.payment.util.PaymentRunnable;

import lib.tan8.entity.UserDetailInfo;
import lib.tan8.entity.UserInfo;
import lib.tan8.global.TanApplication;
import lib.tan8.util.CommonConstant;
import lib.tan8.util.LibCrossedLogic;
import lib.tan8.util.TanDebug;
import lib.tan8.util.VolleyUtil;
import lib.tan8.vip.util.VipCheckCaller;
import lib.tan8.vip.util.VipConfig;

/**
 * Desc: 升级会员activity
 */
public class VipBuyWebActivity extends WebUrlActivity {

    /**
     * onActivityResult reloads only when this request code returns and the user is then logged in.
     */
    private static final int GO_TO_LOGIN_REQ_CODE   = 1205;
    /**
     * Reference to this activity for the anonymous classes below.
     */
    private              Activity activity          = this;


    @Override
    public void initData() {
        super.initData();
        // Replaces the WebView client with one that consults getInterceptRules for each URL load.
        mWebView.setWebViewClient(VolleyUtil.getWebViewClient(getInterceptRules()));
        mTitle.setFinishAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title's back action steps back through WebView history until the current
                // page is the upgrade URL itself, then closes the activity.
                if (!mWebView.getUrl().equals(VipConfig.getUpdateVipWebUrl())) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public VolleyUtil.OverrideUrlLoadingCallback getInterceptRules() {
        return new VolleyUtil.OverrideUrlLoadingCallback() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                // Purchase URLs always yield true; any other URL yields whatever its handler
                // returns, and only LOAD_URL returns false.
                boolean result = true;

                if (url.contains("productid=")) {
                    String product_Id = null;
                    // Known ids are matched as substrings in the order listed, and the first one
                    // present wins.
                    if (url.contains("tan8_vip_yn")) {
                        product_Id = "tan8_vip_yn";
                    } else if (url.contains("tan8_vip_ym")) {
                        product_Id = "tan8_vip_ym";
                    } else if (url.contains("tan8_vip_yj")) {
                        product_Id = "tan8_vip_yj";
                    } else if (url.contains("tan8_vip_yd")) {
                        product_Id = "tan8_vip_yd";
                    } else if (url.contains("tan8_vip_zu")) {
                        product_Id = "tan8_vip_zu";
                    } else {
                        // Fallback: takes the text after the first '?' and splits it on "=="; for
                        // "...?productid==abc" this gives "abc". If neither step finds an id,
                        // product_Id stays null.
                        try {
                            String[] split = url.split("\\?");
                            if (split != null && split.length > 1) {
                                String[] productIdMap = split[1].split("==");
                                if (productIdMap != null && productIdMap.length > 1) {
                                    product_Id = productIdMap[1];
                                }
                            }
                        } catch (Exception e) {
                            TanDebug.messageException(e);
                        }
                    }
                    {//统计网上购买的请求
                        // Adds one to the instrument index, so index 0 is sent as "1".
                        int intTypeFromString = CommonConstant.getIntTypeFromString(CommonConstant.getMusicType()) + 1;
                        String statisticUrl = String.format("http://www.vipmusic.example/codeindex.php?c=alipay&m=send_product_id&productid=%s&device_type=android&instrumentType=%s", product_Id, String.valueOf(intTypeFromString));
                        sendOrderStatistics(statisticUrl);
                    }

                    isPauseTimer = false;
                    // runnable is an inherited field, so a later purchase replaces the reference
                    // to an earlier one.
                    runnable = new PaymentRunnable(product_Id, activity, new PaymentRunnable.PayCallback() {
                        @Override
                        public void onPaySuccess() {
                            // Calls the parent's initData directly, so the client and title action
                            // set in this class's initData are not applied again.
                            VipBuyWebActivity.super.initData();
                            VipCheckCaller.startVipCheckService();
                        }

                        @Override
                        public void onPayFailed(String errorInfo) {
                            Toast.makeText(activity, errorInfo, Toast.LENGTH_SHORT).show();
                        }
                    });
                    new Thread(runnable).start();
                } else {
                    result = getPageHandlerByUrl(url).handleEvent(activity, url);
                }

                return result;

            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GO_TO_LOGIN_REQ_CODE) {
            if (LibCrossedLogic.isLogin()) {
                refresh();
            }
        }
    }

    /**
     * Fire-and-forget GET; both the response and any error are ignored.
     */
    private void sendOrderStatistics(String url) {
        RequestQueue mQueue = VolleyUtil.getQueue(this);
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        mQueue.add(request);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The back key walks WebView history first; the activity handles it only when no history
        // remains.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }


    /**
     * Reloads through the parent's initData only, the same way the payment success path does.
     */
    private void refresh() {
        super.initData();
    }

    /**
     * These constants are the substrings getPageHandlerByUrl looks for in a URL.
     */
    interface PageEventHandler {
        String OPEN_QQ    = "mqqwpa://im/chat";
        String OPEN_TEL   = "tel";
        String OPEN_LOGIN = "appnotice_jump_event.php";
        String BACK       = "backWebView=1";
        String FINISH     = "ios_login_result_true.php";

        boolean handleEvent(Activity a, String param);
    }

    /**
     * Every handler reports the URL as handled except LOAD_URL, which leaves it to the WebView.
     */
    enum HandlerImpl implements PageEventHandler {

        OPEN_QQ {
            @Override
            public boolean handleEvent(Activity a, String param) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(param));
                    a.startActivity(intent);
                } catch (Exception e) {
                    // Any failure to start the view intent, for example when no app handles the
                    // scheme, only shows a toast.
                    makeToast("QQ未安装");
                }
                return true;
            }
        },
        OPEN_TEL {
            @Override
            public boolean handleEvent(Activity a, String param) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(param));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                a.startActivity(intent);
                return true;
            }
        },
        OPEN_LOGIN {
            @Override
            public boolean handleEvent(Activity a, String param) {
                try {
                    // Uses an implicit action, so a missing target is caught and nothing happens;
                    // a login result returns with GO_TO_LOGIN_REQ_CODE.
                    a.startActivityForResult(new Intent("com.evtania.rh.login"), GO_TO_LOGIN_REQ_CODE);
                } catch (Exception e) {
                }
                return true;
            }
        },
        LOAD_URL {
            @Override
            public boolean handleEvent(Activity a, String param) {
                return false;
            }
        },
        BACK_VIEW {
            @Override
            public boolean handleEvent(Activity a, String param) {
                //先在本地把用户标记为vip，再重新拉取用户信息
                UserInfo info = LibCrossedLogic.getUserInfo();
                if (info != null && info.getData() != null && info.getData().getResult() != null) {
                    UserDetailInfo result = info.getData().getResult();
                    result.setVip(1);
                }
                LibCrossedLogic.getUserInfoMessgeForLogin(false, a, new LibCrossedLogic.LoginCallback() {
                    @Override
                    public void onLoginSucc(UserInfo info) {
                        // Result code 85 is the same number UpdateVipDialog uses as its request
                        // code.
                        a.setResult(85);
                        a.finish();
                    }

                    @Override
                    public void onLoginFail() {
                        makeToast("支付失败");
                    }
                });
                return true;
            }
        },
        FINISH {
            @Override
            public boolean handleEvent(Activity a, String param) {
                a.finish();
                return true;
            }
        };


    }

    /**
     * Uses the application context so the static enum handlers can call it without an activity.
     */
    private static void makeToast(String test) {
        Toast.makeText(TanApplication.getContext(), test, Toast.LENGTH_SHORT).show();
    }

    private PageEventHandler getPageHandlerByUrl(String param) {

        // Checks run in order and the first match wins, so a URL containing "backWebView=1" is
        // BACK_VIEW even if it also holds a login path. "tel:" must be a prefix, while the other
        // markers may appear anywhere.
        PageEventHandler result = param.contains(PageEventHandler.BACK) ?
                HandlerImpl.BACK_VIEW :
                param.startsWith(PageEventHandler.OPEN_TEL + ":") ?
                        HandlerImpl.OPEN_TEL :
                        param.contains(PageEventHandler.OPEN_QQ) ?
                                HandlerImpl.OPEN_QQ :
                                param.contains(PageEventHandler.OPEN_LOGIN) ?
                                        HandlerImpl.OPEN_LOGIN :
                                        param.contains(PageEventHandler.FINISH) ?
                                                HandlerImpl.FINISH :
                                                HandlerImpl.LOAD_URL;

        return result;
    }
}
