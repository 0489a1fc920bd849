/*
 * Feedback page with a text box, a submit button and a progress bar. onCreateView wires listener
 * objects that are each handed this fragment. submitFeedback sends the work to a background
 * thread, with a handler for the result. hideKeyboard and isInputFocused let the listeners manage
 * the soft keyboard.
 */
package com.vr.fragments;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.vr.vrplayer2.R;

public class FeedBackFragment extends Fragment {
	
	/**
	 * In this class the flag is cleared only by hideKeyboard; other code reads it through
	 * isInputFocused.
	 */
	boolean inputFocused = false;
	/**
	 * Set in onDestroy and checked in onResume to decide whether leftover text is wiped.
	 */
	private boolean destroyed = false;
	Button submitButton;
	EditText contentEdit;
	ProgressBar progressBar;

	// 隐藏软键盘
	static void hideKeyboard(FeedBackFragment fragment) {
		// Clears inputFocused only when the input method is active; otherwise the flag keeps its
		// value.
		InputMethodManager imm = (InputMethodManager) fragment.getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(fragment.contentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			fragment.inputFocused = false;
		}
	}
    
    /**
     * Each call builds a new handler and Message and starts a separate thread, so two quick calls
     * run two submit tasks at the same time.
     */
    public final void submitFeedback() {
		FeedBackResultHandler handler = new FeedBackResultHandler(this);
		Message message = new Message();
        new Thread(new FeedBackSubmitTask(this, message, handler)).start();
    }
    
    public final boolean isInputFocused() {
    	return inputFocused;
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RelativeLayout feedBack = (RelativeLayout)View.inflate(getActivity(), R.layout.fragment_feed_back, null);

		contentEdit = (EditText) feedBack.findViewById(R.id.add_content);
		contentEdit.setHint("请在此处填写您的宝贵意见,感谢您的支持!");
		progressBar = (ProgressBar)feedBack.findViewById(R.id.submit_progressb);
		ConnectivityManager connMgr = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

		submitButton = (Button) feedBack.findViewById(R.id.submit);
		submitButton.setOnClickListener(new FeedBackSubmitListener(this, connMgr));
		feedBack.setOnTouchListener(new FeedBackTouchListener(this, feedBack));
		
		contentEdit.setOnFocusChangeListener(new FeedBackFocusListener(this));
		return feedBack;
	}

    
    @Override
	public void onDestroy() {
    	Log.i("123456", "onDestroy  ");
    	this.destroyed = true;
		super.onDestroy();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("FeedBackPage"); //统计页面
		super.onPause();
	}

	@Override
	public void onResume() {
		// contentEdit is read without a null check, so this relies on onCreateView having run. If
		// the fragment was destroyed, non-empty text is cleared and the hint restored. Otherwise
		// the same text is set back, and empty text is left alone.
		String content=contentEdit.getText().toString();
		if(!TextUtils.isEmpty(content)){
			if(destroyed){
				contentEdit.setText("");
				contentEdit.setHint("请在此处填写您的宝贵意见,感谢您的支持!");
			}else
				contentEdit.setText(content);	
		}
		super.onResume();
		MobclickAgent.onPageStart("FeedBackPage"); //统计页面
	}

}
