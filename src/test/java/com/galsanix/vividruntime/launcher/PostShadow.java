package com.galsanix.vividruntime.launcher;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Records WebView.postUrl, which Robolectric's WebView does not keep. */
@Implements(WebView.class)
public class PostShadow extends ShadowWebView {
    String url;
    String data;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        this.url = url;
        this.data = new String(postData);
    }
}
