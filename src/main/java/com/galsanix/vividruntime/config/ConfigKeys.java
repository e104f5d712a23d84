package com.galsanix.vividruntime.config;

/** Keys of the app's store listing. */
public final class ConfigKeys {

	private ConfigKeys() {
	}

	/**
	 * The Base64 X.509 RSA public key of the app's Play listing, which verifies billing signatures
	 * and licence responses. The key is not part of this source and none is made here, so nothing
	 * signed verifies.
	 */
	public static String getPublicKey() {
		return "";
	}
}
