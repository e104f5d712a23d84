// Stand-in for the Mobclix Android SDK (ad banner): the ad view. It asks for an ad when attached, resumed, asked
// and every refresh period; it has one to give only in test mode or while `available` (0 unless a test sets it) is above 0.
package com.mobclix.android.sdk;

import android.content.Context;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class MobclixAdView extends RelativeLayout {
    public static int available;
    private final List<MobclixAdViewListener> listeners = new ArrayList<>();
    private final Runnable refresh = this::getAd;
    private long refreshTime;
    private boolean testMode;
    private boolean paused;

    public MobclixAdView(Context context) {
        super(context);
    }

    public void setRefreshTime(long ms) {
        refreshTime = ms;
    }

    public void addMobclixAdViewListener(MobclixAdViewListener l) {
        listeners.add(l);
    }

    public void setTestMode(boolean b) {
        testMode = b;
    }

    public void pause() {
        paused = true;
        removeCallbacks(refresh);
    }

    public void resume() {
        paused = false;
    }

    public void getAd() {
        removeCallbacks(refresh);
        boolean has = testMode || available > 0;
        if (!testMode && has) available--;
        for (MobclixAdViewListener l : new ArrayList<>(listeners)) {
            if (has) l.onSuccessfulLoad(this); else l.onFailedLoad(this, -503);
        }
        if (!paused && refreshTime > 0) postDelayed(refresh, refreshTime);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!paused) getAd();
    }
}
