/*
 * Click handler that dismisses the PlayHistoryActivity's current dialog and does nothing else.
 */
package com.vr.vrplayer2;

import android.view.View;

final class DismissPopupClickListener implements View.OnClickListener {

	final PlayHistoryActivity owner;

	DismissPopupClickListener(PlayHistoryActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		owner.dialog.dismiss();
	}

}
