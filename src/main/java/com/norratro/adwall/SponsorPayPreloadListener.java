/*
 * Preload callback that stores a fetched response in SponsorPayAdSource's static field and reloads
 * the list if one is attached. On error it clears the stored response, so getAdItems returns an
 * empty list.
 */
package com.norratro.adwall;

final class SponsorPayPreloadListener implements com.a.a.a.a.a.a {

    @Override
    public final void a(com.a.a.a.a.a.b response) {
        /* フィードをフェッチしました */
        String s = "SponsorPayEntity.preloadOffers.feedFetched(): " + response;
        
        SponsorPayAdSource.response = response;
    	if (SponsorPayAdSource.listView != null) {
    		SponsorPayAdSource.listView.loadAdItems();
    	}
    }

    @Override
    public final void a(com.a.a.a.a.b error) {
    	/* フェッチ時にエラーが発生しました */
    	String s = "SponsorPayEntity.preloadOffers.fetchError(): " + error;

    	SponsorPayAdSource.response = null;
    }
}
