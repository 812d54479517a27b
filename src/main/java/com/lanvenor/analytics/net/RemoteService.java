package com.lanvenor.analytics.net;

import java.io.File;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Connectivity checks and POST requests. Each performRequest returns an HTTP status code.
 */
public interface RemoteService {

	boolean isOnline();

	boolean isWifiOnline();

	boolean isMobileOnline();

	int performRequest(String url, String data, SSLSocketFactory sslFactory);

	int performRequest(String url, File data, SSLSocketFactory sslFactory);

	public int performRequest(String url, String filePath, String fileName, SSLSocketFactory sslFactory);
}
