/*
 * Hosts a WebView screen that loads a URL passed in the launching intent, with an optional fixed
 * title and a flag that opens the main tabs on exit. init reads the extras, initTop wires the
 * title, back arrow and retry action, and initViews configures the WebView and starts the first
 * load. mUrl is shared state: each page start and finish overwrites it, so the retry action and
 * the cookie sync in onResume act on the last page reached, not necessarily the launch URL.
 * Cookies are copied from local storage into the WebView before loads and on resume, and back from
 * the WebView after each page finishes.
 */
package com.torbeno.android.kkdz.ui.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.NetworkUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.system.global.OuerApplication;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;
import com.torbeno.android.kkdz.ui.base.BaseFullFragmentActivity;
import com.torbeno.android.kkdz.ui.base.BaseTopFragmentActivity;
import com.torbeno.android.kkdz.utils.OuerUtil;

public class WebActivity extends BaseTopFragmentActivity {

    /**
     * Parent of the WebView; onDestroy detaches the WebView from it before destroying it.
     */
    private RelativeLayout mRootView;
    private WebView mWebView;
    /**
     * Starts as the "url" extra, then is replaced by each page the WebView starts or finishes
     * loading.
     */
    private String mUrl;
    /**
     * When blank at start, the first page title received fills it, after which later page titles
     * no longer change the header.
     */
    private String mTitle;
    /**
     * From the "main" extra, defaulting to false; when true, leaving the screen also opens the
     * main tab activity.
     */
    private boolean mReturnMain;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        setNetOption(true);

        // Without an intent the three fields keep their defaults: null URL, null title and false.
        if (getIntent() != null) {
            mReturnMain = getIntent().getBooleanExtra("main", false);
            mUrl = getIntent().getStringExtra("url");
            mTitle = getIntent().getStringExtra("title");
        }
    }

    @Override
    protected void initTop() {
        // A blank title leaves the header empty until onReceivedTitle supplies the page's own
        // title.
        if (StringUtil.isNotBlank(mTitle)) {
            showTitle(mTitle);
        }

        showLeft(R.drawable.common_left_arrow_ic);


        // Retry reloads mUrl, which may be a later page than the launch URL if navigation happened
        // before the failure.
        setOnRetryListener(new BaseFullFragmentActivity.OnRetryListener() {
            @Override
            public void onRetry() {
                loadUrl(mUrl);
            }
        });
        setOnLeftListener(new BaseTopFragmentActivity.OnLeftListener() {
            @Override
            public void onLeft() {
                // The arrow mirrors the hardware back key: it steps back in WebView history while
                // any exists, and only closes the screen once history is exhausted.
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    if (mReturnMain) {
                        OuerDispatcher.goMainTabActivity(WebActivity.this);
                    }
                    WebActivity.this.finish();
                }
            }
        });
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_web);
    }

    @Override
    protected void initViews() {

        mRootView = (RelativeLayout) findViewById(R.id.web_id_root);
        mWebView = (WebView) findViewById(R.id.web_id_webview);

        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new CommonWebViewClient());
        mWebView.setWebChromeClient(new CommonWebChromeClient());

        // The application's user agent replaces the WebView default only when non-blank; otherwise
        // the default stays.
        String ua = OuerApplication.mUserAgnet.getUA();
        if (StringUtil.isNotBlank(ua)) {
            mWebView.getSettings().setUserAgentString(ua);
        }


        // Requests focus for the WebView on every touch; returning false lets the WebView still
        // process the touch itself.
        mWebView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                mWebView.requestFocus();
                return false;
            }
        });

        // The first load runs after the clients and user agent are set, so the initial page
        // already uses them.
        loadUrl(mUrl);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pushes local cookies for the current page into the WebView each time the screen comes
        // back to the foreground.
        OuerApplication.mAgnettyManager.getCookieManager().syncLocal2Web(mUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press with WebView history is consumed here and returns true, so the activity
        // stays open.
        boolean result = false;
        if (mWebView != null && mWebView.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            mWebView.goBack();
            result = true;
        } else {
            // This branch is reached by any key that is not a back press with history. Only a
            // back press leaves the screen and opens the main tabs.
            if (mReturnMain && keyCode == KeyEvent.KEYCODE_BACK) {
                OuerDispatcher.goMainTabActivity(WebActivity.this);
            }
            result =  super.onKeyDown(keyCode, event);
        }

        return result;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown order: detach from the parent, drop child views and clear content, then
        // destroy; an exception from destroy is only logged.
        if (mWebView != null) {
            mRootView.removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.clearView();
            try {
                mWebView.destroy();
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        }
    }

    /**
     * With a network it shows the loading state, copies cookies into the WebView and loads;
     * without one it shows the retry view and a toast and leaves the WebView alone. The loading
     * state is cleared by onProgressChanged reaching 100.
     */
    private void loadUrl(String url) {
        if (NetworkUtil.isNetAvailable(this)) {
            showLoading();
            OuerApplication.mAgnettyManager.getCookieManager().syncLocal2Web(mUrl);
            mWebView.loadUrl(url);
        } else {
            showRetry();
            OuerUtil.toast(this, R.string.common_network_unavaiable);
        }
    }


    private class CommonWebViewClient extends WebViewClient {

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mUrl = url;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mUrl = url;
            // After each page finishes, cookies set by the page are copied back to local storage.
            OuerApplication.mAgnettyManager.getCookieManager().syncWeb2Local(url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A true result from the dispatcher means it handled the URL and the WebView does not
            // load it; false lets the WebView navigate normally.
            return OuerDispatcher.localUriLoading(WebActivity.this, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL certificate error cancels the load instead of proceeding.
            handler.cancel();
        }


    }


    private class CommonWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);

            // Only the exact value 100 hides the loading indicator; intermediate values leave it
            // showing.
            if (progress == 100) {
                hideLoading();
            }

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (StringUtil.isBlank(mTitle)) {
                mTitle = title;
                showTitle(title);
            }
        }

    }

}
