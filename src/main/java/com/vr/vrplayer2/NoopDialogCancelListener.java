/*
 * Cancel listener for a VLCPlayActivity dialog whose onCancel does nothing, so a cancel only
 * dismisses the dialog.
 */
package com.vr.vrplayer2;

import android.content.DialogInterface;

final class NoopDialogCancelListener implements DialogInterface.OnCancelListener {

	final VLCPlayActivity owner;
	
	NoopDialogCancelListener(VLCPlayActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
	}

}
