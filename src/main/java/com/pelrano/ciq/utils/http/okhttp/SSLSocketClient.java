/*
 * Builds the TLS socket factory for the app's HTTP clients and keeps the trust manager it used in
 * a static field for getX509TrustManager. When the stored setting is on and the app is built
 * debuggable, a trust manager with empty check methods is used. Otherwise the platform's default
 * trust manager is used. Callers should take the trust manager only after getSSLSocketFactory,
 * since each call replaces it.
 */
package com.pelrano.ciq.utils.http.okhttp;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.pelrano.ciq.common.sharedperference.ConfigUtil;

import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS for the app's clients: the system's trust, or none when the "close certificate check"
 * setting (SwitchEnvironmentHelper) is on in a debuggable app.
 */
public class SSLSocketClient {
    /**
     * Shared by every caller and null until the first getSSLSocketFactory call. Each call
     * overwrites it.
     */
    private static X509TrustManager trustManager;

    public static SSLSocketFactory getSSLSocketFactory(Context context) {
        try {
            // Both conditions must hold; on a build that is not debuggable the stored setting
            // alone changes nothing.
            if (new ConfigUtil(context).getCloseCheckCertificate()
                    && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                // Its methods return without throwing, so every chain passes.
                trustManager = new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType) {
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType) {
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                };
            } else {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory load the platform's default certificates.
                factory.init((KeyStore) null);
                // The first trust manager of the default algorithm is taken as the X509 one.
                trustManager = (X509TrustManager) factory.getTrustManagers()[0];
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            // Any failure gives a null factory, so callers must handle null.
            return null;
        }
    }

    /** The trust manager of the factory made last. */
    public static X509TrustManager getX509TrustManager() {
        // Returns whatever the latest getSSLSocketFactory call stored, or null if none ran.
        return trustManager;
    }
}
