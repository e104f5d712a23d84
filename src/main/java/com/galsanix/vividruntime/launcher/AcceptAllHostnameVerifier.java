/*
 * Hostname verifier for the downloader that hands every decision to the platform's default HTTPS
 * hostname verifier, so a host passes exactly when a plain HttpsURLConnection would accept it.
 */
package com.galsanix.vividruntime.launcher;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class AcceptAllHostnameVerifier implements HostnameVerifier {
    // captured when the class loads, before any code may replace the default
    private static final HostnameVerifier SYSTEM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    private RoDownloader owner;

    AcceptAllHostnameVerifier(RoDownloader owner) {
        this.owner = owner;
    }

    @Override
    public final boolean verify(String str, SSLSession ssls) {
        return SYSTEM_VERIFIER.verify(str, ssls);
    }
}
