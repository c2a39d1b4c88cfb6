package com.pelrano.ciq.common;

import android.content.Context;
import android.net.Uri;

import com.pelrano.ciq.MBApplication;
import com.pelrano.ciq.bean.Domain;
import com.pelrano.ciq.common.sharedperference.ConfigUtil;

import java.util.ArrayList;

/**
 * Hosts of the app's services in the current environment (the "domain" setting). The hosts of an
 * environment can be set in the config settings under HOST_TAG + the environment's name; all
 * services are then answered there.
 */
public class DomainHelper {
    public static final String HOST_TAG = "domain_host_";

    private static Domain currentDomain;

    /** Loads the environment and the protocol from the settings. */
    public static void init(Context context) {
        ConfigUtil configUtil = new ConfigUtil(context);
        currentDomain = Domain.getDomain(configUtil.getDomain());
        if (currentDomain == null) {
            currentDomain = Domain.PRODUCT;
        }
        String protocol = configUtil.getProtocol();
        HttpsConfiguration.HTTPS_PROTOCOL = protocol.isEmpty() ? Domain.isSupportHttps(currentDomain) : protocol.equals("https://");
    }

    public static Domain getCurrentDomain() {
        if (currentDomain == null) {
            init(MBApplication.getInstance());
        }
        return currentDomain;
    }

    public static void setCurrentDomain(Context context, Domain domain) {
        new ConfigUtil(context).setDomain(domain.name());
        currentDomain = domain;
    }

    public static String getCurrentDomainName(Context context) {
        return Domain.getDomainName(context, getCurrentDomain());
    }

    /** Names of the environments, in the order DEV, PRE_PUBLISH, PRODUCT. */
    public ArrayList<String> getEnvironmentStr(Context context) {
        ArrayList<String> list = new ArrayList<>();
        for (Domain domain : Domain.values()) {
            list.add(Domain.getDomainName(context, domain));
        }
        return list;
    }

    private static String getHost(String service) {
        Domain domain = getCurrentDomain();
        String host = new ConfigUtil(MBApplication.getInstance()).get(HOST_TAG + domain.name());
        if (!host.isEmpty()) {
            return host;
        }
        switch (domain) {
            case DEV:
                return service + ".dev.app.example";
            case PRE_PUBLISH:
                return service + ".pre.app.example";
            default:
                return service + ".app.example";
        }
    }

    public static String getDomainCiq() {
        return getHost("api");
    }

    public static String getDomainIM() {
        return getHost("im");
    }

    public static String getDomainMsg() {
        return getHost("msg");
    }

    public static String getDomainOpen() {
        return getHost("open");
    }

    public static String getDomainTrack() {
        return getHost("track");
    }

    /** Whether the url is on one of the app's own hosts. */
    public static boolean isOurAppUrl(String url, Context context) {
        Uri uri = Uri.parse(url);
        String host = uri.getPort() == -1 ? uri.getHost() : uri.getHost() + ":" + uri.getPort();
        if (host == null) {
            return false;
        }
        return host.equals(getDomainCiq()) || host.equals(getDomainIM()) || host.equals(getDomainMsg())
                || host.equals(getDomainOpen()) || host.equals(getDomainTrack());
    }

    public static boolean checkUrlEnableJSBridge(String url, Context context) {
        return isOurAppUrl(url, context);
    }
}
