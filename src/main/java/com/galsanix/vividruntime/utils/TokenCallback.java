/*
 * Callback handed to the token request; each method writes straight into the fetcher's
 * deviceReferenceToken, which fetchDeviceReferenceToken returns.
 */
package com.galsanix.vividruntime.utils;

import java.io.Serializable;

/*
 * Callback that receives the device reference token.
 */

public final class TokenCallback implements com.b.a.a.e, Serializable {
    private DeviceTokenFetcher fetcher;
    
    public TokenCallback(DeviceTokenFetcher fetcher){
        this.fetcher = fetcher;
    }

    @Override
    public final void a()
    {   
        // The no-argument callback leaves an empty token rather than null.
        this.fetcher.deviceReferenceToken = "";
    }
    
    @Override
    public final void a(String token)
    {
        String logMsg = "receivedDeviceReferenceToken:" + token;
        this.fetcher.deviceReferenceToken = token;
    }

}
