package com.galsanix.vividruntime.launcher.extension;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Hostname verifier which delegates to the default hostname verifier
 *
 */
final class AcceptAllHostnameVerifier implements HostnameVerifier {
	
	/** calling http to create hostname verifier */
	private MyHttp http = null;
	
	AcceptAllHostnameVerifier(MyHttp http){
		this.http = http;
	}
	
	@Override
	@SuppressWarnings("hiding")
	public final boolean verify(String hostname, SSLSession session) {
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}
}
