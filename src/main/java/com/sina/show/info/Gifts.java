package com.sina.show.info;

import android.graphics.Bitmap;

/**
 * Gift catalogue entry. Not Serializable, because it holds a Bitmap.
 */
public class Gifts {

	private long gift_id;

	private String gift_name;

	private String gift_image;

	private String gift_desc;

	private int gift_price;

	private String gift_unit;

	private String ap_pic_md5;

	private String at_pic_md5;

	/**
	 * bmp is not set by either constructor. It stays null until setBmp is called.
	 */
	private int gift_property;

	// 图片
	private Bitmap bmp;

	private int pId;// 所属分类 ID

	public Gifts() {

	}

	/**
	 * Sets every field except bmp.
	 */
	public Gifts(long gift_id, String gift_name, String gift_image,
			String gift_desc, int gift_price, String gift_unit,
			String ap_pic_md5, String at_pic_md5, int gift_property) {
		this.gift_id = gift_id;
		this.gift_name = gift_name;
		this.gift_image = gift_image;
		this.gift_desc = gift_desc;
		this.gift_price = gift_price;
		this.gift_unit = gift_unit;
		this.ap_pic_md5 = ap_pic_md5;
		this.at_pic_md5 = at_pic_md5;
		this.gift_property = gift_property;
	}

	/**
	 * Two gifts are equal when their gift_id matches, whatever their other fields hold. The
	 * argument is cast without a check, so a non-Gifts object throws ClassCastException and null
	 * throws NullPointerException.
	 */
	@Override
	public boolean equals(Object o) {
		Gifts g = (Gifts) o;
		return this.gift_id == g.gift_id;
	}

	@Override
	public int hashCode() {
		return (int) (gift_id ^ (gift_id >>> 32));
	}

	/**
	 * @return the ap_pic_md5
	 */
	public String getAp_pic_md5() {
		return ap_pic_md5;
	}

	/**
	 * @return the at_pic_md5
	 */
	public String getAt_pic_md5() {
		return at_pic_md5;
	}

	/**
	 * @return the bmp
	 */
	public Bitmap getBmp() {
		return bmp;
	}

	/**
	 * @return the gift_desc
	 */
	public String getGift_desc() {
		return gift_desc;
	}

	/**
	 * @return the gift_id
	 */
	public long getGift_id() {
		return gift_id;
	}

	/**
	 * @return the gift_image
	 */
	public String getGift_image() {
		return gift_image;
	}

	/**
	 * @return the gift_name
	 */
	public String getGift_name() {
		return gift_name;
	}

	/**
	 * @return the gift_price
	 */
	public int getGift_price() {
		return gift_price;
	}

	/**
	 * @return the gift_property
	 */
	public int getGift_property() {
		return gift_property;
	}

	/**
	 * @return the gift_unit
	 */
	public String getGift_unit() {
		return gift_unit;
	}

	/**
	 * @param ap_pic_md5
	 *            the ap_pic_md5 to set
	 */
	public void setAp_pic_md5(String ap_pic_md5) {
		this.ap_pic_md5 = ap_pic_md5;
	}

	/**
	 * @param at_pic_md5
	 *            the at_pic_md5 to set
	 */
	public void setAt_pic_md5(String at_pic_md5) {
		this.at_pic_md5 = at_pic_md5;
	}

	/**
	 * @param bmp
	 *            the bmp to set
	 */
	public void setBmp(Bitmap bmp) {
		this.bmp = bmp;
	}

	/**
	 * @param gift_desc
	 *            the gift_desc to set
	 */
	public void setGift_desc(String gift_desc) {
		this.gift_desc = gift_desc;
	}

	/**
	 * @param gift_id
	 *            the gift_id to set
	 */
	public void setGift_id(long gift_id) {
		this.gift_id = gift_id;
	}

	/**
	 * @param gift_image
	 *            the gift_image to set
	 */
	public void setGift_image(String gift_image) {
		this.gift_image = gift_image;
	}

	/**
	 * @param gift_name
	 *            the gift_name to set
	 */
	public void setGift_name(String gift_name) {
		this.gift_name = gift_name;
	}

	/**
	 * @param gift_price
	 *            the gift_price to set
	 */
	public void setGift_price(int gift_price) {
		this.gift_price = gift_price;
	}

	/**
	 * @param gift_property
	 *            the gift_property to set
	 */
	public void setGift_property(int gift_property) {
		this.gift_property = gift_property;
	}

	/**
	 * @param gift_unit
	 *            the gift_unit to set
	 */
	public void setGift_unit(String gift_unit) {
		this.gift_unit = gift_unit;
	}

	/**
	 * @return the pId
	 */
	public int getpId() {
		return pId;
	}

	/**
	 * @param pId
	 *            the pId to set
	 */
	public void setpId(int pId) {
		this.pId = pId;
	}

}
