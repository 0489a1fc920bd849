/*
 * When the welcome animation ends, moves on to the main screen through WelcomeActivity.goToMain.
 * The start and repeat callbacks do nothing.
 */
package com.vr.vrplayer2;

import android.view.animation.Animation;

/**
 * 
 * 欢迎界面启动动画监听器
 *
 */
final class WelcomeAnimationListener implements Animation.AnimationListener {

	final WelcomeActivity owner;

	WelcomeAnimationListener(WelcomeActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		WelcomeActivity.goToMain(owner);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

}
