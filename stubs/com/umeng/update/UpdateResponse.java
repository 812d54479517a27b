// Stands in for Umeng's update response (com.umeng.update): whether a newer version is offered. There is
// no update server here, so it never is.
package com.umeng.update;

public class UpdateResponse {
    public final boolean hasUpdate;

    public UpdateResponse(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }
}
