/*
 * Toggles the sliding drawer when its handle is clicked. An expanded drawer animates closed and a
 * collapsed one animates open, while a locked drawer ignores the click.
 */
package com.galsanix.vividruntime.launcher;

import android.view.View;

final class DrawerHandleClickListener implements View.OnClickListener {
    private ExtSlidingDrawer drawer;

    DrawerHandleClickListener(ExtSlidingDrawer extSlidingDrawer) {
        this.drawer = extSlidingDrawer;
    }

    @Override
    public final void onClick(View view) {
        if (!this.drawer.locked) {
            if (this.drawer.expanded) {
                this.drawer.animateClose();
            } else {
                this.drawer.animateOpen();
            }
        }
    }
}
