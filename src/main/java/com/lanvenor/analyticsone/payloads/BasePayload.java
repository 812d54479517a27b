package com.lanvenor.analyticsone.payloads;

/**
 * One call made on AnalyticsOne, built on the caller's thread and handed to the dispatcher, which
 * delivers it to every handler on its own thread.
 */
public abstract class BasePayload {

    /** Time the call was made, in milliseconds. */
    private final long timestamp = System.currentTimeMillis();

    /**
     * Set when the payload is built on the caller's thread, not when the dispatcher delivers it.
     */
    public long getTimestamp() {
        return timestamp;
    }

    /** The payload's fields, for the debug log. */
    protected abstract String describe();

    @Override
    public String toString() {
        // describe() is called on each toString, so it reflects the payload's fields at that time.
        return getClass().getSimpleName() + "{" + describe() + ", timestamp=" + timestamp + "}";
    }
}
