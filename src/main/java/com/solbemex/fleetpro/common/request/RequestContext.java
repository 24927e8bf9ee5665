package com.solbemex.fleetpro.common.request;

/**
 * Sent as "requestContext" inside a ServiceRequest: the login session, the time the caller last
 * synced (epoch ms; the server answers with what changed since then) and the current user.
 * userId is left out of the JSON while it is not set.
 */
public class RequestContext {
    private String sessionId;
    private long lastUpdateTime;
    private Long userId;

    public RequestContext()
    {
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
