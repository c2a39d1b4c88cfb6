/*
 * Builds the tracking-service base from the HttpsConfiguration scheme and the tracking domain,
 * ending in "/". The nested group returns the bare path for saving behaviour events.
 */
package com.pelrano.ciq.webapi.url;

import com.pelrano.ciq.common.DomainHelper;
import com.pelrano.ciq.common.HttpsConfiguration;

public class TrackApiInterface {
    public static String getTrackApiUrl(){
        return getProtocolTrackApiUrl(HttpsConfiguration.HTTPS_PROTOCOL);
    }

    public static String getProtocolTrackApiUrl(boolean isHttps){
        if(isHttps){
            return "https://" + DomainHelper.getDomainTrack() + "/";
        }else{
            return "http://" + DomainHelper.getDomainTrack() + "/";
        }
    }

    /**
     * Its single method returns a path without a host, so a base must be prefixed before use.
     */
    public static class TRACK{
        public static String saveEvents(){
            return "api/behavior/add";
        }
    }
}
