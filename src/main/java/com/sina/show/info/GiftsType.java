/*
 * Groups a gift category's ID, name and type with the gifts that belong to it.
 */
package com.sina.show.info;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物分类和它的礼物
 */
public class GiftsType {

	private int category_id;// 分类 ID
	private String category_name;// 分类名称
	private int category_type;// 分类类型
	/**
	 * The list starts empty and the getter returns this same list. Callers therefore fill it in
	 * place, and there is no setter to replace it.
	 */
	private List<Gifts> gift_items = new ArrayList<Gifts>();

	public GiftsType(int category_id, String category_name, int category_type) {
		this.category_id = category_id;
		this.category_name = category_name;
		this.category_type = category_type;
	}

	public int getCategory_id() {
		return category_id;
	}

	public String getCategory_name() {
		return category_name;
	}

	public List<Gifts> getGift_items() {
		return gift_items;
	}
}
