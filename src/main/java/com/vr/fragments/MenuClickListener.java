/*
 * On click, calls exitApp on the host activity, which must be a MainActivity or the cast fails.
 */
package com.vr.fragments;

import android.view.View;

import com.vr.vrplayer2.MainActivity;

final class MenuClickListener implements View.OnClickListener {
	
    final MenuFragment fragment;

	MenuClickListener(MenuFragment menuFragment) {
		fragment = menuFragment;
	}


	@Override
	public final void onClick(View v) {
		( (MainActivity) fragment.getActivity()).exitApp();
	}
}
