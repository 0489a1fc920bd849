/*
 * Confirms a deletion from the history list. It dismisses the dialog and slides the pressed row
 * right by the screen width over 350 ms. SlideOutAnimationListener then deletes the record when
 * the slide ends.
 */
package com.vr.vrplayer2;

import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * 
 * 删除历史记录对话框监听器
 *
 */
final class SlideOutClickListener implements View.OnClickListener {

	final PlayHistoryActivity owner;
	private final View itemView;
	private final int position;

	SlideOutClickListener(PlayHistoryActivity owner, View itemView, int position) {
		this.owner = owner;
		this.itemView = itemView;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		// 删除对话框取消
		owner.dialog.dismiss();
		// 滑出动画结束后删除历史记录
		TranslateAnimation anim = new TranslateAnimation(0, owner.screenWidth, 0, 0);
		anim.setDuration(350);
		anim.setAnimationListener(new SlideOutAnimationListener(this, position));
		itemView.startAnimation(anim);
	}

}
