/*
 * Runnable posted on the grid that waits until the grid's child count stops changing, then
 * animates every child in. Each run compares the count with the animator's lastChildCount. If they
 * differ, it stores the new count and posts itself again 10 ms later, so animation starts only
 * once two checks in a row agree. It then stops hiding new children and gives each child a
 * staggered fade, adding a slide in list mode.
 */
package com.vr.adapter;

import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/** 
 * 网格布局完成后，为每个子视图启动淡入（列表模式下还有滑入）动画。
 */
final class GridAnimationStarter implements Runnable {
	final GridAnimator animator;
	
    GridAnimationStarter(GridAnimator animator) {
		this.animator = animator;
	}
	public void run() {
        if (animator.grid.getChildCount() != animator.lastChildCount) {
            // The list has not finished loading, wait a bit.
        	animator.lastChildCount = animator.grid.getChildCount();
            Log.e("VLC/VideoGridAnimator", "Rescheduling animation: list not ready");
            animator.grid.postDelayed(this, 10);
            return;
        }
        animator.stopHidingNewChildren();
        for (int i = 0; i < animator.grid.getChildCount(); i++) {
            AnimationSet animationSet = new AnimationSet(true);
            Animation anim;
            /* Fade in */
            anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(300);
            // Staggers the children by 80 ms each: child 0 starts at once and child 3 starts at
            // 240 ms. The slide below uses the same offset.
            anim.setStartOffset(i * 80);
            animationSet.addAnimation(anim);
            /* Slide in */
            if (((VideoCardAdapter)animator.grid.getAdapter()).isListMode()) {
                // Moves horizontally from one own width to the left (-1.0 relative to self) to the
                // child's resting place, with no vertical change.
                anim = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                anim.setDuration(400);
                anim.setStartOffset(i * 80);
                animationSet.addAnimation(anim);
            }

            animationSet.setAnimationListener(new AnimationCountListener(this));
            animator.stopHidingNewChildren();
            /* Run */
            View v = animator.grid.getChildAt(i);
            // Children added while hiding was on were set to alpha 0 by GridChildChangeListener,
            // so alpha is restored first. The fade then controls what is actually seen.
            animator.setChildAlpha(1.0f, v);
            v.startAnimation(animationSet);
        }
	}
}
