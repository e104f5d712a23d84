package com.norratro.ticket.c2dm;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galsanix.vividruntime.ticketloader.TicketLoader;
import com.galsanix.vividruntime.launcher.TicketLoaderConfig;
import com.galsanix.vividruntime.utils.EventLogger;
import com.galsanix.vividruntime.utils.RuntimeUtils;
import com.norratro.vividruntime.gg_1249.R;

/**
 * When status bar is selected by user, this event will be detected by this receiver.
 *
 */
public class TicketNotificationBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Launch the runtime for a specific title id, falling back to the market.<br/>
	 * 
	 * @param context The {@link Context}.
	 * @param extras Extras from C2DM push notification.
	 * @param tileId The ticket's title ID.
	 * @param direct <code>true</code> means the title is launched as a direct game play.
	 */
	private static void launchDirect(Context context, Intent extras, String tileId, boolean direct) {
		try {
			{
		        String message = "launchDirectRuntime:" + tileId;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("vividruntime://launch?id=" + tileId));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	//for broadcast
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	//activity is  already running into a new intent
				if(direct) intent.putExtra("playtype", "direct");
				if(direct) intent.putExtra("opengame", extras.getStringExtra("opengame"));
				if(!direct) intent.putExtra("opensns", extras.getStringExtra("opensns"));
				context.startActivity(intent);
			}
		} catch (Exception e) {
			try {
		        String message = "launchDirectMarket:" + tileId;
		        String pn = TicketLoaderConfig.getTicketLoaderPackageBase(context);
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(TicketLoaderConfig.getInstance().getStorePrefix() + pn + tileId));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	//for broadcast
				context.startActivity(intent);
			} catch (Exception e2) {
			}
		}
	}
	
    @Override
	public final void onReceive(Context context, Intent extras) {
        String message = "onReceive:" + extras;

        EventLogger.startTracking(context, context.getString(R.string.ggee_AppId));

		try {
			if(extras.hasExtra("openbrowser")) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	//for broadcast
				intent.setData(Uri.parse(extras.getStringExtra("openbrowser")));
				context.startActivity(intent);
			} else if(extras.hasExtra("opengame")) {
				launchDirect(context, extras, extras.getStringExtra("opengame"), true);
			} else if(extras.hasExtra("openticket")) {
				launchDirect(context, extras, extras.getStringExtra("openticket"), false);
			} else {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_MAIN);
				intent.setClassName(context, TicketLoader.class.getName());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	//for broadcast
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	//activity is  already running into a new intent
				if(extras.hasExtra("openurl"))
					intent.putExtra("openurl", extras.getStringExtra("openurl"));
				else if(extras.hasExtra("opensns"))
					intent.putExtra("opensns", extras.getStringExtra("opensns"));
		        context.startActivity(intent);
			}
        } catch (Exception e) {
            String s1 = "onCreate error e:" + e.toString();
        }
		if(extras.hasExtra("newsno"))
		    EventLogger.trackPage(extras.getStringExtra("newsno"));
		
		if (C2DMManager.isEnabled(context)) {
			//Reset counting
			RuntimeUtils.saveSecurePref(context, "nofitcation_number_default", "", "lkjvaserma3chav3");
			RuntimeUtils.saveSecurePref(context, "nofitcation_number_mail", "", "lkjvaserma3chav3");
			RuntimeUtils.saveSecurePref(context, "nofitcation_number_friend", "", "lkjvaserma3chav3");
			
			NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancelAll();
		}
		
		EventLogger.stopTracking();
	}

}
