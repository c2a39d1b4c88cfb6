package com.pelrano.ciq.common;

/**
 * Keys of the third-party SDKs. No real keys exist: these are empty placeholders.
 */
public class SdkKeys {
    public static String getAliPushKey() {
        return "";
    }

    public static String getAliPushSecret() {
        return "";
    }
}
