/*
 * Adds an int gameType to the paging request; the page fields come from PageRequest.
 */
package com.norvatia.gamemarket.model.entity.request;

/**
 * One page of the games of one type.
 */
public class QueryGameListByTypeRequest extends PageRequest {

	private int gameType;

	public void setGameType(int gameType) {
		this.gameType = gameType;
	}
}
