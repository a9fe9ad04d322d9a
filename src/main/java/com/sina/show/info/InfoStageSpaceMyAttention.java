/*
 * Wraps the list of users the current user follows.
 */
package com.sina.show.info;

import java.util.ArrayList;

/**
 * 我关注的人
 */
public class InfoStageSpaceMyAttention {

	/**
	 * This starts empty, has no setter, and is filled in place.
	 */
	private ArrayList<InfoStageSpaceMyAttentionItem> myAttentionItems = new ArrayList<InfoStageSpaceMyAttentionItem>();

	public ArrayList<InfoStageSpaceMyAttentionItem> getMyAttentionItems() {
		return myAttentionItems;
	}
}
