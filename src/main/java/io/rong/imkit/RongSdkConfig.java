/*
 * Keeps one process-wide RongSdkInterface in a static field; the setter replaces it and the getter
 * returns null until it is set.
 */
package io.rong.imkit;

public class RongSdkConfig {
    private static RongSdkInterface rongSdkInterface;
    public static void setRongSdkInterface(RongSdkInterface rongSdkInterface) {
        RongSdkConfig.rongSdkInterface = rongSdkInterface;
    }

    public static RongSdkInterface getRongSdkInterface() {
        return rongSdkInterface;
    }
}
