/*
 * Moves work onto the web purchase activity's handler: when run, it posts a new
 * PurchaseTaskLauncher built around itself, so that the launcher can reach the JavaScript handle
 * in obj.
 */
package com.galsanix.vividruntime.purchase;

/**
 * Posts a {@link PurchaseTaskLauncher} to the handler of the web purchase
 * activity.
 */
final class PurchaseResultRunnable implements Runnable {

    /**
     * the handle of JavaScript
     */
    final JsObj obj;

    PurchaseResultRunnable(JsObj obj) {
        this.obj = obj;
    }

    @Override
    public final void run() {
        obj.activity.handler.post(new PurchaseTaskLauncher(this));

    }
}
