/*
 * Handles each broadcast in two independent steps, each in its own try block, so a failure in the
 * first does not skip the second. For the servicecheck action, peekService returns null when
 * DownloadService is not running and bound; the receiver then cancels the notification whose id
 * came in the intent and shows an install-error toast naming the title extra. For every action, it
 * then starts Launcher in a new task with the arguments "" and "my_apps", but only if Launcher's
 * class name begins with this package's name.
 */
package com.galsanix.vividruntime.launcher;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.norratro.vividruntime.gg_1249.R;

public class RPKPackageReceiver extends BroadcastReceiver {
    private Context context;
    private NotificationManager mNotificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        String nm = "onReceive:" + intent.toString();
        this.context = context;
        try {
            if (this.mNotificationManager == null) {
                // The manager is looked up once and reused for later broadcasts handled by the
                // same receiver instance.
                this.mNotificationManager = (NotificationManager) context.getSystemService("notification");
            }
            Intent serviceIntent = new Intent(context, DownloadService.class);
            // The download service is gone: drop its notification and report the failed install
            if (intent.getAction().equals("android.intent.action.vividruntime.servicecheck") && peekService(context, serviceIntent) == null) {
                String pkgName = intent.getStringExtra("title");
                // A missing extra gives 0, and notification 0 is cancelled.
                int mNotificationId = intent.getIntExtra("install_notification_id", 0);
                this.mNotificationManager.cancel(mNotificationId);
                Toast.makeText(context, context.getString(R.string.install_error, pkgName), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.getMessage();
        }
        try {
            if (Launcher.class.getName().startsWith(context.getPackageName())) {
                Intent newIntent = new Intent("android.intent.action.MAIN");
                newIntent.setComponent(new ComponentName(context.getPackageName(), Launcher.class.getName()));
                newIntent.putExtra("arguments", new String[]{"", "my_apps"});
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver's
                // context, which is not an activity.
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                newIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(newIntent);
            }
        } catch (Exception e2) {
            e2.getMessage();
        }
    }
}
