/*
 * Wraps the platform's default X509 trust manager: the constructor finds it once and every check
 * delegates to it, so certificate failures surface as the platform's CertificateException.
 */
package com.chinamobile.icloud.im.sync.util;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Certificate check of the contact-sync HTTPS posts: the platform's trusted certificates.
 */
public class IcloudX509TrustManager implements X509TrustManager
{
    private final X509TrustManager platform;

    public IcloudX509TrustManager()
    {
        try
        {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            factory.init((KeyStore) null);
            X509TrustManager found = null;
            for (TrustManager tm : factory.getTrustManagers())
            {
                // If several X509 managers are returned, the last one is kept.
                if (tm instanceof X509TrustManager)
                {
                    found = (X509TrustManager) tm;
                }
            }
            platform = found;
        }
        catch (NoSuchAlgorithmException | KeyStoreException e)
        {
            // A missing algorithm or key store becomes an unchecked error at construction.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
        platform.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
        // Throws CertificateException for a chain the platform does not trust, which ends the
        // handshake.
        platform.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers()
    {
        return platform.getAcceptedIssuers();
    }
}
