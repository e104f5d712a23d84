/*
 * Returns fixed host names for the Japan region; the old, original and current market getters all
 * give the same host, so any choice among them reaches one server.
 */
package com.galsanix.vividruntime.launcher;

/** Hosts of the Japan region. */
public final class JapanHostConfig implements HostConfig {
	@Override
	public final String getOldMarketHost() {
		return "ap.portal.example";
	}
	@Override
	public final String getOriginalMarketHost() {
		return "ap.portal.example";
	}
	@Override
	public final String getMarketHost() {
		return "ap.portal.example";
	}
	@Override
	public final String getStoreHost() {
		return "store.portal.example";
	}
	@Override
	public final String getJacketHost() {
		return "jacket.portal.example";
	}
	@Override
	public final String getGameWebHost() {
		return "g.portal.example";
	}
	@Override
	public final String getSocialHost() {
		return "api.portal.example";
	}
	@Override
	public final String getSupportEmailAddress() {
		// Unlike the other getters, this one returns a mail address rather than a host name.
		return "support@portal.example";
	}
}
