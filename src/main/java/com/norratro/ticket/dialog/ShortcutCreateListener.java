/*
 * Handles the Yes button of the shortcut prompt by broadcasting a launcher install-shortcut
 * request. The request's target intent opens TicketLoader as a launcher activity in a new task,
 * and it carries the game name string and the app icon resource. The context passed to the
 * constructor supplies the package name, the resources and the broadcast.
 */
package com.norratro.ticket.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.galsanix.vividruntime.ticketloader.TicketLoader;
import com.norratro.vividruntime.gg_1249.R;

final class ShortcutCreateListener implements DialogInterface.OnClickListener
{
	private Context context;

	ShortcutCreateListener(Context context)
	{
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		Context context = this.context;

		try
		{
			Intent ticketLoaderIntent = new Intent("android.intent.action.MAIN");
			ticketLoaderIntent.setClassName(context.getPackageName(), TicketLoader.class.getName());
			// setFlags replaces any earlier flags, so it has to come before addFlags, or
			// RESET_TASK_IF_NEEDED would be lost.
			ticketLoaderIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ticketLoaderIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			ticketLoaderIntent.addCategory(Intent.CATEGORY_LAUNCHER);

			Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(context, R.drawable.icon);

			Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, ticketLoaderIntent);
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.application_game_name));
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
			context.sendBroadcast(shortcutIntent);
		}
		catch (Exception e)
		{
		}
	}
}
