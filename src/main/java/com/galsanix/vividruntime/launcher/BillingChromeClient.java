/*
 * Chrome client that shows page-load progress on the billing activity's progress bar.
 */
package com.galsanix.vividruntime.launcher;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class BillingChromeClient extends WebChromeClient {
    private BillingActivity activity;

    BillingChromeClient(BillingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView view, int progress) {
        String log = "progress:" + progress;
        if (progress == 100) {
            activity.setProgressBarVisibility(false);
        } else {
            // Activity.setProgress takes values from 0 to 10000, so WebView progress from 0 to 100
            // is multiplied by 100; at 100 the bar is hidden instead.
            activity.setProgress(progress * 100);
        }
    }
}
