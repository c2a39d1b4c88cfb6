package com.pelrano.ciq.common;

import android.content.Context;

import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.bean.Domain;
import com.pelrano.ciq.helper.SwitchEnvironmentHelper;
import com.pelrano.ciq.helper.UserHelper;

/**
 * App-wide switches and names that depend on the environment (DomainHelper).
 */
public class Configuration {
    /** -1: not read yet from the settings; then 1 (on) or 0 (off). */
    public static int NET_REQUEST_DEBUG_OPEN = -1;
    public static boolean INTL_MODE = false;
    public static boolean TRIAL_MODE = false;
    public static boolean auditComment = false;

    public static boolean isProductionEnvironment() {
        return DomainHelper.getCurrentDomain() == Domain.PRODUCT;
    }

    public static boolean isPreEnvironment() {
        return DomainHelper.getCurrentDomain() == Domain.PRE_PUBLISH;
    }

    /** Whether this copy was installed by Google Play. */
    public static boolean isGooglePlay(Context context) {
        return "com.android.vending".equals(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
    }

    public static String getUserDBName(Context context) {
        return "ciq_user" + SwitchEnvironmentHelper.getCurrentEnvironmentTag() + UserHelper.getCurrentUid(context) + ".db";
    }

    public static String getCommonDBName(Context context) {
        return "ciq_common" + SwitchEnvironmentHelper.getCurrentEnvironmentTag() + ".db";
    }

    /**
     * The PK (pomelo) server is on the host of the main service. The application's constructor
     * builds a first client before there are settings to read: it gets no host, and
     * PomeloManager.enter builds the client that connects with the setting's host.
     */
    public static String getPomeloDomin() {
        if (MBApplication.getInstance() == null) {
            return "";
        }
        String host = DomainHelper.getDomainCiq();
        int colon = host.indexOf(':');
        return colon < 0 ? host : host.substring(0, colon);
    }

    public static int getPomeloPort() {
        return 3014;
    }

    /** Proximity UUID of the app's iBeacons (no real one is known). */
    public static String getBluetoothUUID() {
        return "00000000-0000-0000-0000-000000000000";
    }

    /** No real push keys exist: placeholders. */
    public static long getXinGeAccessId() {
        return 0L;
    }

    public static String getXinGeAccessKey() {
        return "";
    }
}
