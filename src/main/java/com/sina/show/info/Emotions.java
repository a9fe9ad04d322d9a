/*
 * Holds the name of one emotion.
 */
package com.sina.show.info;

/**
 * 表情
 */
public class Emotions {

	private String name;// 表情名称

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
