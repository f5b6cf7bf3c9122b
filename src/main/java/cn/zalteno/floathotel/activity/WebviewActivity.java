/*
 * Hosts a WebView for the page named by the "webUrl" extra, resolved through
 * HttpManager.serverUrl, and exposes this activity to page scripts as "android". Links on the same
 * host as that resolved URL stay in the view and others open in an external viewer. Page loads
 * drive the loading dialog, and the page title becomes the toolbar title. Scripts can call
 * upgradeByMoney, which opens StoreMoneyActivity with the amount, or upgradeByPoint, which posts a
 * level upgrade; both send a user with no cached "user_info" to LoginActivity instead. A
 * successful upgrade chains autoLogin, which refreshes the cached user entity from its token, and
 * then getUserMessage, which refreshes the cached user info.
 */
package cn.zalteno.floathotel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.zalteno.floathotel.R;
import cn.zalteno.floathotel.constants.Api;
import cn.zalteno.floathotel.entity.UserEntityResponse;
import cn.zalteno.floathotel.entity.UserInfoResponse;
import cn.zalteno.floathotel.entity.response.Response;
import cn.zalteno.floathotel.manager.HttpManager;
import cn.zalteno.floathotel.manager.PreferenceManager;
import cn.zalteno.floathotel.utils.JsonUtil;
import cn.zalteno.floathotel.utils.StringUtil;

import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class WebviewActivity extends BaseActivity{
    /**
     * Stays null when the activity starts without extras; it is used both for the first load and
     * as the reference host for link handling.
     */
    private String webUrl;
    PreferenceManager preferenceManager;
    private WebView webview;
    /**
     * Filled only by autoLogin from the cached "user_entity" JSON, and used there to read the
     * stored token.
     */
    private UserEntityResponse userEntityResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        tbGetButtonLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initView();
    }

    private void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            webUrl = bundle.getString("webUrl");
        }
        preferenceManager = new PreferenceManager(WebviewActivity.this);
        webview = (WebView) findViewById(R.id.webview);
        WebSettings settings = webview.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        // Script support is required for pages to call the @JavascriptInterface methods of this
        // activity.
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setGeolocationEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBuiltInZoomControls(false);
        // DOM storage lets the loaded pages use localStorage and sessionStorage.
        settings.setDomStorageEnabled(true);
        webview.getSettings().getUserAgentString();

        // Public methods of this activity marked @JavascriptInterface become callable from page
        // scripts as android.methodName(...); on Android 4.2 and later only annotated methods are
        // exposed.
        webview.addJavascriptInterface(this, "android");
        webview.loadUrl(HttpManager.serverUrl(webUrl));
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // only the app's own host gets the "android" bridge; other pages open outside
                if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(HttpManager.serverUrl(webUrl)).getHost())) {
                    view.loadUrl(url);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                // Returning true in both branches tells the WebView that the navigation is handled
                // here, so it never loads the URL by itself.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Each page finish dismisses the dialog that onPageStarted showed for it.
                dismissLoadingDialog();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoadingDialog();

            }
        });

        webview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // When the page has history, back goes back one page and the event is consumed.
                // With no history, false is returned, leaving the key to the normal back handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {//只处理back键
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (webview.canGoBack()) {// 判断是否可以回退
                            webview.goBack();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        WebChromeClient wvcc = new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Every title the page reports replaces the toolbar title, so the bar follows
                // navigation inside the view.
                super.onReceivedTitle(view, title);
                // 这里通过截取网页中的title的方式去改变ActionBar上面的titlte,
                tbSetBarTitleText(title);
            }
        };
        // 设置setWebChromeClient对象
        webview.setWebChromeClient(wvcc);
    }

    /**
     * Replaces session cookies with the given cookie string for url in the shared CookieManager.
     * CookieSyncManager.createInstance must run before getInstance().sync(), which flushes the
     * store on older Android versions.
     */
    public static void synCookies(Context context, String url, String cookies) {
        CookieSyncManager.createInstance(context);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(url, cookies);

        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void finish() {
        // Loading about:blank before finishing stops the current page, along with its scripts and
        // media, as the screen closes.
        webview.loadUrl("about:blank");
        super.finish();
    }

    @JavascriptInterface
    public void upgradeByMoney(final String money) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A non-empty cached "user_info" is taken to mean a logged-in user; the money
                // string from the page is forwarded unchanged under "money".
                if (!StringUtil.isNullOrEmpty(preferenceManager.getUserInfo("user_info"))) {
                    Intent toStoreMoney = new Intent(WebviewActivity.this, StoreMoneyActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("money", money);
                    toStoreMoney.putExtras(bundle);
                    startActivity(toStoreMoney);
                } else {
                    startActivity(new Intent(WebviewActivity.this, LoginActivity.class));
                }
            }
        });
    }

    @JavascriptInterface
    public void upgradeByPoint(final String levelcode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same login check as upgradeByMoney, but here the upgrade is posted directly
                // instead of opening another screen.
                if (!StringUtil.isNullOrEmpty(preferenceManager.getUserInfo("user_info"))) {
                    upgradeLevel(levelcode);
                } else {
                    startActivity(new Intent(WebviewActivity.this, LoginActivity.class));
                }
            }
        });
    }

    private void upgradeLevel(String levelcode) {
        Map<String, String> params = new HashMap<>();
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");
        // levelcode is passed exactly as the page script supplied it.
        params.put("levelcode", levelcode);
        HttpManager.postAsync("http://hotel-app.example/" + Api.VIP_UPGRADE_ACTION, params, new HttpManager.ResultCallback<Response>() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showLoadingDialog();
            }

            @Override
            public void onError(Request request, Exception e) {
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(Response response) {
                // The server message is shown before success is checked, so it appears for both
                // outcomes; only success starts the session refresh.
                showToast(response.getMessage());
                if (response.isSuccess()) {
                    autoLogin();
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                dismissLoadingDialog();
            }
        });
    }

    private void autoLogin() {
        // Without a cached user entity nothing is sent, and the cached user info keeps its
        // previous level data.
        String userEntityJson = preferenceManager.getUserEntity("user_entity");
        if (!StringUtil.isNullOrEmpty(userEntityJson)) {
            userEntityResponse = JsonUtil.read2Object(userEntityJson, UserEntityResponse.class);

            Map<String, String> params = new HashMap<>();
            params.put("dataType", "jsonMessage");
            params.put("dataFrom", "mobile");
            // Logs in again with only the stored token, so no credentials need to be entered.
            params.put("tokencode", userEntityResponse.getData().getTokencode());
            HttpManager.postAsync("https://hotel-app.example/" + Api.LOGIN_ACTION, params, new HttpManager.ResultCallback<UserEntityResponse>() {
                @Override
                public void onBefore(Request request) {
                    super.onBefore(request);
                }

                // Network errors are ignored here, so both caches stay as they were.
                @Override
                public void onError(Request request, Exception e) {

                }

                @Override
                public void onResponse(final UserEntityResponse response) {
                    if (response.isSuccess()) {
                        if (response.getData() != null) {
                            // A successful response with data replaces the cached entity first and
                            // then fetches user info for the returned userid.
                            String userEntityJson = JsonUtil.toJson(response);
                            preferenceManager.saveUserEnity("user_entity", userEntityJson);
                            getUserMessage(response.getData().getUserid());
                        }
                    } else {
                        // A rejected token clears the cached entity to an empty string, so a later
                        // autoLogin finds nothing and sends no request.
                        preferenceManager.saveUserEnity("user_entity", "");
                    }
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                }
            });
        }
    }

    private void getUserMessage(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("dataType", "jsonMessage");
        params.put("dataFrom", "mobile");
        params.put("userid", userId);
        HttpManager.postAsync("http://hotel-app.example/" + Api.GET_USER_INFO_ACTION, params, new HttpManager.ResultCallback<UserInfoResponse>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(UserInfoResponse response) {
                // Only a successful response with data overwrites "user_info"; otherwise the cache
                // keeps its previous content.
                if (response.isSuccess()) {
                    if (response.getData() != null) {
                        String userinfoJson = JsonUtil.toJson(response);
                        preferenceManager.saveUserInfo("user_info", userinfoJson);
                    }
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }
        });
    }
}
