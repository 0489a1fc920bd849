/*
 * Manages the hint and cursor of FeedBackFragment.contentEdit as it gains or loses focus, and
 * mirrors the focus state into the fragment's inputFocused flag. The hint is shown only while the
 * box is both empty and unfocused.
 */
package com.vr.fragments;

import android.text.TextUtils;
import android.view.View;

final class FeedBackFocusListener implements View.OnFocusChangeListener {

	final FeedBackFragment feedBackFragment;

	FeedBackFocusListener(final FeedBackFragment feedbackfragment) {
		feedBackFragment = feedbackfragment;
	}

	@Override
	public final void onFocusChange(final View view, final boolean hasFocus) {
		final String editStr = feedBackFragment.contentEdit.getText().toString();
		
		if (hasFocus)
		{
			if (!TextUtils.isEmpty(editStr))
			{
				// Setting the same text again and then selecting its length puts the cursor after
				// the last character. For example, 12 characters give a selection of 12.
				feedBackFragment.contentEdit.setText(editStr);
				feedBackFragment.contentEdit.setSelection(editStr.length());
			}else
			{
				// An empty box that gains focus drops its hint, so only the cursor shows while the
				// user types.
				feedBackFragment.contentEdit.setHint("");
			}
			feedBackFragment.inputFocused = true;
		}
		else
		{
			if (TextUtils.isEmpty(editStr))
			{
				feedBackFragment.contentEdit.setHint("请在此处填写您的宝贵意见,感谢您的支持!");
			}
			feedBackFragment.inputFocused = false;
		}
	}
}
