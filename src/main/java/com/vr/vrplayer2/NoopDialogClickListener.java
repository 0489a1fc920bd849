/*
 * Dialog button listener whose onClick does nothing, so the button has no effect beyond the
 * dialog's own handling.
 */
package com.vr.vrplayer2;

import android.content.DialogInterface;

final class NoopDialogClickListener implements DialogInterface.OnClickListener {

	final VLCPlayActivity owner;
	
	NoopDialogClickListener(VLCPlayActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}
