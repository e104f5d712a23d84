/*
 * Ad source fed by a response held in a static field. preload2 calls f.a with the context, the
 * device's ANDROID_ID and the static appId and secret, then registers a SponsorPayPreloadListener
 * that stores the response and reloads the list. getAdItems wraps each entry of the stored
 * response in a SponsorPayOffer with this source as its listener. onOfferAccepted passes the app
 * ID, session ID, a status of 1 and the current time to the chosen item. The list view is also
 * static, so the view of the most recently constructed source is the one that gets reloaded.
 */
package com.norratro.adwall;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.provider.Settings;

import com.galsanix.vividruntime.launcher.DebugLog;

import java.util.ArrayList;
import java.util.List;

public final class SponsorPayAdSource implements com.a.a.a.a.a.a, OfferAcceptListener {
	private static String appId = "";
	private static String secret = "";

    private Context context;
    private Activity activity;
    static AdWallListView listView;
    static com.a.a.a.a.a.b response = null;
    private String primaryKey;
    private String secondaryKey;

    private Handler handler = new Handler();

    /**
     * The constructor and preload2 call into the feed classes only when this returns true.
     */
    private static boolean isEnabled() { return SponsorPayAdSource.appId != ""; }

	public SponsorPayAdSource(Context context, AdWallListView listView, String primaryKey, String secondaryKey) {
        this.context = context;
        this.activity = (Activity) context;
		SponsorPayAdSource.listView = listView;
		this.primaryKey = primaryKey;
		this.secondaryKey = secondaryKey;
		// This source is passed to f.a only when a response is already stored; its a(response)
		// callback then reloads the shared list.
		if (isEnabled() && SponsorPayAdSource.response != null)
			com.a.a.a.a.a.f.a(this);
	}

	public static void preload2(Context context) {
		String s = "preload() mResponse = " + response;
		if (isEnabled()) {
			try {
			    com.a.a.a.a.a.f.a(context, Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), appId, secret);
	            com.a.a.a.a.a.f.a(new SponsorPayPreloadListener());
			} catch (Exception e) {
				DebugLog.errorWithCause("preloadOffers failed.", e);
			}
		}
	}

    public final ArrayList getAdItems() {
        ArrayList ret = new ArrayList();
        try {
            // The static is copied into a local so the null check and the loop use the same
            // response; when nothing is stored the result is an empty list.
            com.a.a.a.a.a.b response = SponsorPayAdSource.response;
            if (response != null) {
	            List<com.a.a.a.a.a.d> lstites = response.g();
	            if (lstites != null) {
		            for (com.a.a.a.a.a.d pitem : lstites) {
		            	AdItem item = new SponsorPayOffer(pitem);
		            	item.setListener(this);
		            	ret.add(item);
			        }
	            }
            }
        } catch (Exception e) {
            String s = "Updating SponsorPay list failed. " + e;
        }
        return ret;
    }

	@Override
	public final void a(com.a.a.a.a.a.b response) {
		// レスポンスがセットされたタイミングでリストビューにレイアウトする。
		SponsorPayAdSource.listView.loadAdItems();
	}

	@Override
	public final void a(com.a.a.a.a.b e) {
		String msg = "onSponsorPayOfferFeedFetchError. {" + e.d() + "} ["+ e.e() +"] " + e.f();
	}

	@Override
	public final void onOfferAccepted(AdItem item) {
        try {
        	SponsorPayOffer sponsorPayOffer = (SponsorPayOffer) item;
            String pub0 = AdWallActivity.getAppId();            // AppId
            String pub1 = AdWallSecurity.getSessionId(this.context);     // Session_ID
            String pub2 = Integer.toString(1);   // Status Code
            long currentTime = System.currentTimeMillis();
            String pub3 = Long.toString(currentTime);           // Current Time
            // The item receives the activity, then the session ID, app ID, status and time, in
            // that order.
            sponsorPayOffer.getItem().a(this.activity, pub1, pub0, pub2, pub3);
        } catch (Exception e) {
            String s = "SponcerPay onAccept failed. " + e;
        }
	}
}
