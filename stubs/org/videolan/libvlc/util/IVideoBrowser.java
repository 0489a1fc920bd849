/* Stand-in for LibVLC's util.IVideoBrowser: the video list page that the media code redraws. */
package org.videolan.libvlc.util;

public interface IVideoBrowser {

	void updateItem();

	void updateList();
}
