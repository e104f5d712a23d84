package com.galsanix.vividruntime.launcher;

/** Host names of one server region (see RegionConfig). */
public interface HostConfig {
	String getOldMarketHost();

	String getOriginalMarketHost();

	String getMarketHost();

	String getStoreHost();

	String getJacketHost();

	String getGameWebHost();

	String getSocialHost();

	String getSupportEmailAddress();
}
