/*
 * Shows the installed version and, when the version item is tapped, checks for a newer version on
 * a new thread running VersionCheckRunnable, which is handed a VersionMessageHandler and a
 * Message. The checking flag stops repeated taps from starting a second check. showUpdateDialog
 * and resetChecking are static helpers that act on a fragment passed in. The update dialog's
 * buttons either start UpdateService with the app name and download URL, or only close.
 */
package com.vr.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.vr.service.UpdateService;
import com.vr.vrplayer2.R;
import com.vr.vrplayer2.VrApplication;
import com.vr.vrplayer2.renderer.DialogUtils;

/**
 * 版本信息页面 
 */
public class VersionInfoFragment extends Fragment implements View.OnClickListener{

	private TextView versionCodeView;
	
	private TextView versionItem;
	
	private ConnectivityManager connectivityManager;
	
	//检查版本时的进度条
	ProgressBar progressBar;
	
	//更新提示对话框
	Dialog updateDialog;
	
	/**
	 * Set to true when a check starts. In this class it is cleared only when no network is found,
	 * and resetChecking is the other place that clears it.
	 */
	boolean checking = false;
	
	//有新版本时弹出更新对话框,否则提示已是最新版本
	static void showUpdateDialog(VersionInfoFragment fragment) {
		
		// Any difference between the two strings counts as a new version; equal strings show the
		// "latest version" toast instead.
		if (!VrApplication.versionName.equals(VrApplication.getVersionNum())) {
			
			fragment.updateDialog = new Dialog(fragment.getActivity(), R.style.MyDialog);
			
			// The dialog is shown before its content view is set, so layoutDialog and
			// setContentView act on a dialog that is already visible.
			fragment.updateDialog.show();
			
			View view = View.inflate(fragment.getActivity(), R.layout.custom_dialog_view, null);
			
			((TextView) view.findViewById(R.id.dialog_title)).setText("软件升级");
			
			((TextView) view.findViewById(R.id.dialog_message)).setText("新版本,建议立即更新使用.");
			
			Button okButton = (Button) view.findViewById(R.id.dialog_button_ok);
			
			okButton.setText("更新");
			
			// Both buttons route to this fragment's onClick, under dialog_button_ok and
			// dialog_button_cancle.
			okButton.setOnClickListener(fragment);
			
			Button cancleButton = (Button) view.findViewById(R.id.dialog_button_cancle);
			
			cancleButton.setText("取消");
			
			cancleButton.setOnClickListener(fragment);
			
			DialogUtils.layoutDialog(fragment.getActivity(), fragment.updateDialog);
			
			fragment.updateDialog.setContentView(view);
			
		}else {
			
			Toast.makeText(fragment.getActivity(), "已是最新版本", Toast.LENGTH_SHORT).show();
		}
	}
	
	static void resetChecking(VersionInfoFragment fragment) {
		fragment.checking = false;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		// Fetched here rather than in onCreateView. Until onActivityCreated has run, the null
		// check in onClick skips the network test.
		connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		View view = View.inflate(getActivity(), R.layout.fragment_version_info,null);
		
	    versionCodeView = (TextView) view.findViewById(R.id.version_code);
		
	    versionItem =  (TextView) view.findViewById(R.id.vi_version);
		
	    progressBar = (ProgressBar) view.findViewById(R.id.checkversion_progressb);
	    
		versionItem.setOnClickListener(this);
		
		versionCodeView.setText(VrApplication.versionName);

		return view;
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.vi_version:
			
			if (!checking) {
				
				checking = true;
				
				if (connectivityManager != null) {
					
					if (connectivityManager.getActiveNetworkInfo() == null) {
						
						Toast.makeText(getActivity(), "当前没有网络!", Toast.LENGTH_SHORT).show();
						
						checking = false;
						
					}else{
						
						progressBar.setVisibility(View.VISIBLE);
						
						// A new handler and a pooled Message are created for each check, and both
						// are passed to VersionCheckRunnable along with the fragment.
						VersionMessageHandler handler = new VersionMessageHandler(VersionInfoFragment.this);
						
						Message msg = Message.obtain();
						
						new Thread(new VersionCheckRunnable(VersionInfoFragment.this, msg, handler)).start();
					}
				}
			}
	
			break;
			
		case R.id.dialog_button_ok:
			
			// Only showUpdateDialog attaches this listener to dialog_button_ok, so updateDialog
			// has already been built when this runs.
			updateDialog.dismiss();
			
			Intent intent = new Intent(getActivity(), UpdateService.class);
			
			intent.putExtra("app_name", getResources().getString(R.string.app_name));
			
			// The URL comes from VrApplication.getVersionUrl(), and UpdateService reads it under
			// the key "app_url".
			intent.putExtra("app_url",VrApplication.getVersionUrl());
			
			getActivity().startService(intent);
			
			break;
			
		case R.id.dialog_button_cancle:
			
			updateDialog.dismiss();
			
			break;

		default:
			break;
		}

	}
	
	@Override
	public void onResume() {
		// Paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("VersionInfoPage");
		super.onResume();
	}
	
	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("VersionInfoPage");
		super.onPause();
	}
}
