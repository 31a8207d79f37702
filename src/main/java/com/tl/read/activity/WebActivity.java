/*
 * Loads a URL passed in the intent into a WebView and takes its title from the intent's name
 * extra. A progress indicator shows while pages load and is hidden when they finish or fail.
 * Tapped links load inside the same WebView. Back, from the hardware key or from the action bar's
 * left icon, walks the WebView's history before leaving the activity.
 */
package com.tl.read.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tl.read.R;
import com.tl.read.tools.ActAllManage;
import com.tl.read.tools.EToast;

public class WebActivity extends BaseActivity {

    private WebView webView;

    private String title;

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_web);
        // The title comes from the name extra and the page from the url extra; both are read from
        // the starting intent.
        setActionBarTitle(getIntent().getStringExtra("name"));
        setLeftIV(R.mipmap.ic_navi_arrow);
        super.onCreate(savedInstanceState);
        ActAllManage.add(getClass().getName(), this);
        findView();
    }

    private void findView() {
        url = getIntent().getStringExtra("url");
        webView = (WebView) findViewById(R.id.webView);
        // With no connected network the page is never loaded and the WebView keeps its default
        // settings; only a toast is shown.
        if (!isNetworkAvailable()) {
            EToast.show(context, getString(R.string.common_no_network));
        } else {

            showProgress("");
            WebSettings setting = webView.getSettings();
            webView.getSettings().setJavaScriptEnabled(true);
            setting.setBuiltInZoomControls(true);
            setting.setUseWideViewPort(true);
            setting.setLoadWithOverviewMode(true);
            setting.setJavaScriptEnabled(true);
            // The custom client keeps navigation inside this WebView and drives the progress
            // indicator.
            webView.setWebViewClient(new myWebViewClient());
            webView.loadUrl(url);
        }
    }

    @Override
    protected void leftEvent() {
        super.leftEvent();
        if (webView.canGoBack()) {
            webView.goBack();
        } else if (!webView.canGoBack()) {
            onBackPressed();
        }
    }

    class myWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            hideProgress();
            EToast.show(context, getString(R.string.common_no_network));
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // tel: links are not loaded in the WebView, so they show no progress either
            if (url.indexOf("tel:") < 0) {
                showProgress("");
                view.loadUrl(url);
            }
            return true;

        }

        @Override
        public void onPageFinished(WebView view, String url) {


            Log.d("webview", "onPageFinished:" + url);
            hideProgress();
            // The script is injected only while the activity is still alive; it passes the page's
            // html markup to showHTML on a window.HTMLOUT object.
            if (!isFinishing()) {
                webView.loadUrl("javascript:" +
                        "window.HTMLOUT.showHTML('<head>'+" +
                        "document.getElementsByTagName('html')[0].innerHTML+'</head>');");

            }

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }
    }

    @Override

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back with history steps back and consumes the event; other keys, and back with no
        // history left, go to the default handling.
        boolean back = false;
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack();
            back = true;
        } else {
            if (!webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
                onBackPressed();
            }
            back = super.onKeyDown(keyCode, event);
        }
        return back;
    }

    /**
     * Returns true as soon as any network listed by getAllNetworkInfo is CONNECTED; a null manager
     * or a null array counts as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
