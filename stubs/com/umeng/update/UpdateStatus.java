// Stands in for Umeng's update status codes (com.umeng.update): the answers UmengUpdateAgent gives.
// There is no update server here, so no status offers a newer version.
package com.umeng.update;

public final class UpdateStatus {
    /** The check ran: no newer version. */
    public static final int NO_UPDATE = 1;
    /** The device has no connected network, so no check was made. */
    public static final int NO_NETWORK = 2;

    private UpdateStatus() {
    }
}
