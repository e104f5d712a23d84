package com.norratro.ticket;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * This is the web client class to provide support for onProgressChanged() as well as a listener to progress bar shown during UI access.
 */
public final class TicketChromeClient extends WebChromeClient {
    private ProgressBar progressBar = null;

    public TicketChromeClient(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        new AlertDialog.Builder((Activity)view.getContext()).setMessage(message)
                   .setPositiveButton(android.R.string.ok,
                                     new AlertConfirmListener(this, result))
                   .setOnCancelListener(dialog -> result.cancel())
                   .create()
                   .show();
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        new AlertDialog.Builder((Activity)view.getContext()).setMessage(message)
                .setPositiveButton(android.R.string.ok,
                                  new ConfirmOkListener(this, result))
                .setNegativeButton(android.R.string.cancel,
                                  new ConfirmCancelListener(this, result))
                .setOnCancelListener(dialog -> result.cancel())
                .create()
                .show();
        return true;
    }

    /**
     * Shows the progress bar while a page is loading.
     *
     * @param view a view of WebView
     * @param newProgress loading progress
     */
    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        try {
            if(this.progressBar != null) {
                if (newProgress == 100) {
                    this.progressBar.setVisibility(View.GONE);
                } else {
                    this.progressBar.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ignored) {
        }
    }
}
