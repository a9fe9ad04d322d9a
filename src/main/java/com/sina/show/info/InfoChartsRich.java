/*
 * Holds the ID, nickname and photo shared by every chart entry. The gift and popularity charts
 * extend this class.
 */
package com.sina.show.info;

/**
 * 富豪榜
 */
public class InfoChartsRich {

	private long id;// 用户ID
	private String name;// 昵称
	private String pic;// 照片

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
