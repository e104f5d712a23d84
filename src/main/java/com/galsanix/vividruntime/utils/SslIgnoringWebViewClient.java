/*
 * A WebViewClient whose one override answers every SSL error by cancelling the request, so the
 * WebView never continues past a certificate error.
 */
package com.galsanix.vividruntime.utils;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * SSLエラー時のハンドリング
 *
 */
public class SslIgnoringWebViewClient extends WebViewClient
{
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
    {
        // 証明書エラー時は常に接続を中止する
        handler.cancel();
    }
}
