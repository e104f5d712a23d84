/*
 * Web view for the game menu that takes over the back key. Unless initWebView has switched
 * interception off, a back press goes back through page history. When no history is left, or
 * history is disabled, it opens an exit confirmation instead; other keys pass through.
 * setupWebView must be called first: it configures the base view, stores the handler and the title
 * used by that dialog, and installs the menu's WebViewClient.
 */
package com.galsanix.vividruntime.launcher;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ProgressBar;

import com.galsanix.vividruntime.utils.RuntimeUtils;
import com.norratro.vividruntime.gg_1249.R;

public class GameMenuWebView extends JacketView {
    Handler handler;
    private String title;
    private boolean keyInterceptDisabled = false;
    boolean pageLoading = false;
    boolean pageErrorOccurred = false;

    public GameMenuWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public GameMenuWebView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        boolean ret = false;
        Context globalContext = getContext();

        if (this.keyInterceptDisabled) {
            ret = super.dispatchKeyEvent(event);
        } else {

            String message = "GameMenuWebView dispatchKeyEvent:" + event.getKeyCode() + " " + event;

            switch(event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    // remember the initial back key press
                    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                        // Only a first, non-repeated press arms the flag, so a release without a
                        // matching down is ignored.
                        this.backPressed = true;
                    }

                    if (event.getAction() == KeyEvent.ACTION_UP && this.backPressed) {
                        this.backPressed = false;

                        // historyDisabled forces the exit dialog even when the page could go back.
                        if (canGoBack() && !this.historyDisabled) {
                            goBack();
                        } else {
                            String mes;
                            try {
                                AlertDialog.Builder exAlert = new AlertDialog.Builder(globalContext);
                                RuntimeUtils.attachBackKeyListener(exAlert);
                                String OKButtonString = globalContext.getString(R.string.MainFinish_OKButton);
                                String cancelString = globalContext.getString(R.string.MainFinish_OKCancel);
                                ErrorDialogListener2 eDialogListener = new ErrorDialogListener2(this);

                                // OK goes to ErrorDialogListener2 with this view; the negative
                                // button has no listener and only closes the dialog.
                                exAlert.setCancelable(false);
                                exAlert.setTitle(this.title);
                                mes = globalContext.getString(R.string.MainFinish_Title);
                                exAlert.setMessage(mes);
                                exAlert.setPositiveButton(OKButtonString, eDialogListener);
                                exAlert.setNegativeButton(cancelString, null);
                                exAlert.show();
                            } catch (Exception e) {
                            }
                        }
                    }
                    // Every back event, down and up alike, is consumed here and never reaches the
                    // activity through this view.
                    ret = true;
                    break;
                default:
                    ret = super.dispatchKeyEvent(event);
                    break;
            }
        }
        return ret;
    }

    @Override
    protected final void onClose() {
        // The base close hook only marks the page as loading here.
        this.pageLoading = true;
    }

    public final void initWebView() {
        // After this call every key, back included, goes to default handling.
        this.keyInterceptDisabled = true;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        try {
            // take focus on touch so that key events reach the WebView
            int maskedAction = ev.getAction() & MotionEvent.ACTION_MASK;

            // Masking strips pointer-index bits before the comparison; focus is needed for key
            // events to reach this view.
            if (maskedAction == MotionEvent.ACTION_DOWN) {
                if (!this.isFocused()) {
                    this.requestFocus();
                }
            }
        } catch (Exception e) {
            String message = "onTouchEvent e:" + e.toString();
        }

        return super.onTouchEvent(ev);
    }

    public final void showErrorPage() {
        // RuntimeUtils replaces the %locale% token before the bundled asset error page is loaded.
        String URL = "file:///android_asset/jacket/%locale%/view/error_social.html";
        URL = RuntimeUtils.replaceLocale(this.getContext(), URL);
        loadPage(URL);
    }

    public final void setupWebView(final Handler handler, final String type,
            final String menuServiceUrl, final String userAgent,
            final ProgressBar progressBar, final String title) {
        super.setup(handler, type, menuServiceUrl, userAgent, progressBar);
        this.handler = handler;
        this.title = title;

        final GameMenuWebViewClient menuWCl =
                new GameMenuWebViewClient(this, getContext());

        setWebViewClient(menuWCl);
    }
}
