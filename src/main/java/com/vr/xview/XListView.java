package com.vr.xview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vr.vrplayer2.R;

/**
 * ListView with a pull-to-refresh header as its first row and a load-more footer as its last.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {

	private LoadMoreCallback loadListener;
	private View headerView;
	private TextView headerHint;
	private TextView headerTime;
	private View footerView;
	private TextView footerHint;
	private ProgressBar footerProgress;
	/**
	 * Full height of the header content. The header shows pullHeight pixels of it, more when
	 * pulled further.
	 */
	private int headerHeight;
	private int pullHeight;
	private float lastY;
	private boolean refreshing = false;
	private boolean loadMoreEnabled = false;
	private boolean loadingMore = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Adds the header and the footer; must run before setAdapter.
	 */
	public void init() {
		headerView = View.inflate(getContext(), R.layout.xlistview_header, null);
		headerHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint);
		headerTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		headerView.measure(0, 0);
		headerHeight = headerView.getMeasuredHeight();
		setPullHeight(0);
		addHeaderView(headerView, null, false);

		footerView = View.inflate(getContext(), R.layout.xlistview_footer, null);
		footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
		footerView.setOnClickListener(this);
		addFooterView(footerView, null, false);
		setLoadMoreEnabled(false);

		setOnScrollListener(this);
	}

	public void setLoadListener(LoadMoreCallback listener) {
		loadListener = listener;
	}

	/**
	 * Shows or hides the footer's content.
	 */
	public void setLoadMoreEnabled(boolean enabled) {
		loadMoreEnabled = enabled;
		footerHint.setVisibility(enabled ? View.VISIBLE : View.GONE);
		if (!enabled) {
			footerProgress.setVisibility(View.GONE);
		}
	}

	public void stopRefresh() {
		refreshing = false;
		setPullHeight(0);
	}

	public void stopLoadMore() {
		loadingMore = false;
		footerHint.setText("查看更多");
		footerProgress.setVisibility(View.GONE);
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	/**
	 * The header is shown by moving its top padding: -headerHeight hides it, 0 shows all of it.
	 */
	private void setPullHeight(int height) {
		pullHeight = Math.max(height, 0);
		headerView.setPadding(0, pullHeight - headerHeight, 0, 0);
		if (refreshing) {
			headerHint.setText("正在刷新...");
		} else if (pullHeight > headerHeight) {
			headerHint.setText("松开刷新");
		} else {
			headerHint.setText("下拉刷新");
		}
	}

	private void startLoadMore() {
		loadingMore = true;
		footerHint.setText("正在加载...");
		footerProgress.setVisibility(View.VISIBLE);
		if (loadListener != null) {
			loadListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header follows the finger at half speed while the first row is at the top.
			if (getFirstVisiblePosition() == 0 && (pullHeight > 0 || deltaY > 0)) {
				setPullHeight(pullHeight + (int) (deltaY / 2));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Let go past the header's height starts a refresh, which keeps the header shown
			// until stopRefresh.
			if (!refreshing && pullHeight > headerHeight) {
				refreshing = true;
				setPullHeight(headerHeight);
				if (loadListener != null) {
					loadListener.onRefresh();
				}
			} else if (pullHeight > 0) {
				setPullHeight(refreshing ? headerHeight : 0);
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		if (loadMoreEnabled && !loadingMore) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * A scroll that comes to rest with the footer in view asks for more.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
				&& loadMoreEnabled && !loadingMore) {
			startLoadMore();
		}
	}
}
