/*
 * Builds the open-service base from the HttpsConfiguration scheme and the open domain, ending in
 * "/". It also returns one bare path, which joins to that base with a single slash.
 */
package com.pelrano.ciq.webapi.url;

import com.pelrano.ciq.common.DomainHelper;
import com.pelrano.ciq.common.HttpsConfiguration;

public class OpenApiInterface {
    public static String getOpenApiUrl(){
        return getProtocolOpenApiUrl(HttpsConfiguration.HTTPS_PROTOCOL);
    }

    public static String getProtocolOpenApiUrl(boolean isHttps){
        if(isHttps){
            return "https://" + DomainHelper.getDomainOpen() + "/";
        }else{
            return "http://" + DomainHelper.getDomainOpen() + "/";
        }
    }

    /**
     * JSSDK 配置校验
     */
    public static String getValidConfigUrl(){
        return "api/jssdk/validconfig";
    }
}
