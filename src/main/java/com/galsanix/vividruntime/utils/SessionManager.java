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
    Toast toast = null;

    public SessionManager(Context context, String str, Handler handler) {
        this.context = context;
        this.baseDir = str;
        this.handler = handler;
        instance = this;
    }

    public static SessionManager getInstance() {
        return instance;
    }

    public final void init(String str) {
        try {
            this.appId = str;
            if (this.appId == null || this.appId.equals("")) {
                this.locationEnabled = false;
                this.recordEnabled = false;
                this.statusbarEnabled = false;
            } else {
                String readXmlAttribute = RuntimeUtils.readXmlAttribute(this.baseDir + "/" + this.appId + "/config.xml", "application", "sdkversion");
                String readXmlAttribute2 = RuntimeUtils.readXmlAttribute(this.baseDir + "/" + this.appId + "/config.xml", "application", "platformversion");
                // Configs without version info get location and recording enabled by default
                if ((readXmlAttribute == null || readXmlAttribute.length() <= 0) && (readXmlAttribute2 == null || readXmlAttribute2.length() <= 0)) {
                    this.locationEnabled = true;
                    this.recordEnabled = true;
                    this.statusbarEnabled = false;
                } else {
                    String readXmlElementText = RuntimeUtils.readXmlElementText(this.baseDir + "/" + this.appId + "/config.xml", "location");
                    if (readXmlElementText == null || readXmlElementText.equals("true")) {
                        this.locationEnabled = true;
                    } else {
                        this.locationEnabled = false;
                    }
                    String readXmlElementText2 = RuntimeUtils.readXmlElementText(this.baseDir + "/" + this.appId + "/config.xml", "audio_recording");
                    if (readXmlElementText2 == null || readXmlElementText2.equals("true")) {
                        this.recordEnabled = true;
                    } else {
                        this.recordEnabled = false;
                    }
                    String readXmlElementText3 = RuntimeUtils.readXmlElementText(this.baseDir + "/" + this.appId + "/config.xml", "statusbar");
                    if (readXmlElementText3 == null || !readXmlElementText3.equals("true")) {
                        this.statusbarEnabled = false;
                    } else {
                        this.statusbarEnabled = true;
                    }
                }
                String readXmlElementText4 = RuntimeUtils.readXmlElementText(this.baseDir + "/" + this.appId + "/config.xml", "in_app_billing");
                if (readXmlElementText4 == null || !readXmlElementText4.equals("true")) {
                    this.inAppBillingEnabled = false;
                } else {
                    this.inAppBillingEnabled = true;
                }
                new StringBuilder("init:appid=").append(str).append(",mLocationFlg=").append(this.locationEnabled).append(",mRecordFlg=").append(this.recordEnabled).append(",mStatusbarFlg=").append(this.statusbarEnabled).toString();
            }
        } catch (Exception e) {
        }
    }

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

    public final boolean isStatusbarEnabled() {
        return this.statusbarEnabled;
    }
}
