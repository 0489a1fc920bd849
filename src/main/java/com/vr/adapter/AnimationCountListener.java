/*
 * Tracks how many grid animations are running: each one adds one to the animator's
 * runningAnimations when it starts and takes one away when it ends.
 */
package com.vr.adapter;

import android.view.animation.Animation;

/**
 * Keeps the animator's count of running animations up to date.
 */
final class AnimationCountListener implements Animation.AnimationListener {
	final GridAnimationStarter runnable;
	
	AnimationCountListener(GridAnimationStarter runnable) {
		this.runnable = runnable;
	}

	public void onAnimationStart(Animation animation) {
        ++runnable.animator.runningAnimations;
    }
    public void onAnimationEnd(Animation animation) {
    	--runnable.animator.runningAnimations;
    }
    public void onAnimationRepeat(Animation animation) {
    }
}
