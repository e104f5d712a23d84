/*
 * Checks server certificate chains by handing them to the platform's default X509 trust manager,
 * which is looked up anew on every checkServerTrusted call. Any problem in that lookup surfaces as
 * a CertificateException, so the chain is rejected rather than passed when no default manager can
 * be obtained.
 */
package com.galsanix.vividruntime.launcher.extension;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager which checks server certificates with the platform's default trust manager
 *
 */
final class AcceptAllTrustManager implements X509TrustManager {

	/** calling http to create trust manager */
	private MyHttp http = null;
	
	AcceptAllTrustManager(MyHttp http){
		this.http = http;
	}
	
	@Override
	public final void checkClientTrusted(X509Certificate[] chain, String authType) {
		return;
	}

	@Override
	public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		getDefaultTrustManager().checkServerTrusted(chain, authType);
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		return null;
	}

	/**
	 * Returns the system's default X509 trust manager.
	 */
	private static X509TrustManager getDefaultTrustManager() throws CertificateException {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory load the platform's default trust store.
			factory.init((KeyStore) null);
			// The factory can return managers of several kinds; the first X509TrustManager found
			// is the one used.
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			// Wrapping keeps the declared CertificateException type, so a factory failure reaches
			// callers as a rejected chain.
			throw new CertificateException(e);
		}
		throw new CertificateException("No default X509TrustManager");
	}
}
