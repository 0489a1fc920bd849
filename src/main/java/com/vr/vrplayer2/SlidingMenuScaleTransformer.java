/*
 * Shrinks the sliding menu's canvas as it opens, pivoting on the left edge at half the canvas
 * height.
 */
package com.vr.vrplayer2;

import android.graphics.Canvas;

import com.jeremyfeinstein.slidingmenu.lib.k;

/**
 * 
 * 侧滑菜单滑动中的动画
 * 
 */
final class SlidingMenuScaleTransformer implements k {

	final MainActivity owner;

	SlidingMenuScaleTransformer(MainActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public final void a(Canvas canvas, float percentOpen) {
		// For percentOpen 0, 0.5 and 1, the scale is 1, 0.875 and 0.75.
		float scale = (float) (1 - percentOpen * 0.25);
		canvas.scale(scale, scale, 0, canvas.getHeight() / 2);
	}
}
