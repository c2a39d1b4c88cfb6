/*
 * Supplies the trust manager and the TLS socket factory for the comment client's HTTPS
 * connections. getSSLSocketFactory builds a TLS context around whatever getX509TrustManager
 * returns, so both share one choice of trust. Both methods are static and keep no state. Any
 * failure ends in an unchecked IllegalStateException rather than a returned null.
 */
package com.cyririo.http;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.cyririo.ReplyConfiguration;

import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The TLS setup of the comment client: the platform's trusted certificates, or, when the host app
 * has closed certificate checking (ReplyConfiguration.isCloseCertificate, a test-environment
 * switch) in a debuggable app, a trust manager that accepts any server certificate.
 */
public class MySSLSocketClient {

    public static X509TrustManager getX509TrustManager() {
        // Both conditions must hold. ReplyConfiguration.baseContext must already be set, because
        // its application flags are read here.
        if (ReplyConfiguration.isCloseCertificate
                && (ReplyConfiguration.baseContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            // Checks nothing and throws nothing, so every client and server chain passes.
            return new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    // Reports no accepted issuers.
                    return new X509Certificate[0];
                }
            };
        }
        try {
            // Initialising with a null KeyStore loads the platform's default trusted certificates.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // Takes the first X509 manager the factory offers.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the factory offers no X509 manager or when its setup threw; that exception
        // was only printed.
        throw new IllegalStateException("no X509TrustManager");
    }

    public static SSLSocketFactory getSSLSocketFactory(Context context) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // lets the platform pick its default.
            sslContext.init(null, new TrustManager[]{getX509TrustManager()}, null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            // Wraps every setup failure so callers need no checked exception.
            throw new IllegalStateException(e);
        }
    }
}
