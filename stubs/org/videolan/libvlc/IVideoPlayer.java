/* Stand-in for LibVLC's IVideoPlayer: what the engine calls back on the activity that shows the video. */
package org.videolan.libvlc;

import android.view.Surface;

public interface IVideoPlayer {

	void setSurfaceLayout(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den);

	int configureSurface(Surface surface, int width, int height, int hal);

	void eventHardwareAccelerationError();
}
