/*
 * Turns C2DM push messages into status-bar notifications and counts the shown notifications per
 * category. Receivers pass intents in through startServiceWithWakeLock. handleIntent catches
 * package removals to re-register when this package is the preferred holder, and passes every
 * other action to the base class. onMessage checks a version-1 payload, may post a toast, calls
 * showNotification and, on success, increments a counter kept in RuntimeUtils secure prefs.
 * Destroying the service kills the process unless a toast was requested.
 */
package com.norratro.ticket.c2dm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Process;

import com.galsanix.vividruntime.c2dm.C2DMReceiverService;
import com.galsanix.vividruntime.launcher.TicketLoaderConfig;
import com.galsanix.vividruntime.utils.RuntimeUtils;
import com.norratro.vividruntime.gg_1249.R;

import java.util.Iterator;
import java.util.List;

/**
 * Customized <code>C2DMReceiverService</code> class.<br/>
 * <br/>
 * It is used to receive push notifications from C2DM server and to
 * show them in the status bar.
 */
public class TicketC2DMReceiverService extends C2DMReceiverService {

	/**
	 * n_type codes 1 and 2 each get their own icon and counter. Every other value, including 0, 3
	 * and 4, shares the news icon and the default counter.
	 */
	private final int typeNone = 0;
	private final int typeMail = 1;
	private final int typeFriend = 2;
	private final int typeNews = 3;
	private final int typeGame = 4;
	/**
	 * showNotification also compares l_type with typeNews (3) and typeGame (4), giving five
	 * recognised link codes.
	 */
	private final int linkNone = 0;
	private final int linkUri = 1;
	private final int linkApp = 2;
	/**
	 * Only onMessage clears this, when it posts a toast, so onDestroy then skips killing the
	 * process. Nothing sets it back to true.
	 */
	private boolean killOnDestroy = true;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// killProcess ends the whole app process, not just this service, along with any other
		// component running in it.
		if(killOnDestroy) {
			Process.killProcess(Process.myPid());
		}
	}

	/***
	 * @return true:show notify, false:not show
	 */
	private boolean showNotification( Context context, Bundle extras) {
		// A missing or non-numeric value makes parseInt throw. onMessage's empty catch swallows
		// it, so neither a notification nor a count follows.
		int type = Integer.parseInt(extras.getString("n_type"));
		int linkType = Integer.parseInt(extras.getString("l_type"));
		int icon = 0;
		boolean result = true;
		// for status bar
		{
			NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			if( type == typeMail) {
				icon = R.drawable.ggee_statusbar_mail;
			} else if( type == typeFriend) {
				icon = R.drawable.ggee_statusbar_friend;
			} else {
				icon = R.drawable.ggee_statusbar_news;
			}
			// This Notification only carries the title as ticker text into the builder below,
			// which then replaces it.
			Notification notification = new Notification(icon, extras.getString("n_title"), System.currentTimeMillis());
			// Broadcast sent when the status bar item is selected.
			Intent notificationIntent = new Intent("android.intent.action.gg_1249.c2dm_notification").setPackage(context.getPackageName());
			notificationIntent.putExtra("newsno", extras.getString("a_number"));
			// l_type 0 needs l_data (opensns), 1 needs l_uri (openurl), 2 needs l_uri
			// (openbrowser), 3 needs l_appid (openticket) and 4 needs l_appid (opengame). A
			// missing key makes the method return false and post nothing. Any other l_type leaves
			// result true with no link extra.
			if( linkType == linkNone) {
				if( extras.containsKey("l_data")) {
					notificationIntent.putExtra("opensns", extras.getString("l_data"));
				} else {
					result = false;
				}
			} else if( linkType == linkUri) {
				if( extras.containsKey("l_uri")) {
					notificationIntent.putExtra("openurl", extras.getString("l_uri"));
				} else {
					result = false;
				}
			} else if( linkType == typeGame) {
				if( extras.containsKey("l_appid")) {
					notificationIntent.putExtra("opengame", extras.getString("l_appid"));
				} else {
					result = false;
				}
			} else if( linkType == typeNews) {
				if( extras.containsKey("l_appid")) {
					notificationIntent.putExtra("openticket", extras.getString("l_appid"));
				} else {
					result = false;
				}
			} else if( linkType == linkApp) {
				if( extras.containsKey("l_uri")) {
					notificationIntent.putExtra("openbrowser", extras.getString("l_uri"));
				} else {
					result = false;
				}
			}
			if( result) {
				// n_type doubles as the request code, and FLAG_CANCEL_CURRENT cancels the earlier
				// pending intent of the same type. An older notification of that type then loses
				// its tap action.
				PendingIntent contentIntent = PendingIntent.getBroadcast(context, type, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				// Re-creating the same channel ID on every message does not add a second channel.
				notificationManager.createNotificationChannel(new NotificationChannel("ggee_c2dm", getText(R.string.ggee_service_name), NotificationManager.IMPORTANCE_DEFAULT));
				notification = new Notification.Builder(context, "ggee_c2dm").setSmallIcon(icon).setTicker(notification.tickerText).setContentTitle(getText(R.string.ggee_service_name)).setContentText(extras.getString("n_msg")).setContentIntent(contentIntent).build();

				// Set notification default values with sound, vibrate
				notification.flags |= Notification.FLAG_AUTO_CANCEL;

				// Sound and vibration switch on only for the exact string "true"; "TRUE" or "1"
				// leaves them off.
				if( extras.containsKey("n_sound") && extras.getString("n_sound").equals("true")) {
					notification.defaults |= Notification.DEFAULT_SOUND;
				}
				if( extras.containsKey("n_vibrate") && extras.getString("n_vibrate").equals("true")) {
					notification.defaults |= Notification.DEFAULT_VIBRATE;
				}

				if( extras.containsKey("n_led")) {
					try {
						String nled = extras.getString("n_led");
						// Hex is accepted with or without a 0x prefix. For example, "0xFF00FF00"
						// parses to 4278255360, which casts to the int -16711936, opaque green.
						// Zero, negative values or an unparsable string leave the LED off.
						if (nled.startsWith("0x")) nled = nled.replaceFirst("0x", "");
						final long n_led = Long.parseLong(nled, 16);
						if (n_led > 0L) {
							notification.ledARGB = (int) n_led;
							notification.ledOnMS = 300;
							notification.ledOffMS = 1000;
							notification.flags |= Notification.FLAG_SHOW_LIGHTS;
						}
					} catch (Exception e) {
						// do nothing
					}
				}

				// The notification ID is the n_type, so a new message of the same type replaces
				// the one still shown.
				notificationManager.notify(Integer.parseInt(extras.getString("n_type")), notification);
			}
		}
		return result;
	}

	@Override
	public final void onUnregistered(Context context) {
        C2DMManager.handleUnregistered(context);
	}

	@Override
	public final void onRegistered(Context context, String registration) {
        String message = "********** onRegistered registration:" + registration;
        C2DMManager.handleRegistered(context);
	}

    // Picks the installed package that should hold the C2DM registration
    private static String findReceiverPackage(Context context) {
        // Only installed packages holding the C2DM RECEIVE permission are candidates. The fixed
        // package name gets index 0, and a name made of the prefix plus a number gets that number;
        // the lowest index wins. With prefix P, P3 and P1 installed, P1 is chosen, while P1x fails
        // parseInt and is skipped. Returns null when nothing qualifies.
        String bestPackage = null;
        int bestIndex = -1;
        List<PackageInfo> arraylist = context.getPackageManager().getInstalledPackages(0);
        if (arraylist != null) {
        	String prefix = TicketLoaderConfig.getTicketLoaderPackageBase(context);
            for (Iterator iterator = arraylist.iterator(); iterator.hasNext();) {
                String packageName = ((PackageInfo) iterator.next()).packageName;
                if (packageName != null
                    && context.getPackageManager().checkPermission("com.google.android.c2dm.permission.RECEIVE", packageName) == PackageManager.PERMISSION_GRANTED) {
                    if (packageName.equals("com.norratro.avatar")) {
                        bestPackage = packageName;
                        bestIndex = 0;
                    } else
                    if (packageName.startsWith(prefix)) {
                        int index = -1;
                        try {
                            // replace removes every occurrence of the prefix, not just the leading
                            // one, before parsing.
                            index = Integer.parseInt(packageName.replace(prefix, ""));
                        }
                        catch (NumberFormatException e) { }
                        if (index != -1) {
                        	if ((bestIndex == -1)
                                || (index < bestIndex)) {
                                bestIndex = index;
                                bestPackage = packageName;
                            }
                        }
                    }
                }
            }
        }
        return bestPackage;
    }

    @Override
    protected final boolean handleIntent(Context context, Intent intent) {
        boolean handled = true;
        String action = intent.getAction();
        // Package removals never reach the base handler and are always reported as handled.
        if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            if (C2DMManager.isEnabled(context)) {
            	boolean matches = true;
            	// An empty tracked name lets any removal count. Otherwise only the removal of that
            	// exact package leads on to re-registration.
            	String removedPackage = RemovedPackageTracker.getPackageName();
            	if (removedPackage.length() > 0) {
            		String removedName = intent.getData().getEncodedSchemeSpecificPart();
            		if (removedName == null || !removedPackage.equals(removedName))
            			matches = false;
            	}
            	if (matches) {
            		String receiverPackage = findReceiverPackage(context);
            		// Only the package that findReceiverPackage picks registers, so among several
            		// installed candidates just one takes the registration.
            		if (receiverPackage != null && receiverPackage.equals(context.getPackageName())) {
            			C2DMManager.register(context);
            		}
            	}
            }
        } else {
            handled = super.handleIntent(context, intent);
        }
        return handled;
    }

	static void startServiceWithWakeLock(Context context, Intent intent) {
		// The wake lock is created once and then reused. Level 1 is a partial wake lock, which
		// keeps the CPU running, and each call acquires it again.
		if (wakeLock == null) {
            PowerManager powermanager = (PowerManager)context.getSystemService("power");
            wakeLock = powermanager.newWakeLock(1, "C2DM_LIB");
        }
        wakeLock.acquire();
        // The incoming intent is retargeted to this service and reused, so its action and extras
        // reach the service unchanged.
        intent.setClassName(context, TicketC2DMReceiverService.class.getName());
        context.startService(intent);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

    @Override
	public final void onMessage(Context context, Intent intent) {
    	Bundle extras = intent.getExtras();
    	if (extras != null) {
    		// Messages with ggee_info_key go to the base handler. Any other message needs version
    		// "1" plus all five listed keys, or it is silently dropped.
    		if (extras.containsKey("ggee_info_key")) {
    			super.onMessage(context, intent);
    		} else if (extras.containsKey("version")
    				&&  extras.containsKey("a_number")
    				&&  extras.containsKey("n_type")
    				&&  extras.containsKey("n_title")
    				&&  extras.containsKey("n_msg")
    				&&  extras.containsKey("l_type")
    				&&  extras.getString("version").equals("1")) {
    			try {
    				// Parsing here means a non-numeric n_type or l_type throws into the empty
    				// catch before any toast or notification. linkType is not read again in this
    				// method.
    				int type = Integer.parseInt(extras.getString("n_type"));
    				int linkType = Integer.parseInt(extras.getString("l_type"));
    				
    				// Show toast 
    				if (extras.containsKey("n_toast") && extras.getString("n_toast").equals("true")) {
    					handler.post(new ToastRunnable(this));
        				killOnDestroy = false;
        			}
    				
    				// The notification is built with the application context, while the counters
    				// below are saved with the passed context.
    				Context clientContext = context.getApplicationContext();
    				if (this.showNotification(clientContext, extras)) {
    					String counter = null;
    					String keyword = null;
    	    			String countStr = null;
    	    			
    					// Nortification counting
    					if (type == typeMail) {
    						// All three counters use the same key argument; only the pref name
    						// changes with the type.
    						keyword = "lkjvaserma3chav3";
    						countStr = RuntimeUtils.loadSecurePref(clientContext, "nofitcation_number_mail", keyword);
    					} else if (type == typeFriend) {
    						keyword = "lkjvaserma3chav3";
    						countStr = RuntimeUtils.loadSecurePref(clientContext, "nofitcation_number_friend", keyword);
    					} else {
    						keyword = "lkjvaserma3chav3";
    						countStr = RuntimeUtils.loadSecurePref(clientContext, "nofitcation_number_default", keyword);
    					}
    					
    					// A missing or empty stored value counts as 0, so the first shown mail
    					// notification stores "1". A non-numeric stored value throws, and no count
    					// is saved.
    					if (countStr != null && countStr.length() > 0) {
    						counter = countStr;
    					} else {
    						counter = "0";
    					}
    					
    					int count = Integer.parseInt(counter);
    					String newNumStr = Integer.toString(count + 1);
    					
    					if (type == typeMail) {
    						RuntimeUtils.saveSecurePref(context, "nofitcation_number_mail", newNumStr, keyword);
    					} else if (type == typeFriend) {
    						RuntimeUtils.saveSecurePref(context, "nofitcation_number_friend", newNumStr, keyword);
    					} else {
    						RuntimeUtils.saveSecurePref(context, "nofitcation_number_default", newNumStr, keyword);
    					}
    				}
    			} catch (Exception e) {
    			}
    		}
    	}
    }

}
