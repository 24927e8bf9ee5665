package com.solbemex.fleetpro.common.request;

import com.solbemex.fleetpro.common.account.model.LockCardRequestNode;

import java.util.List;

/**
 * account.lockCards: one node per card, its status set to the lock code of the reason.
 */
public class LockCardRequest extends ServiceRequest {

    private String username;
    private String accessToken;
    private List<LockCardRequestNode> lockCardList;

    public LockCardRequest()
    {
        super(ServiceRequest.METHOD_LOCK_CARD);
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setLockCardList(List<LockCardRequestNode> lockCardList) {
        this.lockCardList = lockCardList;
    }
}
