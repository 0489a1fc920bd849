package com.vr.vrplayer2;

public interface OnValuesChangedListener {
	/**
	 * Receives the request code and result code of an activity result.
	 */
	public void onValuesChanged(int requestCode, int resultCode);
}
