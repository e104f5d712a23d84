/*
 * Registered by TicketGameMenu as the controller's update listener. Instead of a dialog, it makes
 * the menu's update area visible and hides the share area.
 */
package com.norratro.ticket;

import android.view.View;
import android.widget.LinearLayout;

import com.galsanix.vividruntime.launcher.DebugLog;
import com.norratro.vividruntime.gg_1249.R;

/**
 * Shows the update layout in the menu.
 */
final class UpdateViewListener implements UpdateCallback {
    private TicketGameMenu menu;

    /**
     * Constructor.
     * @param menu host menu
     */
    UpdateViewListener(TicketGameMenu menu) {
        this.menu = menu;
    }

    /** {@inheritDoc} */
    @Override
    public final void showUpdateLayout() {
        DebugLog.info("RPK Update");
        // Needs init to have set menu.activity and the layout to hold both ids; a missing view
        // throws here uncaught.
        LinearLayout updateLayout = (LinearLayout) menu.activity.findViewById(R.id.menu_main_layout_update_visible);
        updateLayout.setVisibility(View.VISIBLE);
        LinearLayout shareLayout = (LinearLayout) menu.activity.findViewById(R.id.menu_main_layout_share_visible);
        shareLayout.setVisibility(View.GONE);
    }
}
