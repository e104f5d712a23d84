/*
 * Holds one process-wide region choice and turns that region's host names into server addresses.
 * The single instance starts on the Global region (DefaultServerHosts). setRegion swaps the
 * HostConfig by name, and each getter asks the current HostConfig for a host and passes it through
 * buildUrl with a scheme mode. Getters that catch exceptions return an empty string when the
 * region is null or the lookup fails.
 */
package com.galsanix.vividruntime.launcher;

/** リージョン設定クラス **/
public final class RegionConfig {
	
	/** インスタンス **/
	private static RegionConfig instance = new RegionConfig();
	
	/** リージョン設定 **/
	private HostConfig region = null;
	
	/** コンストラクタ **/
	private RegionConfig() {
		// デフォルトはグローバルに設定
		selectRegion(RegionType.Global);
	}

	/** リージョンの種類 **/
	private static final class RegionType {
		
		/** 国内リージョン **/
		public static final int Japan = 0;
		
		/** グローバルリージョン **/
		public static final int Global = 2;
		
		/** 韓国リージョン **/
		public static final int Korea = 1;
	}
	
	public static RegionConfig getInstance() {
		return instance;
	}
	
	private static final class SocialServerOption {
		
		public static final int None = 0;
		
		public static final int Http = 1;

		public static final int Https = 2;
	}

	/** スキームに応じてURLを組み立てる **/
	static String buildUrl(int mode, String url) {
		// -Dvividruntime.server=http://127.0.0.1:PORT/ points every server address at that base.
		String server = System.getProperty("vividruntime.server");
		if (server != null) {
			return mode == SocialServerOption.None ? java.net.URI.create(server).getAuthority() : server;
		}
		String ret = "";
		switch (mode) {
		case SocialServerOption.None:
			ret = url;
			break;
		case SocialServerOption.Http:
			ret = "http://" + url + "/";
			break;
		case SocialServerOption.Https:
			ret = "https://" + url + "/";
			break;
		}
		return ret;
	}
	
	/**
	 * Japan 0, Korea 1 and Global 2 map to the three HostConfig types; any other value sets region
	 * to null, which makes the catching getters return empty strings.
	 */
	private void selectRegion(int regionType) {
		DebugLog.debug("set region:" + regionType);
		switch (regionType) {
		case RegionType.Japan:
			this.region = new JapanHostConfig();
			break;
		case RegionType.Global:
			this.region = new DefaultServerHosts();
			break;
		case RegionType.Korea:
			this.region = new ServerHostConfig();
			break;
		default:
			this.region = null;
			break;
		}
	}
	
	public final String getOldMarket(int mode) {
		DebugLog.debug("getOldMarket:" + this.region);
		String ret = "";
		try {
			ret = buildUrl(mode, this.region.getOldMarketHost());
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Only the exact lowercase names japan, global and korea change the region; any other string
	 * leaves it as it was, and a null string is caught and logged.
	 */
	public final void setRegion(String region) {
		try {
			if (region.equals("japan")) {
				selectRegion(RegionType.Japan);
			} else if (region.equals("global")) {
				selectRegion(RegionType.Global);
			} else if (region.equals("korea")) {
				selectRegion(RegionType.Korea);
			}
		} catch (Exception e) {
			DebugLog.error("set");
		}
	}

	public final String getOriginalMarket() {
		DebugLog.debug("getOriginalMarket:" + this.region);
		String ret = "";
		try {
			// The https form is always used here, so there is no mode argument.
			ret = buildUrl(SocialServerOption.Https, this.region.getOriginalMarketHost());
		} catch (Exception e) {
		}
		return ret;
	}

	public final String getMarket(int isHttp) {
		DebugLog.debug("getMarket:" + this.region);
		String ret = "";
		try {
			ret = buildUrl(isHttp, this.region.getMarketHost());
		} catch (Exception e) {
		}
		return ret;
	}

	public final String getSupportEmailAddress() {
		DebugLog.debug("getSupportEmailAddress:" + this.region);
		// This getter has no catch, so it needs a non-null region.
		return this.region.getSupportEmailAddress();
	}

	public final String getStore(int isHttp) {
		DebugLog.debug("getStore:" + this.region);
		String ret = "";
		try {
			ret = buildUrl(isHttp, this.region.getStoreHost());
		} catch (Exception e) {
		}
		return ret;
	}

	public final String getJacket(int isHttp) {
		DebugLog.debug("getJacket:" + this.region);
		String ret = "";
		try {
			ret = buildUrl(isHttp, this.region.getJacketHost());
		} catch (Exception e) {
		}
		return ret;
	}

	public final String getGameWeb(int isHttp) {
		DebugLog.debug("getGameWeb:" + this.region);
		String ret = "";
		try {
			ret = buildUrl(isHttp, this.region.getGameWebHost());
		} catch (Exception e) {
		}
		return ret;
	}

	public final String getSocial(int isHttp) {
		DebugLog.debug("getSocial:" + this.region);
		String ret = "";
		try {
			ret = buildUrl(isHttp, this.region.getSocialHost());
		} catch (Exception e) {
		}
		return ret;
	}
}
