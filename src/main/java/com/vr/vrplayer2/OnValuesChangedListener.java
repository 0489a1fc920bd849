package com.vr.vrplayer2;

public interface OnValuesChangedListener {
	/**
	 * Receives a new value together with its subId.
	 */
	public void onValuesChanged(int value, int subId);
}
