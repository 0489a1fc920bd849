package com.vr.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.vr.vrplayer2.MainActivity;

/**
 * Shows or hides the scanning indicator when a media scan starts or stops
 * 
 */

final class ScanStateReceiver extends BroadcastReceiver {
	
    final LocalManageFragment fragment;

	ScanStateReceiver(LocalManageFragment localManageFragment) {
		fragment = localManageFragment;
	}


	/**
	 * when the media scanner starts or stops, update the scanning and empty views
	*/
	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Action names are compared ignoring case. Any other action leaves both views as they are.
		if (action.equalsIgnoreCase("org.videolan.vlc.gui.ScanStart")) {
			// The indicator is shown only while the activity's exitRequested flag is set, but the
			// empty view is hidden on every scan start.
			if (( (MainActivity) fragment.getActivity()).exitRequested)
				fragment.scanningView.setVisibility(View.VISIBLE);
			fragment.emptyView.setVisibility(View.GONE);
		} else if (action.equalsIgnoreCase("org.videolan.vlc.gui.ScanStop")) {
			( (MainActivity) fragment.getActivity()).exitRequested = false;
			// A stop clears exitRequested first, so a later start shows the indicator only if the
			// flag is set again.
			fragment.scanningView.setVisibility(View.GONE);
		}
	}
	
}
