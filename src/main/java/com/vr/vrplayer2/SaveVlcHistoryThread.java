/*
 * Saves the VLC playback record and then finishes the activity. It appends six mode flags to
 * modeFlags in a fixed order. Mode 0 stores the position 5 seconds back, mode 1 stores zero, and
 * any other mode leaves the progress unchanged. The last-played time is stamped before
 * savePlayRecord.
 */
package com.vr.vrplayer2;

final class SaveVlcHistoryThread extends Thread {

	final VLCPlayActivity owner;
	private final int mode;
	
	SaveVlcHistoryThread(VLCPlayActivity owner, int mode) {
		this.owner = owner;
		this.mode = mode;
	}
	
	@Override
	public final void run() {
		owner.modeFlags.add(owner.gyro_bl);
		owner.modeFlags.add(owner.glass_3d_bl);
		owner.modeFlags.add(owner.splitScreen_3d_bl);
		owner.modeFlags.add(owner.planeSphere_bl);
		owner.modeFlags.add(owner.fix_bl);
		owner.modeFlags.add(owner.glassMode_bl);
		
		if (owner.videoInfo != null) {
			if (mode == 0) {
				// 此时会从当前进度开始重播，减少5s
				long playbackTime = owner.getPlaybackTime();
				// 若当前播放进度距离尽头还剩5s以上，则设置为比当前进度再往前移5s
				long time = 0;
				// Example with length 60000: position 30000 saves 25000. Position 3000 saves 0,
				// because 3000 - 5000 is clamped to 0. Position 57000 leaves under 5000 ms, so 0
				// is saved and the video starts over.
				if (owner.vlcPlayer.getLength() - playbackTime >= 5000L) {
					long tmpTime = playbackTime - 5000L; 
					time =  tmpTime >= 0 ? tmpTime : 0;
				}
				owner.videoInfo.setHasPlayedProgress((int) time);
			} else if (mode == 1) {
				// 从头开始播放，设置当前进度为0
				owner.videoInfo.setHasPlayedProgress(0);
			}
			owner.videoInfo.setLastPlayedTime(System.currentTimeMillis());
		}
		owner.playbackStore.savePlayRecord(owner.videoInfo, owner.modeFlags);
		owner.finish();
	}
	
}
