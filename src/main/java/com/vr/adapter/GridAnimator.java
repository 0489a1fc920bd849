package com.vr.adapter;

import android.view.View;
import android.widget.GridView;

/**
 * 网格卡片的入场动画: animate() hides the cards the grid adds next and fades them in once the
 * grid has laid them out.
 */
public final class GridAnimator {
	final GridView grid;
	int lastChildCount;
	int runningAnimations;
	/**
	 * While set, children added to the grid are made transparent until GridAnimationStarter fades
	 * them in.
	 */
	boolean hideNewChildren;

	public GridAnimator(GridView grid) {
		this.grid = grid;
		grid.setOnHierarchyChangeListener(new GridChildChangeListener(this));
	}

	public void animate() {
		hideNewChildren = true;
		lastChildCount = -1;
		grid.post(new GridAnimationStarter(this));
	}

	/**
	 * The fade-in has started: children added from now on are shown at once.
	 */
	void stopHidingNewChildren() {
		hideNewChildren = false;
	}

	void setChildAlpha(float alpha, View child) {
		child.setAlpha(alpha);
	}
}
