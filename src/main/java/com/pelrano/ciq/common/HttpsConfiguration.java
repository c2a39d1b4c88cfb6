package com.pelrano.ciq.common;

/**
 * Whether the app's API URLs use https. DomainHelper.init loads it from the protocol setting
 * (ConfigUtil.getProtocol), and SwitchEnvironmentHelper.setHttps changes both.
 */
public class HttpsConfiguration {
    public static boolean HTTPS_PROTOCOL = true;
}
