/*
 * Message handler that drives the drawer's animation. Each message with what 1000 advances it by
 * one step, and every other message is ignored.
 */
package com.galsanix.vividruntime.launcher;

import android.os.Handler;
import android.os.Message;

final class DrawerHandler extends Handler {
    private ExtSlidingDrawer drawer;

    DrawerHandler(ExtSlidingDrawer extSlidingDrawer) {
        this.drawer = extSlidingDrawer;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1000:
                this.drawer.stepAnimation();
                return;
            default:
                return;
        }
    }
}
