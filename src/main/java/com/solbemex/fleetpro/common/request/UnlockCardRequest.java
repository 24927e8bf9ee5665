/*
 * Payload for unlocking cards. It is sent under METHOD_UNLOCK_CARD with a username, an access
 * token, and a list of nodes built from Card objects.
 */
package com.solbemex.fleetpro.common.request;

import com.solbemex.fleetpro.common.AppProfile;
import com.solbemex.fleetpro.common.account.model.Card;
import com.solbemex.fleetpro.common.account.model.LockCardRequestNode;

import java.util.ArrayList;
import java.util.List;

public class UnlockCardRequest extends ServiceRequest {

    private String username;
    private String accessToken;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }


    private List<LockCardRequestNode> unlockCardList;

    public UnlockCardRequest()
    {
        super(ServiceRequest.METHOD_UNLOCK_CARD);
    }
    public  List<LockCardRequestNode> getUnlockCardList()
    {
        return  this.unlockCardList;
    }
    /**
     * Builds a new list with one node per card, in input order, and replaces any earlier list. An
     * empty input gives an empty list, and a null input throws.
     */
    public void setUnlockCardList(List<Card> cardList)
    {
        List<LockCardRequestNode> nodes = new ArrayList<LockCardRequestNode>();

        for (Card card : cardList) {

            LockCardRequestNode node = new LockCardRequestNode();
           // AppProfile decides whether each node names the card by its name, put in cardNum, or
           // by vehId. Only one of the two is filled.
           if (AppProfile.getInstance().hasNoVehID())
           {
               node.cardNum = card.name;
           }
           else {
               node.vehId = card.vehId;
           }
            node.status = "A";
            nodes.add(node);
        }
        this.unlockCardList = nodes;
    }
}
