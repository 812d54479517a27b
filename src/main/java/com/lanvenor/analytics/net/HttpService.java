/*
 * Implements RemoteService over Apache HttpClient. It checks connectivity through
 * ConnectivityManager and offers three POST variants: one sends a JSON string, one uploads a gzip
 * file, and one fetches a body and saves it to disk. Each request builds its own params, scheme
 * registry, thread-safe connection manager and client, with timeouts read from the PolicyParser
 * singleton, and shuts the manager down in finally whatever the outcome. Every request carries the
 * SDK-Version, Policy-Version and Package-Name headers. The HTTP status is returned, a null
 * response is reported as 204, and IOExceptions reach callers undeclared through sneakyThrow.
 */
package com.lanvenor.analytics.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.lanvenor.analytics.InternalLog;
import com.lanvenor.analytics.PolicyParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpService implements RemoteService {
	private final Context context;

	public HttpService(Context context) {
		this.context = context;
	}

	/**
	 * Returns true when the active network is connected or connecting. A SecurityException is
	 * treated as being online and also returns true.
	 */
	public boolean isOnline() {
		boolean isOnline = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnectedOrConnecting()) {
				isOnline = true;
			}
			if (PolicyParser.getInstance(context).DEBUG) {
				InternalLog.logDebug(this.context, "DotAnalytics.Https", new StringBuilder().append("ConnectivityManager says we ").append(isOnline ? "are" : "are not").append(" online").toString());
			}
		} catch (SecurityException e) {
			if (PolicyParser.getInstance(context).DEBUG) {
				InternalLog.logDebug(this.context, "DotAnalytics.Https", "Don't have permission to check connectivity, will assume we are online");
			}
			return true;
		}
		return isOnline;
	}

	/**
	 * Checks only that the active network's type is Wi-Fi, not whether it is connected. A
	 * SecurityException returns true, as in isOnline.
	 */
	public boolean isWifiOnline() {
		boolean isOnline = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				isOnline = true;
			}
			if (PolicyParser.getInstance(context).DEBUG) {
				InternalLog.logDebug(this.context, "DotAnalytics.Https", new StringBuilder().append("ConnectivityManager says wifi ").append(isOnline ? "is" : "is not").append(" online").toString());
			}
		} catch (SecurityException e) {
			if (PolicyParser.getInstance(context).DEBUG) {
				InternalLog.logDebug(this.context, "DotAnalytics.Https", "Don't have permission to check connectivity, will assume we are online");
			}
			return true;
		}
		return isOnline;
	}

	/**
	 * Works like isWifiOnline but for TYPE_MOBILE. Because a SecurityException makes all three
	 * checks return true, mobile and Wi-Fi can both report online at once.
	 */
	public boolean isMobileOnline() {
		boolean isOnline = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				isOnline = true;
			}
			if (PolicyParser.getInstance(context).DEBUG) {
				InternalLog.logDebug(this.context, "DotAnalytics.Https", new StringBuilder().append("ConnectivityManager says mobile ").append(isOnline ? "is" : "is not").append(" online").toString());
			}
		} catch (SecurityException e) {
			if (PolicyParser.getInstance(context).DEBUG) {
				InternalLog.logDebug(this.context, "DotAnalytics.Https", "Don't have permission to check connectivity, will assume we are online");
			}
			return true;
		}
		return isOnline;
	}

    /**
     * Sends data as a UTF-8 JSON body and returns the server's status code. A non-200 status is
     * logged as an error but still returned, and the caller decides what to do with it.
     */
    public int performRequest(String url, String data, SSLSocketFactory sslFactory) {
        ClientConnectionManager manager = null;
        try {
            if (PolicyParser.getInstance(context).DEBUG) {
                InternalLog.logDebug(this.context, "DotAnalytics.Https", "Attempting request to " + url);
            }
            HttpParams httpParams = new BasicHttpParams();
            HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);
            // Connect and read timeouts come from PolicyParser and go to HttpConnectionParams,
            // which takes milliseconds.
            HttpConnectionParams.setConnectionTimeout(httpParams, PolicyParser.getInstance(context).httpConnectTimeout);
            HttpConnectionParams.setSoTimeout(httpParams, PolicyParser.getInstance(context).httpReadingTimeout);
            // register http and https
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            // A failed registration is only logged. The client is still built on the registry as
            // it stands, so a URL whose scheme was not registered fails later inside execute.
            try {
                schemeRegistry.register(new Scheme("http", PlainSocketFactory
                        .getSocketFactory(), 80));
                schemeRegistry.register(new Scheme("https", sslFactory, 443));
            } catch (Exception e) {
                InternalLog.logError(this.context, "DotAnalytics.Https", "Register scheme error: ", e);
            }
            // Get thread-safe client
            manager = new ThreadSafeClientConnManager(
                    httpParams, schemeRegistry);
            HttpClient httpClient = new DefaultHttpClient(manager, httpParams);
            HttpPost httpPost = new HttpPost(url);
            httpPost.setHeader(HTTP.CONTENT_TYPE, "application/json");
            // Asks the server to close the connection after the reply; the per-call manager is
            // shut down afterwards in any case.
            httpPost.setHeader(HTTP.CONN_DIRECTIVE, "close ");
            httpPost.setHeader("SDK-Version", PolicyParser.SDK_VERSION);
            httpPost.setHeader("Policy-Version", PolicyParser.POLICY_VERSION);
            httpPost.setHeader("Package-Name", this.context.getPackageName());
            httpPost.setEntity(new StringEntity(data, HTTP.UTF_8));
            InternalLog.logDebug(this.context, "DotAnalytics.Https", "calling endpoint url " + url + " with POST data [" + data + "]");
            HttpResponse response = httpClient.execute(httpPost);
            if (response != null) {
                StatusLine statusLine = response.getStatusLine();
                int status = statusLine.getStatusCode();
                // The body is read fully as UTF-8, or "" when there is no entity, so that it can
                // be logged with the status.
                String resultData = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                InternalLog.logDebug(this.context, "DotAnalytics.Https", "got result [" + status + "] with data [" + resultData + "] for fixed data transmition.");
                if (status != HttpStatus.SC_OK) {
                    InternalLog.logError(this.context, "DotAnalytics.Https", statusLine.getReasonPhrase() + ":" + resultData + "[" + status + "]");
                }
                return status;
            } else {
                InternalLog.logDebug(this.context, "DotAnalytics.Https", "Empty Response: 204");
            }
            // Reached only when execute returned null, in which case the method reports 204 No
            // Content.
            return HttpStatus.SC_NO_CONTENT;
        } catch (IOException e) {
            // The IOException is rethrown unchanged; RemoteService declares it for its callers.
            throw sneakyThrow(e);
        } finally {
            // Shutting down the per-call manager closes its connections. manager is still null
            // only if an exception came before it was created.
            if (manager != null) {
                manager.shutdown();
            }
        }
    }

	/**
	 * Uploads a file as an application/gzip body and adds an AppId header. Otherwise it follows
	 * the string variant step for step, including status handling and shutdown.
	 */
	public int performRequest(String url, File file, SSLSocketFactory sslFactory) {
		ClientConnectionManager manager = null;
		try {
		if (PolicyParser.getInstance(context).DEBUG) {
			InternalLog.logDebug(this.context, "DotAnalytics.Https", "Attempting request to " + url);
		}
		HttpParams httpParams = new BasicHttpParams();
        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);
        HttpConnectionParams.setConnectionTimeout(httpParams, PolicyParser.getInstance(context).httpConnectTimeout);
        HttpConnectionParams.setSoTimeout(httpParams, PolicyParser.getInstance(context).httpReadingTimeout);
		// register http and https
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        try {
            schemeRegistry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", sslFactory, 443));
        } catch (Exception e) {
            InternalLog.logError(this.context, "DotAnalytics.Https", "Register scheme error: ", e);
        }
        // Get thread-safe client
        manager = new ThreadSafeClientConnManager(
                httpParams, schemeRegistry);
        HttpClient httpClient = new DefaultHttpClient(manager, httpParams);
		HttpPost httpPost = new HttpPost(url);
		httpPost.setHeader(HTTP.CONTENT_TYPE, "application/gzip");
        httpPost.setHeader(HTTP.CONN_DIRECTIVE, "close ");
        httpPost.setHeader("SDK-Version", PolicyParser.SDK_VERSION);
        httpPost.setHeader("Policy-Version", PolicyParser.POLICY_VERSION);
        httpPost.setHeader("Package-Name", this.context.getPackageName());
        // The AppId value is read from system settings under the package name plus "appId"; for
        // example, package com.example.app uses the key com.example.appappId, and the lookup gives
        // null when no such setting exists.
        httpPost.setHeader("AppId", Settings.System.getString(this.context.getContentResolver(), this.context.getPackageName()+"appId"));
        // FileEntity reads the file from disk while the request is written, so the file must exist
        // and stay readable until execute returns.
        httpPost.setEntity(new FileEntity(file, "application/gzip"));
		// file.toString() logs the file's path, not its contents.
		InternalLog.logDebug(this.context, "DotAnalytics.Https", "calling endpoint url " + url + " with POST data [" + file.toString() + "]");
		HttpResponse response = httpClient.execute(httpPost);
		if (response != null) {
			StatusLine statusLine = response.getStatusLine();
			int status = statusLine.getStatusCode();
			String resultData = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
			InternalLog.logDebug(this.context, "DotAnalytics.Https", "got result [" + status + "] with data [" + resultData + "] for variable data transmition.");
			if (status != HttpStatus.SC_OK) {
				InternalLog.logError(this.context, "DotAnalytics.Https", statusLine.getReasonPhrase() + ":" + resultData + "[" + status + "]");
			}
			return status;
		} else {
			InternalLog.logDebug(this.context, "DotAnalytics.Https", "Empty Response: 204");
		}
		return HttpStatus.SC_NO_CONTENT;
		} catch (IOException e) {
			throw sneakyThrow(e);
		} finally {
			if (manager != null) {
				manager.shutdown();
			}
		}
	}

    /**
     * Posts a request with no entity and stores the response body at filePath + "/" + fileName
     * only when the status is 200; for example, "/data/x" and "p.xml" give "/data/x/p.xml". Any
     * other status leaves the file untouched and is logged and returned.
     */
    @Override
    public int performRequest(String url, String filePath, String fileName, SSLSocketFactory sslFactory) {
        ClientConnectionManager manager = null;
        try {
            if (PolicyParser.getInstance(context).DEBUG) {
                InternalLog.logDebug(this.context, "DotAnalytics.Https", "Attempting request to " + url);
            }
            HttpParams httpParams = new BasicHttpParams();
            HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);
            HttpConnectionParams.setConnectionTimeout(httpParams, PolicyParser.getInstance(context).httpConnectTimeout);
            HttpConnectionParams.setSoTimeout(httpParams, PolicyParser.getInstance(context).httpReadingTimeout);
            // register http and https
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            try {
                schemeRegistry.register(new Scheme("http", PlainSocketFactory
                        .getSocketFactory(), 80));
                schemeRegistry.register(new Scheme("https", sslFactory, 443));
            } catch (Exception e) {
                InternalLog.logError(this.context, "DotAnalytics.Https", "Register scheme error: ", e);
            }
            // Get thread-safe client
            manager = new ThreadSafeClientConnManager(
                    httpParams, schemeRegistry);
            HttpClient httpClient = new DefaultHttpClient(manager, httpParams);
            HttpPost httpPost = new HttpPost(url);
            httpPost.setHeader(HTTP.CONTENT_TYPE, "application/xml");
            httpPost.setHeader(HTTP.CONN_DIRECTIVE, "close ");
            httpPost.setHeader("SDK-Version", PolicyParser.SDK_VERSION);
            httpPost.setHeader("Policy-Version", PolicyParser.POLICY_VERSION);
            httpPost.setHeader("Package-Name", this.context.getPackageName());
            httpPost.setEntity(null);
            InternalLog.logDebug(this.context, "DotAnalytics.Https", "calling endpoint url " + url + " with policy loading request.");
            HttpResponse response = httpClient.execute(httpPost);
            if (response != null) {
                StatusLine statusLine = response.getStatusLine();
                int status = statusLine.getStatusCode();
                String resultData = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                // Only a 200 answer is written; an existing file with this name is overwritten.
                if (status == HttpStatus.SC_OK) {
                    OutputStream outStream = new FileOutputStream(filePath + "/" + fileName);
                    try {
                        // getBytes() uses the platform default charset, which is UTF-8 on Android
                        // and so matches the decode above.
                        outStream.write(resultData.getBytes());
                        outStream.flush();
                    } finally {
                        // Closing in finally releases the file handle even when write or flush
                        // throws; that exception then goes to the outer catch.
                        outStream.close();
                    }
                }
                InternalLog.logDebug(this.context, "DotAnalytics.Https", "got result [" + status + "] with data [" + resultData + "] for fixed data transmition.");
                if (status != HttpStatus.SC_OK) {
                    InternalLog.logError(this.context, "DotAnalytics.Https", statusLine.getReasonPhrase() + ":" + resultData + "[" + status + "]");
                }
                return status;
            } else {
                InternalLog.logDebug(this.context, "DotAnalytics.Https", "Empty Response: 204");
            }
            return HttpStatus.SC_NO_CONTENT;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        } finally {
            if (manager != null) {
                manager.shutdown();
            }
        }
    }

    // Rethrows any throwable, including checked ones, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as it is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(e), so the
        // compiler sees that branch end.
        throw (T) thrown;
    }

}
