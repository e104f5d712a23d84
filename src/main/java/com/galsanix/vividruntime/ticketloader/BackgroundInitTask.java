/*
 * Runs on its own thread, started by TicketLoader.prepareRuntime on a logged-out launch whose
 * cleanapps preference is still empty. It clears the stored data of the app named by the AppId
 * resource under the runtime apps directory and swallows any exception.
 */
package com.galsanix.vividruntime.ticketloader;

import com.galsanix.vividruntime.utils.AppDirectory;
import com.norratro.ticket.dialog.TicketDialogs;
import com.norratro.vividruntime.gg_1249.R;

final class BackgroundInitTask implements Runnable
{
    private TicketLoader activity;

    BackgroundInitTask(TicketLoader loader)
    {
        activity = loader;
    }

    @Override
    public void run()
    {
        try
        {
            AppDirectory appDirectory = new AppDirectory(activity.getApplicationContext(), TicketDialogs.getRuntimeAppsDir());
            appDirectory.clearAppData(activity.context.getString(R.string.AppId));
        } catch (Exception e)
        {
        }
    }
}
