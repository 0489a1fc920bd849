/*
 * A click handler for the feedback submit button. It rejects empty content and the case where no
 * network is active, each with a toast. Otherwise it swaps the button for the progress bar and
 * calls FeedBackFragment.submitFeedback.
 */
package com.vr.fragments;

import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Toast;

final class FeedBackSubmitListener implements View.OnClickListener {

	private final ConnectivityManager connectivityManager;
	final FeedBackFragment feedBackFragment;

	FeedBackSubmitListener(
			final FeedBackFragment feedbackfragment,
			final ConnectivityManager connectivitymanager) {
		feedBackFragment = feedbackfragment;
		connectivityManager = connectivitymanager;
	}

	@Override
	public final void onClick(final View view) {
		// Only an empty string is rejected. Text made only of spaces has a non-zero length and is
		// submitted.
		if (feedBackFragment.contentEdit.getText().toString().length() == 0)
			Toast.makeText(feedBackFragment.getActivity(), "内容不能为空!",
					Toast.LENGTH_SHORT).show();
		else if (connectivityManager != null)
			if (connectivityManager.getActiveNetworkInfo() == null)
				Toast.makeText(feedBackFragment.getActivity(), "当前没有网络!",
						Toast.LENGTH_SHORT).show();
			else {
				// The button stays hidden until FeedBackResultHandler handles what 0 or 1, which
				// hides the progress bar and shows the button again.
				feedBackFragment.submitButton.setVisibility(View.GONE);
				feedBackFragment.progressBar.setVisibility(View.VISIBLE);
				feedBackFragment.submitFeedback();
			}
	}
}
