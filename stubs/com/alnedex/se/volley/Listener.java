// Stands in for the Volley Response.Listener the SDK carried repackaged under this name;
// http/RequestManager hands the requests on to the served Volley (com.android.volley).
package com.alnedex.se.volley;

public interface Listener<T> {
    void onResponse(T response);
}
