/*
 * Picks level badge drawables for a user: peer levels map onto six images, and any non-zero VIP
 * level maps onto one of two VIP images. setPeer shows the peer badge when the user is a peer,
 * otherwise the VIP badge, and clears the ImageView when neither applies.
 */
package com.sina.show.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.sina.show.ktv.R;

import sinashow1android.info.UserInfo;

/**
 * 贵族、VIP等级图标
 */
public class PhotoAndPeer {

	/** 贵族1~6级 */
	private static final int[] PEER_IDS = { R.drawable.level_peer_1, R.drawable.level_peer_2, R.drawable.level_peer_3,
			R.drawable.level_peer_4, R.drawable.level_peer_5, R.drawable.level_peer_6 };

	/** VIP等级达到128(或为负)时用紫色图标 */
	private static final int VIP_PURPLE_LEVEL = 128;

	private static PhotoAndPeer instance = new PhotoAndPeer();

	public static PhotoAndPeer getInstance() {
		return instance;
	}

	private Drawable getDrawable(int resId, Resources res) {
		Drawable d = res.getDrawable(resId);
		// A newly loaded drawable has empty bounds, so setting its intrinsic size lets it be drawn
		// directly, not only through an ImageView.
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		return d;
	}

	/**
	 * 贵族图标，等级小于1时为null，大于6按6级
	 */
	public Drawable getPeerPho(int level, Resources res) {
		if (level < 1) {
			return null;
		}
		// Levels above six reuse the last image: level 9 gives min(9, 6) - 1 = 5, the level 6
		// badge.
		return getDrawable(PEER_IDS[Math.min(level, PEER_IDS.length) - 1], res);
	}

	public Drawable getPeerPho(UserInfo user, Resources res) {
		return getPeerPho(user.getPeerLevel(), res);
	}

	/**
	 * VIP图标，等级为0时为null
	 */
	public Drawable getVipPho(int level, Resources res) {
		if (level == 0) {
			return null;
		}
		// Negative levels, as well as 128 and above, get the purple badge; 1 to 127 get the plain
		// one.
		if (level >= VIP_PURPLE_LEVEL || level < 0) {
			return getDrawable(R.drawable.level_vip_purple, res);
		}
		return getDrawable(R.drawable.level_vip, res);
	}

	public Drawable getVipPho(UserInfo user, Resources res) {
		return getVipPho(user.getMiVipLevel(), res);
	}

	/**
	 * 贵族优先，其次VIP，都不是则清空
	 */
	public void setPeer(UserInfo user, ImageView iv) {
		Resources res = iv.getResources();
		if (user.isPeer()) {
			// A peer whose level is below 1 gets a null drawable here, which clears the view.
			iv.setImageDrawable(getPeerPho(user, res));
		} else if (user.getMiVipLevel() != 0) {
			iv.setImageDrawable(getVipPho(user, res));
		} else {
			iv.setImageDrawable(null);
		}
	}
}
