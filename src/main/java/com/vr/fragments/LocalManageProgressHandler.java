/*
 * A main-thread handler that shows progress for work in LocalManageFragment. A message with what 2
 * carries a title in obj, a total in arg1 and a done count in arg2. A message with what 3 makes
 * the progress layout visible.
 */
package com.vr.fragments;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class LocalManageProgressHandler extends Handler 
{

	final LocalManageFragment localManageFragment;

	LocalManageProgressHandler(
			final LocalManageFragment localmanagefragment) 
	{
		super();
		localManageFragment = localmanagefragment;
	}

	@Override
	public final void handleMessage(final Message message)
	{
		switch (message.what) 
		{
			case 3:
				localManageFragment.progressLayout.setVisibility(View.VISIBLE);
				break;
			case 2:
				String videoTitle=(String) message.obj;
				int total = message.arg1;
				int done = message.arg2;
				localManageFragment.progressText.setText(videoTitle);
				localManageFragment.progressBar.setMax(total);
				localManageFragment.progressBar.setProgress(done);
				
				// A null title marks the end: any pending show message is removed and the layout
				// is hidden. Otherwise a show is scheduled 300 ms later unless one is already
				// pending. Work that sends its null title within 300 ms therefore never shows the
				// layout.
				if (videoTitle == null) 
				{
					removeMessages(3);
					localManageFragment.progressLayout.setVisibility(View.GONE);
				} else if (!hasMessages(3))
				{
					Message msg = new Message();
					msg.what=3;
					sendMessageDelayed(msg, 300L);
				}
		}
	}
}
