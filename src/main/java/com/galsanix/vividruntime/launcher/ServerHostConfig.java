/*
 * Each getter returns a fixed host name or support e-mail address for one region; nothing is
 * computed or stored. The original and current market hosts return the same value.
 */
package com.galsanix.vividruntime.launcher;

/** Hosts of the Korea region. */
public final class ServerHostConfig implements HostConfig {
	@Override
	public final String getOldMarketHost(){
		return "ap.portal.example";
	}
	@Override
	public final String getOriginalMarketHost(){
		return "k-ap.service.example";
	}
	@Override
	public final String getMarketHost(){
		return "k-ap.service.example";
	}
	@Override
	public final String getStoreHost(){
		return "k-store.service.example";
	}
	@Override
	public final String getJacketHost(){
		return "k-jacket.service.example";
	}
	@Override
	public final String getGameWebHost(){
		return "k-g.service.example";
	}
	@Override
	public final String getSocialHost(){
		return "k-api.service.example";
	}
	@Override
	public final String getSupportEmailAddress() {
		return "contact-gb@service.example";
	}
}
