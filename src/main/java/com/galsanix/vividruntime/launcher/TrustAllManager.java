/*
 * X.509 trust manager whose server check finds the platform's default trust manager and passes the
 * chain to it, so a server certificate must chain to a root the system trusts.
 */
package com.galsanix.vividruntime.launcher;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager {
    private RoDownloader owner;

    TrustAllManager(RoDownloader owner) {
        this.owner = owner;
    }

    @Override
    public final void checkClientTrusted(X509Certificate [] chain, String str) {
    }

	@Override
	public final void checkServerTrusted(X509Certificate [] chain, String str) throws CertificateException {
	    // server certificates are checked against the platform's trusted roots
	    systemTrustManager().checkServerTrusted(chain, str);
	}

	@Override
	public final X509Certificate [] getAcceptedIssuers() {
	    return null;
	}

	/**
	 * Builds a new TrustManagerFactory on every call; initializing it with a null KeyStore loads
	 * the system default trust store, and the first X509TrustManager it offers is returned. Lookup
	 * failures are rethrown as CertificateException, so callers see them as a rejected chain.
	 */
	private static X509TrustManager systemTrustManager() throws CertificateException {
	    try {
	        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
	        factory.init((KeyStore) null);
	        for (TrustManager manager : factory.getTrustManagers()) {
	            if (manager instanceof X509TrustManager) {
	                return (X509TrustManager) manager;
	            }
	        }
	    } catch (GeneralSecurityException e) {
	        throw new CertificateException(e);
	    }
	    // Reached only when the factory offered no X.509 manager; throwing here rejects the chain.
	    throw new CertificateException("no system trust manager");
	}
}
