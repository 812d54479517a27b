package com.lanvenor.analyticsone.payloads;

/**
 * Whether the session goes on (an activity came to the front) or is paused (it left it).
 */
public enum SessionPayload$SessionState {
    /**
     * The lowercase names appear unchanged in toString and the debug log.
     */
    resume,
    pause
}
