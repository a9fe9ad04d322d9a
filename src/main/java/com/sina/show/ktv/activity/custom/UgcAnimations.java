/*
 * Builds a tap feedback animation that scales the view up from its center and then plays the same
 * scale back in reverse once.
 */
package com.sina.show.ktv.activity.custom;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * 点击动画
 */
public class UgcAnimations {

	/** 以中心放大再缩回, 总时长 duration */
	public static Animation clickAnimation(long duration) {
		ScaleAnimation animation = new ScaleAnimation(1f, 1.5f, 1f, 1.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// Each direction gets half the time, because the single REVERSE repeat plays the shrink: a
		// duration of 400 gives 200 ms growing and 200 ms shrinking.
		animation.setDuration(duration / 2);
		animation.setRepeatCount(1);
		animation.setRepeatMode(Animation.REVERSE);
		return animation;
	}

}
