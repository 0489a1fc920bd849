/*
 * A Runnable that sends the feedback text through RemoteApi.createMessage under the key "message"
 * and reports the outcome to the given handler. It sets what to 1 on success and 0 on failure on
 * the supplied Message. FeedBackResultHandler is the class that understands those two codes.
 */
package com.vr.fragments;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.vr.network.RemoteApi;

final class FeedBackSubmitTask implements Runnable {
	private final Handler handler;
	private final Message message;
	final FeedBackFragment feedBackFragment;

	FeedBackSubmitTask(final FeedBackFragment feedbackfragment, final Message msg,
			final Handler handler) {
		feedBackFragment = feedbackfragment;
		message=msg;
		this.handler = handler;
	}

	@Override
	public final void run() 
	{
		try 
		{
			final boolean allOK = RemoteApi.createMessage("message", feedBackFragment.contentEdit.getText().toString());
			// Waits 500 ms after the call has returned, whatever the result, before the outcome is
			// sent.
			SystemClock.sleep(500L);
			if (allOK)
			{
				message.what = 1;
			} else
			{
				message.what = 0;
			}
			handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
			message.what = 0;
			handler.sendMessage(message);
		}
	}
}
