/*
 * When the slide-out animation ends, starts a DeleteRecordThread for its position, so the record
 * is deleted only after the row has slid away. The start and repeat callbacks do nothing.
 */
package com.vr.vrplayer2;

import android.view.animation.Animation;

final class SlideOutAnimationListener implements Animation.AnimationListener {

	final SlideOutClickListener owner;
	private final int position;

	SlideOutAnimationListener(SlideOutClickListener owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		new DeleteRecordThread(this, position).start();
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

}
