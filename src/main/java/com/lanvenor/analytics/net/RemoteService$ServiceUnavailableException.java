/*
 * An exception that carries a retry-after value parsed from a string: null or non-numeric input
 * such as "abc" gives 0, while "120" gives 120.
 */
package com.lanvenor.analytics.net;

public class RemoteService$ServiceUnavailableException extends Exception {
	private final int retryAfter;

	public RemoteService$ServiceUnavailableException(String message, String strRetryAfter) {
		super(message);
		int retry;
		try {
			retry = Integer.parseInt(strRetryAfter);
		} catch (NumberFormatException e) {
			retry = 0;
		}
		this.retryAfter = retry;
	}

	public int getRetryAfter() {
		return retryAfter;
	}
}
