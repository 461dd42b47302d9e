package com.ralralin.barakhadi;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Loads each tapped web or local link in the page's own WebView, with the refresh item shown as
 * a spinner until the page has finished; any other link (mail, phone, store) opens its app.
 */
class PageWebViewClient623 extends WebViewClient {
    private final Custompage425623 activity;

    PageWebViewClient623(Custompage425623 activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!(url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:"))) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        }
        activity.showProgress();
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.hideProgress();
    }
}
