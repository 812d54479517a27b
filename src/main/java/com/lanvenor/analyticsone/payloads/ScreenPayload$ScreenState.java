package com.lanvenor.analyticsone.payloads;

/**
 * Whether a page came to the front or left it.
 */
public enum ScreenPayload$ScreenState {
    /**
     * The lowercase names appear unchanged in toString and the debug log.
     */
    resume,
    pause
}
