/*
 * Shows the videos the media library found as a grid of cards and plays the one tapped.
 * onCreateView wires the views, the adapter, the entry animation and a Thumbnailer. onResume
 * registers for scan start and stop broadcasts and for MediaLibrary callbacks through
 * browserHandler, and onPause undoes both. The library reaches the grid through updateList and
 * updateItem, and onResume also refills it when no scan is running. The view fields are
 * package-private so that the listener, adder and thread classes built with this fragment can
 * reach them.
 */
package com.vr.fragments;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.vr.adapter.GridAnimator;
import com.vr.adapter.VideoCardAdapter;
import com.vr.vrplayer2.BrowserHandler;
import com.vr.vrplayer2.R;

import org.videolan.libvlc.util.IVideoBrowser;
import org.videolan.vlc.MediaLibrary;
import org.videolan.vlc.MediaWrapper;
import org.videolan.vlc.Thumbnailer;

/**
 * 本地视频管理Fragment: the grid of videos the media library found on the device's storage.
 */
public class LocalManageFragment extends Fragment implements IVideoBrowser, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Filled in onCreateView, so every callback below relies on onCreateView having run first.
	 */
	GridView listView;
	SwipeRefreshLayout refreshLayout;
	View emptyView;
	View scanningView;
	View progressLayout;
	TextView progressText;
	ProgressBar progressBar;
	VideoCardAdapter videoAdapter;
	/**
	 * Makes the thumbnails of the videos MediaListAdder hands it.
	 */
	Thumbnailer thumbnailer;
	/**
	 * Start position of the video PlayLaunchThread opens, filled from its saved play record.
	 */
	int startPosition = 0;
	private GridAnimator gridAnimator;
	/**
	 * Shared by MediaLibrary and the Thumbnailer; it is built with this fragment as the
	 * IVideoBrowser it reports to.
	 */
	private final BrowserHandler browserHandler = new BrowserHandler(this);
	private final ScanStateReceiver scanReceiver = new ScanStateReceiver(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_localmanage, container, false);

		listView = (GridView) view.findViewById(R.id.local_gridview);
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.local_refresh_layout);
		emptyView = view.findViewById(R.id.local_empty_view);
		scanningView = view.findViewById(R.id.local_scanning_view);
		progressLayout = view.findViewById(R.id.local_progress_layout);
		progressText = (TextView) view.findViewById(R.id.local_progress_text);
		progressBar = (ProgressBar) view.findViewById(R.id.local_progress_bar);

		videoAdapter = new VideoCardAdapter(this);
		listView.setAdapter(videoAdapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(new ListScrollListener(this));
		refreshLayout.setOnRefreshListener(this);
		gridAnimator = new GridAnimator(listView);
		thumbnailer = new Thumbnailer(browserHandler, new LocalManageProgressHandler(this));

		return view;
	}

	@Override
	public void onResume() {
		MobclickAgent.onPageStart("LocalManagePage");
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.videolan.vlc.gui.ScanStart");
		filter.addAction("org.videolan.vlc.gui.ScanStop");
		// Registered here and unregistered in onPause, so each resume must be matched by a pause;
		// unregistering a receiver that is not registered throws IllegalArgumentException.
		getActivity().registerReceiver(scanReceiver, filter);
		MediaLibrary.getInstance().addHandler(browserHandler);
		// A running scan calls updateList when it ends; otherwise the last scan's videos are shown
		// now.
		if (!MediaLibrary.getInstance().isWorking()) {
			updateList();
		}
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("LocalManagePage");
		MediaLibrary.getInstance().removeHandler(browserHandler);
		getActivity().unregisterReceiver(scanReceiver);
		super.onPause();
	}

	/**
	 * The library changed: reload its videos into the grid.
	 */
	@Override
	public void updateList() {
		refreshLayout.setRefreshing(false);
		// Cleared before the animator is armed and the new items are posted, so no old card
		// survives into the new list. The cards MediaListAdder adds then arrive while the animator
		// hides new children.
		videoAdapter.clear();
		gridAnimator.animate();
		listView.post(new MediaListAdder(this, MediaLibrary.getInstance().getVideoItems()));
	}

	/**
	 * A thumbnail arrived: redraw the cards.
	 */
	@Override
	public void updateItem() {
		videoAdapter.notifyDataSetChanged();
	}

	/**
	 * Pulling the grid down rescans the storage.
	 */
	@Override
	public void onRefresh() {
		MediaLibrary.getInstance().b();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid has no header rows, so position indexes the adapter directly; each item is
		// expected to be a MediaWrapper.
		new PlayLaunchThread(this, (MediaWrapper) videoAdapter.getItem(position)).start();
	}
}
