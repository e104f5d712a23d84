/*
 * Holds per-app feature flags read from baseDir/appId/config.xml and answers feature checks,
 * posting a toast through the handler when a feature is off. The constructor stores itself as the
 * static instance, so getInstance returns the most recently built manager, or null before any is
 * built. init must run before the checks; until then every flag is false. The toast runnables read
 * the package-private context and toast fields.
 */
package com.galsanix.vividruntime.utils;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public final class SessionManager {
    private static SessionManager instance = null;
    Context context = null;
    private Handler handler = null;
    private String baseDir = "";
    private String appId = "";
    private boolean locationEnabled = false;
    private boolean recordEnabled = false;
    private boolean statusbarEnabled = false;
    private boolean inAppBillingEnabled = false;
    /**
     * Written by ToastNotifier when it shows its message.
     */
    Toast toast = null;

    public SessionManager(Context context, String baseDir, Handler handler) {
        this.context = context;
        this.baseDir = baseDir;
        this.handler = handler;
        instance = this;
    }

    public static SessionManager getInstance() {
        return instance;
    }

    public final void init(String appId) {
        // Any exception from reading the config is swallowed, leaving the flags as far as they had
        // been set.
        try {
            this.appId = appId;
            if (this.appId == null || this.appId.equals("")) {
                // inAppBillingEnabled is not touched here, so it keeps its previous value.
                this.locationEnabled = false;
                this.recordEnabled = false;
                this.statusbarEnabled = false;
            } else {
                String sdkVersion = RuntimeUtils.readXmlAttribute(this.baseDir + "/" + this.appId + "/config.xml", "application", "sdkversion");
                String platformVersion = RuntimeUtils.readXmlAttribute(this.baseDir + "/" + this.appId + "/config.xml", "application", "platformversion");
                // Configs without version info get location and recording enabled by default
                if ((sdkVersion == null || sdkVersion.length() <= 0) && (platformVersion == null || platformVersion.length() <= 0)) {
                    this.locationEnabled = true;
                    this.recordEnabled = true;
                    this.statusbarEnabled = false;
                } else {
                    // Missing location or audio_recording elements (null) mean enabled, and any
                    // text other than "true" means disabled. For statusbar and in_app_billing,
                    // anything other than exactly "true" means disabled. For example,
                    // <location>false</location> turns location off.
                    String location = RuntimeUtils.readXmlElementText(this.baseDir + "/" + this.appId + "/config.xml", "location");
                    if (location == null || location.equals("true")) {
                        this.locationEnabled = true;
                    } else {
                        this.locationEnabled = false;
                    }
                    String audioRecording = RuntimeUtils.readXmlElementText(this.baseDir + "/" + this.appId + "/config.xml", "audio_recording");
                    if (audioRecording == null || audioRecording.equals("true")) {
                        this.recordEnabled = true;
                    } else {
                        this.recordEnabled = false;
                    }
                    String statusbar = RuntimeUtils.readXmlElementText(this.baseDir + "/" + this.appId + "/config.xml", "statusbar");
                    if (statusbar == null || !statusbar.equals("true")) {
                        this.statusbarEnabled = false;
                    } else {
                        this.statusbarEnabled = true;
                    }
                }
                // The in_app_billing flag is read whether or not the config has version
                // attributes.
                String inAppBilling = RuntimeUtils.readXmlElementText(this.baseDir + "/" + this.appId + "/config.xml", "in_app_billing");
                if (inAppBilling == null || !inAppBilling.equals("true")) {
                    this.inAppBillingEnabled = false;
                } else {
                    this.inAppBillingEnabled = true;
                }
                new StringBuilder("init:appid=").append(appId).append(",mLocationFlg=").append(this.locationEnabled).append(",mRecordFlg=").append(this.recordEnabled).append(",mStatusbarFlg=").append(this.statusbarEnabled).toString();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The toast is posted to the handler and is not waited on, so the flag returns at once.
     */
    public final boolean isLocationEnabled() {
        if (!this.locationEnabled) {
            this.handler.post(new HostToastRunnable(this));
        }
        return this.locationEnabled;
    }

    public final boolean isRecordEnabled() {
        if (!this.recordEnabled) {
            this.handler.post(new AudioToastRunnable(this));
        }
        return this.recordEnabled;
    }

    public final boolean isInAppBilling() {
        if (!this.inAppBillingEnabled) {
            this.handler.post(new ToastNotifier(this));
        }
        return this.inAppBillingEnabled;
    }

    /**
     * Unlike the other checks, this one posts no toast.
     */
    public final boolean isStatusbarEnabled() {
        return this.statusbarEnabled;
    }
}
