package com.solbemex.fleetpro.common.account.model;

import java.util.List;

/**
 * Applies card statuses from the lock and unlock replies to a shown card list.
 */
public class CardList
{
	/**
	 * Copies c.status to every card of the list whose name (card number) equals c.name. A null
	 * list is left alone.
	 */
	public static void lockByName(List<Card> list, Card c){
		if (list == null || c == null || c.name == null) return;
		for (Card card : list){
			if (card != null && c.name.equals(card.name)){
				card.status = c.status;
			}
		}
	}
	
	/**
	 * Copies c.status to every card of the list whose vehicle id equals c.vehId. A null list is
	 * left alone.
	 */
	public static void lockByID(List<Card> list, Card c){
		if (list == null || c == null || c.vehId == null) return;
		for (Card card : list){
			if (card != null && c.vehId.equals(card.vehId)){
				card.status = c.status;
			}
		}
	}
}
