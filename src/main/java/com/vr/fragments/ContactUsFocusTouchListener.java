/*
 * A touch listener that gives focus to the view passed in at construction when the touched view
 * has the id fb_rl. That view is made focusable, including in touch mode, before focus is
 * requested, so focus leaves the view that held it.
 */
package com.vr.fragments;

import android.view.MotionEvent;
import android.view.View;

import com.vr.vrplayer2.R;

final class ContactUsFocusTouchListener implements View.OnTouchListener {
	private final View focusView;
	final ContactUsFragment contactFragment;

	ContactUsFocusTouchListener(final ContactUsFragment contactusfragment,
			final View view) {
		contactFragment = contactusfragment;
		focusView=view;
	}

	@Override
	public final boolean onTouch(final View view, final MotionEvent motionevent) {
		switch (view.getId()) {
		case R.id.fb_rl:
			focusView.setFocusable(true);
			focusView.setFocusableInTouchMode(true);
			focusView.requestFocus();
			break;
		}
		// Returning true for every view id consumes the touch, including ids the switch ignores,
		// so the touched view's own click handling does not run.
		return true;
	}
}
