package com.alnedex.se.callback;

/**
 * Receives the result of a request on the main thread.
 */
public abstract class DownloadCallback<T> {

    /**
     * Gets the answer as parsed by the model's fromJson.
     */
    public abstract void onSuccess(T result);

    public abstract void onFailure(String errorMsg);
}
