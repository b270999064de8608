/*
 * Chrome client holding an OrmmaView. Its onJsAlert returns false, which leaves JavaScript alerts
 * to the WebView's default handling.
 */
package com.gardabex.mine.mobi.vserv.org.ormma.view;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class OrmmaChromeClient extends WebChromeClient {
    final OrmmaView ormmaView;

    OrmmaChromeClient(OrmmaView ormmaView) {
        super();
        this.ormmaView = ormmaView;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }
}
