package com.galsanix.vividruntime.c2dm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import com.galsanix.vividruntime.launcher.DebugLog;

/**
 * Base of the C2DM push service. It is started, under {@link #wakeLock}, with the C2DM broadcasts; each intent is
 * handled by {@link #handleIntent} on a worker thread, then the wake lock is released and the service stops.
 */
public abstract class C2DMReceiverService extends Service {
    protected static PowerManager.WakeLock wakeLock;
    protected Handler handler = new Handler();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(final Intent intent, final int startId) {
        new Thread() {
            public void run() {
                try {
                    if (intent != null) handleIntent(getApplicationContext(), intent);
                } finally {
                    if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
                    stopSelf(startId);
                }
            }
        }.start();
    }

    /** REGISTRATION: onRegistered or onUnregistered; RECEIVE: onMessage. Returns false for other actions. */
    protected boolean handleIntent(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
            String id = intent.getStringExtra("registration_id");
            if (intent.getStringExtra("unregistered") != null) {
                onUnregistered(context);
            } else if (id != null) {
                onRegistered(context, id);
            } else {
                DebugLog.error("c2dm registration error:" + intent.getStringExtra("error"));
            }
            return true;
        }
        if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
            onMessage(context, intent);
            return true;
        }
        return false;
    }

    public abstract void onRegistered(Context context, String registrationId);

    public abstract void onUnregistered(Context context);

    /** A runtime information message ("ggee_info_key") is only logged. */
    public void onMessage(Context context, Intent intent) {
        DebugLog.info("c2dm info:" + intent.getStringExtra("ggee_info_key"));
    }
}
