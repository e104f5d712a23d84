// Stand-in for the Mobclix Android SDK (ad banner): its ad view listener, with the members the app calls.
package com.mobclix.android.sdk;

public interface MobclixAdViewListener {
    void onAdClick(MobclixAdView v);

    void onCustomAdTouchThrough(MobclixAdView v, String s);

    void onFailedLoad(MobclixAdView v, int errorCode);

    boolean onOpenAllocationLoad(MobclixAdView v, int code);

    void onSuccessfulLoad(MobclixAdView v);

    String keywords();

    String query();
}
