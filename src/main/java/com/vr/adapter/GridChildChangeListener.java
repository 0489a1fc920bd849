/*
 * The parent check skips children added to nested view groups. Hiding lasts until
 * GridAnimationStarter clears the flag through stopHidingNewChildren.
 */
package com.vr.adapter;

import android.view.View;
import android.view.ViewGroup;

/** 
 * ViewGroup.OnHierarchyChangeListener的实现：
 * 动画开启时，新加入网格的子视图先设为透明，等待淡入动画.
 */
final class GridChildChangeListener implements ViewGroup.OnHierarchyChangeListener {
	final GridAnimator animator;
	
    GridChildChangeListener(GridAnimator animator) {
		this.animator = animator;
	}

	@Override
	public void onChildViewRemoved(View parent, View child) {
	}
	
	@Override
	public void onChildViewAdded(View parent, View child) {
		if (animator.hideNewChildren && parent == animator.grid) {
			animator.setChildAlpha(0.0f, child);
		}
	}

}
