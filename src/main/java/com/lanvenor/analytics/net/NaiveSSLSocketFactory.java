/*
 * An Apache SSLSocketFactory whose superclass is built with the given truststore, while its
 * sockets come from a separate TLS SSLContext. That context uses the platform's default trust
 * managers, from a TrustManagerFactory initialised with a null KeyStore. Layered sockets pass the
 * superclass hostname verifier before they are returned.
 */
package com.lanvenor.analytics.net;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class NaiveSSLSocketFactory extends SSLSocketFactory {
	SSLContext sslContext = null;

	public NaiveSSLSocketFactory(KeyStore truststore)
			throws KeyManagementException, KeyStoreException,
			NoSuchAlgorithmException, UnrecoverableKeyException {
		super(truststore);
		TrustManagerFactory trustManagerFactory = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore makes the factory use the platform's default trusted certificates.
		trustManagerFactory.init((KeyStore) null);

		sslContext = SSLContext.getInstance("TLS");
		sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
	}

	public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
			throws IOException {
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory()
				.createSocket(socket, host, port, autoClose);
		// verify throws an IOException when the certificate does not match host, so a mismatched
		// socket is never returned.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;

	}

	/**
	 * This method hands back an unconnected socket from the same context, and no hostname check
	 * happens here.
	 */
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}
}
