package com.ralralin.barakhadi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Hands a download started from a page to the system, which picks the app that opens its URL.
 */
public class PageDownloadListener implements DownloadListener {
    private Context context;

    public PageDownloadListener(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype,
                                long contentLength) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
