/*
 * Runnable that moves the shared static progress bar within the shared progress container by
 * turning a bit mask into RelativeLayout rules on wrap-content parameters. Bits 0x01, 0x02, 0x04
 * and 0x08 align it to the top, left, right and bottom, and 0x10 and 0x20 center it vertically and
 * horizontally. Bits combine, so 0x0A pins it to the bottom left, and 0 adds no rules.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.widget.RelativeLayout;

final class LayoutRuleUpdater
    implements Runnable {
    private int gravityFlags;
    private MyGgee owner;
    LayoutRuleUpdater(MyGgee owner, int gravityFlags) {
        this.owner = owner;
        this.gravityFlags = gravityFlags;
    }

    @Override
    public final void run() {
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Top.
        if ((gravityFlags & 0x01) != 0) {
            layout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        // Left.
        if ((gravityFlags & 0x02) != 0) {
            layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        // Right.
        if ((gravityFlags & 0x04) != 0) {
            layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        // Bottom.
        if ((gravityFlags & 0x08) != 0) {
            layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        // Vertical center.
        if ((gravityFlags & 0x10) != 0) {
            layout.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        // Horizontal center.
        if ((gravityFlags & 0x20) != 0) {
            layout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        // The fresh parameters replace the bar's old ones entirely, so rules from an earlier call
        // do not carry over.
        MyGgee.progressContainer.updateViewLayout(
            MyGgee.progressBar, layout);
    }
}
