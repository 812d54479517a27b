// Stands in for the VolleyError the SDK carried repackaged under this name; http/RequestManager
// wraps the served Volley's com.android.volley.VolleyError in it.
package com.alnedex.se.volley;

public class VolleyError extends Exception {
    // HTTP status of the answer, 0 when there was none
    public final int statusCode;

    public VolleyError(String message, Throwable cause, int statusCode) {
        super(message, cause);
        this.statusCode = statusCode;
    }
}
