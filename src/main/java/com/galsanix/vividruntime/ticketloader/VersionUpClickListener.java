/*
 * Handles the positive button of the mandatory version-up dialog by opening the store page for the
 * current app ID through TicketLoaderController.loadUrl.
 */
package com.galsanix.vividruntime.ticketloader;

import android.content.DialogInterface;

final class VersionUpClickListener implements DialogInterface.OnClickListener
{
    private TicketLoaderController controller;

    VersionUpClickListener(TicketLoaderController controller)
    {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        controller.loadUrl(controller.activity.appId);
    }
}
