package com.vr.fragments;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

final class FeedBackResultHandler extends Handler 
{
	final FeedBackFragment feedBackFragment;

	FeedBackResultHandler(final FeedBackFragment feedbackfragment) 
	{
		// With no Looper given, the handler binds to the creating thread's looper. It must be
		// built on the main thread, because it changes views.
		super();
		feedBackFragment = feedbackfragment;
	}

	@Override
	public final void handleMessage(final Message message) 
	{
		switch (message.what)
		{
			// what 0 is failure and 1 is success. Both hide the progress bar and show the submit
			// button again; only success clears the text. The toast takes the views' context, which
			// stays when the user has left the page.
			case 0://反馈失败
				feedBackFragment.progressBar.setVisibility(View.GONE);
				Toast.makeText(feedBackFragment.progressBar.getContext(), "提交失败!",
						Toast.LENGTH_SHORT).show();
				feedBackFragment.submitButton.setVisibility(View.VISIBLE);
				break;
			case 1://反馈成功
				feedBackFragment.progressBar.setVisibility(View.GONE);
				Toast.makeText(feedBackFragment.progressBar.getContext(), "提交成功!",
						Toast.LENGTH_SHORT).show();
				feedBackFragment.submitButton.setVisibility(View.VISIBLE);
				feedBackFragment.contentEdit.setText("");
				feedBackFragment.contentEdit.setHint("请在此处填写您的宝贵意见,感谢您的支持!");
				break;
		}
	}
}
