/*
 * Sends a list of InstalledGame with the inherited user and device fields.
 */
package com.norvatia.gamemarket.model.entity.request;

import com.norvatia.gamemarket.model.entity.InstalledGame;

import java.util.ArrayList;
import java.util.List;

public class GetAllDownloadHisRequest extends BaseRequest {

	private List<InstalledGame> game3DList;

	public List<InstalledGame> getGame3DList() {
		// The empty list is new on each call and not stored, so additions to it are not kept.
		if(game3DList == null){
			return new ArrayList<>();
		}
		return game3DList;
	}

	public void setGame3DList(List<InstalledGame> game3DList) {
		this.game3DList = game3DList;
	}
}
