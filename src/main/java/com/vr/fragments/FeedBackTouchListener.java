/*
 * A touch listener for the fb_rl layout. It moves focus onto the given RelativeLayout and hides
 * the soft keyboard through FeedBackFragment.hideKeyboard. Touches on views with any other id are
 * consumed without effect.
 */
package com.vr.fragments;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.vr.vrplayer2.R;

final class FeedBackTouchListener implements View.OnTouchListener {

	private final RelativeLayout layout;
	final FeedBackFragment feedBackFragment;

	FeedBackTouchListener(
			final FeedBackFragment feedbackfragment,
			final RelativeLayout relativelayout) {
		feedBackFragment = feedbackfragment;
		layout = relativelayout;
	}

	@Override
	public final boolean onTouch(final View view, final MotionEvent motionevent) {
		switch (view.getId()) {
		
		case R.id.fb_rl:
			// The layout must be focusable in touch mode for requestFocus to take focus away from
			// the text field during a touch.
			layout.setFocusable(true);
			layout.setFocusableInTouchMode(true);
			layout.requestFocus();
			
			FeedBackFragment.hideKeyboard(feedBackFragment);
			
			break;
		}
		return true;
	}
}
