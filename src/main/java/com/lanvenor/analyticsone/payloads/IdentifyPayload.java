package com.lanvenor.analyticsone.payloads;

/**
 * The user id of the current active user.
 */
public class IdentifyPayload extends BasePayload {

    private final String userId;

    public IdentifyPayload(String userId) {
        // Stored as given; null is not rejected.
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    protected String describe() {
        return "userId=" + userId;
    }
}
