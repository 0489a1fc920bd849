/*
 * Scales the canvas to 0.75 + 0.25 × percentOpen, pivoting at minus half the width and mid-height;
 * half open gives 0.875.
 */
package com.vr.vrplayer2;

import android.graphics.Canvas;

final class MenuScaleTransformer implements com.jeremyfeinstein.slidingmenu.lib.k {
	
	final MainActivity activity;
	
	MenuScaleTransformer(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void a(Canvas canvas, float percentOpen) {
		float scale = (float) (percentOpen*0.25 + 0.75);
		canvas.scale(scale, scale, -canvas.getWidth() / 2, canvas.getHeight() / 2);
	}

}
