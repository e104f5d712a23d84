/*
 * Keeps the app's process in the foreground while a game runs, driven by intent actions rather
 * than by bound clients. A FOREGROUND intent builds a low-importance notification whose tap
 * reopens the game, then calls startForeground through a Method looked up in onCreate. A
 * BACKGROUND intent or onDestroy removes it again. Every path uses the application_name string
 * resource as the notification id, so the cancel matches what was posted.
 */
package com.galsanix.vividruntime.launcher;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.galsanix.vividruntime.utils.RuntimeUtils;
import com.norratro.vividruntime.gg_1249.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ForegroundService extends Service {
    private NotificationManager notificationManager;
    /**
     * Parameter lists for the reflective getMethod lookups in onCreate.
     */
    private static final Class[] setForegroundSignature = new Class[] {
        boolean.class};
    private static final Class[] startForegroundSignature = new Class[] {
        int.class, Notification.class};
    private static final Class[] stopForegroundSignature = new Class[] {
        boolean.class};

    private Method setForegroundMethod;
    private Method startForegroundMethod;
    private Method stopForegroundMethod;

    /**
     * These arrays are reused across calls and filled just before each invoke.
     */
    private Object[] setForegroundArgs = new Object[1];
    private Object[] startForegroundArgs = new Object[2];
    private Object[] stopForegroundArgs = new Object[1];

    /**
     * Invocation failures are caught and dropped, so the service keeps running without foreground
     * status.
     */
    private void invokeStartForeground() {
        try {
            startForegroundMethod.invoke(this, startForegroundArgs);
        } catch (InvocationTargetException e) {
            String message = "Unable to invoke method:"+e;
        } catch (IllegalAccessException e) {
            String message = "Unable to invoke method:"+e;
        }
    }    
    
    private void handleCommand(Intent intent) {
        if (intent == null) {
            return;
        }
        // Actions other than FOREGROUND and BACKGROUND are ignored, as is the null intent that
        // arrives when START_STICKY recreates the service.
        if ("com.norratro.FOREGROUND".equals(intent.getAction())) {
            String gameName = intent.getStringExtra("title");
            // The notification text falls back to the appid extra when no title is given.
            if ((gameName == null) || (gameName.length() == 0)) {
                gameName = intent.getStringExtra("appid");
            }
        	Notification notification = new Notification(R.drawable.statusbar_icon, gameName, System.currentTimeMillis());
            
        	Intent gameIntent = new Intent(Intent.ACTION_MAIN);
        	
        	Context currentContext = getApplicationContext();
			// Inside the launcher package, a tap routes through IntentReceiverActivity with the
			// appid so it can choose the game; elsewhere it opens the ticket loader class by name.
			if (!RuntimeUtils.isNotLauncherPackage(currentContext)) {
				gameIntent.setClassName(this, IntentReceiverActivity.class.getName());
				gameIntent.putExtra("appid", intent.getStringExtra("appid"));
				String message = "handleCommand appid:"+intent.getStringExtra("appid");
			} else {
				gameIntent.setClassName(this, "com.galsanix.vividruntime.ticketloader.TicketLoader");
			}
        	
            gameIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            gameIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, gameIntent, PendingIntent.FLAG_IMMUTABLE);

            notification = new Notification.Builder(this).setSmallIcon(notification.icon).setTicker(gameName).setWhen(notification.when)
                    .setContentTitle(getText(R.string.application_name)).setContentText(gameName).setContentIntent(pendingIntent).build();
            // From API 26 a notification must name a channel to be shown; creating an existing
            // channel id again does not add a second channel.
            if (Build.VERSION.SDK_INT >= 26) {
                notificationManager.createNotificationChannel(new NotificationChannel("foreground", getText(R.string.application_name), NotificationManager.IMPORTANCE_LOW));
                notification = Notification.Builder.recoverBuilder(this, notification).setChannelId("foreground").build();
            }

            if (startForegroundMethod != null){
                startForegroundArgs[0] = Integer.valueOf(R.string.application_name);
                startForegroundArgs[1] = notification;
                invokeStartForeground();
            } else {
                setForegroundArgs[0] = Boolean.TRUE;
                invokeStartForeground();
                notificationManager.notify(R.string.application_name, notification);
            }
        } else if ("com.norratro.BACKGROUND".equals(intent.getAction())) {
            stopForegroundCompat();
        }
    }

    private void stopForegroundCompat() {
        
        if (stopForegroundMethod != null){
            stopForegroundArgs[0] = Boolean.TRUE;
            try {
                stopForegroundMethod.invoke(this, stopForegroundArgs);
            } catch (InvocationTargetException e) {
                String message = "Unable to invoke stopForeground:"+e;
            } catch (IllegalAccessException e) {
                String message = "Unable to invoke stopForeground:"+e;
            }
        } else {
            notificationManager.cancel(R.string.application_name);
            setForegroundArgs[0] = Boolean.FALSE;
            invokeStartForeground();
        }
        
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Handles the bind intent like a start command, and returns null so no binding is offered.
        handleCommand(intent);
        return null;
    }

    @Override
    public void onCreate() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        try {
            // Both lookups must succeed; otherwise the service falls back to setForeground and
            // throws IllegalStateException if that is missing too.
            startForegroundMethod = getClass().getMethod("startForeground", startForegroundSignature);
            stopForegroundMethod = getClass().getMethod("stopForeground", stopForegroundSignature);
            return;
        } catch (NoSuchMethodException e) {
            // Running on an older platform.
            startForegroundMethod = stopForegroundMethod = null;
        }
        try {
            setForegroundMethod = getClass().getMethod("setForeground", setForegroundSignature);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException("OS doesn't have Service.startForeground OR Service.setForeground!");
        }
    }

    @Override
    public void onDestroy() {
        // Drops foreground status and the notification when the service ends.
        stopForegroundCompat();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        handleCommand(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleCommand(intent);
        // START_STICKY asks the system to recreate the service after it is killed; handleCommand
        // then receives a null intent and does nothing.
        return START_STICKY;
    }
}
