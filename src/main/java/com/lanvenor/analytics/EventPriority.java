/*
 * Priority constants passed to the tracker, HIGH as 0 through LOW as 2.
 */
package com.lanvenor.analytics;

public interface EventPriority {
    int EVENT_PRIOR_HIGH = 0;

    int EVENT_PRIOR_MID = 1;
    int EVENT_PRIOR_LOW = 2;
}
