/*
 * Shows four contact lines (QQ, email, Weibo, WeChat), each with a two-character label and a value
 * tinted in two different colours. onCreateView inflates the layout and binds the four TextViews.
 * onActivityCreated then builds and sets the coloured text, so it depends on that order. onResume
 * and onPause bracket the page for Umeng page statistics.
 */
package com.vr.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.vr.vrplayer2.R;

public class ContactUsFragment extends Fragment{

	private TextView  wxView;//微信
	private TextView  weiboView;//微博
	private TextView  emailView;//邮件
	private TextView  phoneView;//电话
	
	/**
	 * Each line is a two-character label at [0, 2), a run of tabs, then the value. textcolor1
	 * covers the label, index 2 (the first tab) gets no span, and textcolor2 runs from index 3 to
	 * the end. SPAN_EXCLUSIVE_INCLUSIVE means text appended at a span's end would take that span's
	 * colour.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		SpannableString  phone=new SpannableString("QQ\t\t\t\t10000000");
		SpannableString  email=new SpannableString("邮箱\t\t\tcontact@company.example");
		SpannableString  wb=new SpannableString("微博\t\t\t示例账号");
		SpannableString  wx=new SpannableString("微信\t\t\texample_account");
		
		phone.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.textcolor1)), 0, 2,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		// The second colour runs from index 3 to the end. The QQ line has length 14, so this span is
		// [3, 14).
		phone.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.textcolor2)), 3, phone.length() ,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		
		email.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.textcolor1)), 0, 2,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		// The email line has three tabs, so its value starts at index 5, which is still inside the
		// [3, length) span.
		email.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.textcolor2)), 3, email.length() ,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		
		wb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.textcolor1)), 0, 2,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		wb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.textcolor2)), 3, wb.length() ,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		
		wx.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.textcolor1)), 0, 2,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		wx.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.textcolor2)), 3, wx.length() ,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		
		phoneView.setText(phone);
		emailView.setText(email);
		weiboView.setText(wb);
		wxView.setText(wx);
		super.onActivityCreated(savedInstanceState);
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contact_us = View.inflate(getActivity(), R.layout.fragment_contact_us, null);
		phoneView = (TextView) contact_us.findViewById(R.id.contact_us_phone);
		emailView = (TextView) contact_us.findViewById(R.id.contact_us_email);
		weiboView = (TextView) contact_us.findViewById(R.id.contact_us_wb);
		wxView    = (TextView) contact_us.findViewById(R.id.contact_us_wx);
		contact_us.setOnTouchListener(new ContactUsFocusTouchListener(this, contact_us));
		return contact_us;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// onPageEnd pairs with onPageStart in onResume under the same page name, so the two
		// strings must stay identical.
		MobclickAgent.onPageEnd("ContactUsPage"); //统计页面
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ContactUsPage"); //统计页面
	}
	
}
