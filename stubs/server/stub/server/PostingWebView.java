/*
 * Test shadow of android.webkit.WebView.postUrl, which Robolectric's ShadowWebView lacks: keeps the URL and the
 * data the app posted and loads the URL as ShadowWebView does.
 */
package stub.server;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class PostingWebView extends ShadowWebView {
    public String postedUrl;
    public String postedData;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        postedUrl = url;
        postedData = new String(postData);
        loadUrl(url);
    }
}
