package com.ralralin.barakhadi;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Loads every tapped link in the page's own WebView, with the refresh item shown as a spinner
 * until the page has finished.
 */
class PageWebViewClient622 extends WebViewClient {
    private final Custompage425622 activity;

    PageWebViewClient622(Custompage425622 activity, byte unused) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        activity.showProgress();
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.hideProgress();
    }
}
