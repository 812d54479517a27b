/*
 * Contract for the network layer: connectivity checks by network kind, and three POST requests
 * that take a JSON string, a file, or a target path for saving the reply. Each request returns the
 * HTTP status and may throw IOException.
 */
package com.lanvenor.analytics.net;

import java.io.File;
import java.io.IOException;

import org.apache.http.conn.ssl.SSLSocketFactory;

public interface RemoteService {

	boolean isOnline();

	boolean isWifiOnline();

	boolean isMobileOnline();

	int performRequest(String url, String data, SSLSocketFactory sslFactory) throws IOException;

	int performRequest(String url, File data, SSLSocketFactory sslFactory) throws IOException;

	public int performRequest(String url, String filePath, String fileName, SSLSocketFactory sslFactory) throws IOException;
}
