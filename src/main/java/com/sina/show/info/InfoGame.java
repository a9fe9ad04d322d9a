/*
 * Holds a room game's name and the resource ID of its icon.
 */
package com.sina.show.info;

/**
 * 房间里的游戏
 */
public class InfoGame {

	private String name;// 游戏名称
	private int pic;// 图标资源 ID

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPic() {
		return pic;
	}

	public void setPic(int pic) {
		this.pic = pic;
	}

	/** 同名即为同一游戏 */
	@Override
	public boolean equals(Object o) {
		// Equality depends only on the name. The icon ID is ignored.
		return o instanceof InfoGame && name != null && name.equals(((InfoGame) o).name);
	}

	@Override
	public int hashCode() {
		// Hashing the name matches equals, and a null name hashes to 0.
		return name == null ? 0 : name.hashCode();
	}
}
