/*
 * Serves as the generic result of a space request: a return code plus a typed list of items.
 */
package com.sina.show.info;

import java.util.ArrayList;

/**
 * 空间接口返回的列表
 */
public class InfoStageSpaceList<T> {

	private String code;// 返回码
	/**
	 * The list starts empty, so a result with no items still returns a list.
	 */
	private ArrayList<T> list = new ArrayList<T>();

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public ArrayList<T> getList() {
		return list;
	}

	/**
	 * The list reference is replaced, and it is not copied.
	 */
	public void setList(ArrayList<T> list) {
		this.list = list;
	}
}
