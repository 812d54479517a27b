/*
 * Checks server certificate chains by passing them to the platform's default X509 trust manager,
 * which is looked up again on every check.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class SystemTrustManager implements X509TrustManager {
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // A chain the default manager rejects raises CertificateException here, which makes the
        // TLS handshake fail.
        defaultTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }

    // The platform's trust manager, backed by the system certificate store
    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initializing with a null KeyStore makes the factory use the system's default trust
            // store.
            factory.init((KeyStore) null);
            // The first X509TrustManager in the list is used. Lookup errors are wrapped as
            // CertificateException, so callers see one exception type, and a factory with no X509
            // manager reaches the final throw.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager");
    }
}
