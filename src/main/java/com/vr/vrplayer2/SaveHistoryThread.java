/*
 * Saves the playback record and then finishes the activity. It appends six mode flags to modeFlags
 * in a fixed order. It sets the progress by mode: 0 keeps the current position, 1 resets it to
 * zero, and any other value leaves it unchanged. It stamps the last-played time before calling
 * savePlayRecord.
 */
package com.vr.vrplayer2;

final class SaveHistoryThread extends Thread {

	final VideoPlayActivity owner;
	private final int mode;

	SaveHistoryThread(VideoPlayActivity owner, int mode) {
		this.owner = owner;
		this.mode = mode;
	}

	@Override
	public final void run() {
		owner.modeFlags.add(owner.gyroEnabled);
		owner.modeFlags.add(owner.stereo3d);
		owner.modeFlags.add(owner.sideBySide);
		owner.modeFlags.add(owner.sphereMode);
		owner.modeFlags.add(owner.gyroFixed);
		owner.modeFlags.add(owner.glassMode);
		
		if (owner.videoInfo != null) {
			if (mode == 0) {
				// 保存当前进度，下次从该进度继续播放
				int position = owner.mediaPlayer.getCurrentPosition();
				owner.videoInfo.setHasPlayedProgress(position);
			} else if (mode == 1) {
				// 从头开始播放，设置当前进度为0
				owner.videoInfo.setHasPlayedProgress(0);
			}
			owner.videoInfo.setLastPlayedTime(System.currentTimeMillis());
		}
		// savePlayRecord is called even when videoInfo is null, and the progress update is skipped
		// then.
		owner.playbackStore.savePlayRecord(owner.videoInfo, owner.modeFlags);
		owner.finish();
	}

}
