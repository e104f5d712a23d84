/*
 * Ad source backed by the af API. getAdItems wraps each ad that af returns for a fixed hook name
 * in an AppCircleOffer and registers itself as that offer's accept listener. When an update
 * callback of type 201 or 202 arrives, it posts a task that reloads the shared list view. When an
 * offer is accepted, it builds pub0 to pub4 values, signs them with HMAC-SHA1, passes them through
 * af.a calls and finally calls af.a with the context and the offer ID.
 */
package com.norratro.adwall;

import android.content.Context;
import android.os.Handler;

import com.flurry.android.ad;
import com.flurry.android.ae;
import com.flurry.android.af;
import com.flurry.android.aj;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * AppCircleの広告引き上げ及びリスト表示用クラス.
 */
 public final class AppCircleAdSource implements ae, OfferAcceptListener {
    /** コンテキスト. */
    private Context context;
	/** ListViewのインスタンス.  */
	AdWallListView listView;
	/**
	 * AppCircleの主要部品
	 */
	private af appCircle = null;
	private String adWallId;
	private String secret;

	public AppCircleAdSource(final Context context, final AdWallListView listView, String adWallId, String secret) {
		this.context = context;
		this.listView = listView;
		this.adWallId = adWallId;
		this.secret = secret;
	}

    /**
     * 広告アイテムがあるかどうかを取得する.
     * @return 広告アイテムが取得できたかどうか
     */
	private static boolean hasAds() {
	    // Returns false when af.a() throws, and getAdItems then returns an empty list.
	    boolean ret = false;
	    try {
	        ret = af.a();
	        String s = "mAppCircle.hasAds()" + ret;
	    } catch (Exception e) {
	        String s = "AppCircle exception: " + e;
	    }
	    return ret;
	}

    public final ArrayList getAdItems() {
        ArrayList ret = new ArrayList();
        try {
            if (AppCircleAdSource.hasAds()) {
                List<ad> lstites = af.a("GGEE_HOOK");
                // A null result is treated the same as having no ads.
                if (lstites != null) {
                    for (ad pitem : lstites) {
                        AdItem item = new AppCircleOffer(pitem);
                        item.setListener(this);
                        ret.add(item);
                    }
                }
            }
        } catch (Exception e) {
            String s = "" + e;
        }
        return ret;
    }

    @Override
    public final void a(aj event) {
        String s = "onAdsUpdated: eventType=" + event.a();

        // イベント種別が201または202の場合はリストを再読み込みする
        if (202 == event.a() || 201 == event.a()) {
            // The handler was created on the thread that built this source, so the reload runs on
            // that thread and not on the thread that delivered the callback.
            this.handler.post(new AppCircleRefreshTask(this));
        }
    }
    
    /** 広告情報を更新するためのハンドラ.  */
    private Handler handler = new Handler();

    @Override
    public final void onOfferAccepted(AdItem item) {
        try {
        	AppCircleOffer appCircleOffer = (AppCircleOffer) item;

            String status_code = Integer.toString(1);
            String pub0 = AdWallSecurity.getSessionId(this.context);     // Session_ID
            String sessionLog = "session_id = " + pub0;
            String pub1 = AdWallActivity.getAppId();            // AppId
            String pub2 = status_code;                          // Status Code
            long currentTime = System.currentTimeMillis();
            String pub3 = Long.toString(currentTime);           // Current Time
                                  
            // The signed text is the coin payout followed by pub0 to pub3 with no separators, so
            // 45 coins, session S, app A, status 1 and time T give "45SA1T".
            String dec = appCircleOffer.getPayoutCoins() + pub0 + pub1 + pub2 + pub3;
            String pub4 = AdWallSecurity.hmacSha1(dec, "HMAC_SECRET_KEY");   // Hash ID 

            long planetId = appCircleOffer.getId();

            int planetPoints = appCircleOffer.getPointsValue();
            
            long amount = Long.valueOf(appCircleOffer.getPayoutCoins());

            // The amount comes from getPayoutCoins, so 100 points give 60 and 0 points give 45. It
            // exceeds a nonzero points value only when that value is negative, for example -10
            // points give -6, and only then is the send skipped.
            if (planetPoints != 0 && amount > planetPoints) {
            	// 報酬額がポイント数を超える場合は何もしない
            } else {
	            af.b();
				af.a("amount", String.valueOf(amount));
	            af.a("pub0", pub0);
	            af.a("pub1", pub1);
	            af.a("pub2", pub2);
	            af.a("pub3", pub3);
	            af.a("pub4", pub4);
	    		af.a(context, planetId);
	    		
	    		String s = "Accept Offer:" + "amount=" + amount + "&pub0=" + URLEncoder.encode(pub0) + "&pub1=" + pub1 + "&pub2=" + pub2 + "&pub3=" + pub3 + "&pub4=" + pub4;
            }
        } catch (Exception e) {
            String s = "AppCircle onAccept failed. " + e;
        }
	}
}
