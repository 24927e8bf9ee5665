package com.solbemex.fleetpro.common.request;

import java.util.List;

/**
 * account.getCards: the cards of the customers in customerIds (left out when not set).
 */
public class GetCardsRequest extends ServiceRequest {

    private String username;
    private String accessToken;
    private List<String> customerIds;

    public GetCardsRequest()
    {
        super(ServiceRequest.METHOD_GET_CARDS);
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setCustomIDs(List<String> customerIds) {
        this.customerIds = customerIds;
    }
}
