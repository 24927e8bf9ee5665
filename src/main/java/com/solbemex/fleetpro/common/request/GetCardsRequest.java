package com.solbemex.fleetpro.common.request;

/**
 * account.getCards: the cards of the customers in customerIds.
 */
public class GetCardsRequest extends CustomerDataRequest {

    public GetCardsRequest()
    {
        super(ServiceRequest.METHOD_GET_CARDS);
    }
}
