/*
 * Extends the paging request with two int counters; both are stored as given, with no check that
 * they are positive.
 */
package com.norvatia.gamemarket.model.entity.request;

/**
 * One page of a game list that is mixed with articles: endNum games follow the last article shown,
 * count articles are shown.
 */
public class HistoryGamePageRequest extends PageRequest {

	private int endNum;
	private int count;

	public void setEndNum(int endNum) {
		this.endNum = endNum;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
