/*
 * Holds the list of another user's photos.
 */
package com.sina.show.info;

/**
 * TA的照片列表
 */
public class InfoStageSpaceTaPhoto extends InfoStageSpaceList<InfoStageSpaceTaPhotoItem> {

	/**
	 * Returns the same list object as getList, under a different name.
	 */
	public java.util.ArrayList<InfoStageSpaceTaPhotoItem> getSpaceTaPhotoItemsList() {
		return getList();
	}
}
