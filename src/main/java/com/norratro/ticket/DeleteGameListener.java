package com.norratro.ticket;

import android.content.DialogInterface;

/**
 * Listener that confirms deleting the game.
 */
final class DeleteGameListener implements DialogInterface.OnClickListener {
    private VIVIDRuntimeJsObj jsObj;

    /**
     * Constructor.
     *
     * @param jsObj host JavaScript object.
     */
    DeleteGameListener(VIVIDRuntimeJsObj jsObj) {
        this.jsObj = jsObj;
    }

    /** {@inheritDoc} */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        jsObj.webView.gameController.onUninstall();
    }
}
