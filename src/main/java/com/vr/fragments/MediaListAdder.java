package com.vr.fragments;

import java.util.Iterator;
import java.util.List;

import org.videolan.vlc.MediaWrapper;

/**
 * Adds a batch of loaded media to the adapter, then lets ListRefreshRunnable refresh the list once.
 */
final class MediaListAdder implements Runnable {
	private final List list;
	
    final LocalManageFragment fragment;

	
    MediaListAdder(LocalManageFragment localManageFragment, List list) {
    	fragment = localManageFragment;
        this.list = list;
    }


    /**
     * add all loaded videos to the adapter
     */
    @Override
    public final void run() {
        for(Iterator iterator = list.iterator(); iterator.hasNext(); ) {
        	MediaWrapper media = (MediaWrapper)iterator.next();

			// Notification is turned off before each add so the adapter does not redraw once per
			// item.
			fragment.videoAdapter.setNotifyOnChange(false);
			fragment.videoAdapter.add(media);

			/* Pass the media on to the listener, if any */
			if (fragment.thumbnailer != null) {
				// Each added item is also passed to the listener when one is set.
				fragment.thumbnailer.onMediaAdded(media);
			}
        	
        }

		new ListRefreshRunnable(fragment).run();
    }
}
