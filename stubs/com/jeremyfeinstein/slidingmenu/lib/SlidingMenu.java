/*
 * Stand-in for SlidingMenu: a plain view holding the content and the menu behind it. f() toggles
 * between showing the content and showing the menu, with no sliding or animation. The
 * transformers given to a(k) (menu) and b(k) (content) are applied when those layers draw.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	private final FrameLayout behind;
	private final FrameLayout above;
	private boolean slidingEnabled = true;
	private boolean menuShowing;
	private k behindTransformer;
	private k aboveTransformer;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		behind.setVisibility(View.GONE);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view);
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view);
	}

	/** With sliding off, f() does nothing. */
	public void a(boolean enabled) {
		slidingEnabled = enabled;
	}

	/** Touch mode: the plain menu opens and closes only through f(), so touch has no effect. */
	public void a(int touchMode) {
	}

	/** The sliding look's settings (i, d, a(float), b(float)) have no effect: nothing slides here. */
	public void i() {
	}

	public void d(boolean value) {
	}

	public void a(float value) {
	}

	public void b(float value) {
	}

	public void a(k transformer) {
		behindTransformer = transformer;
	}

	public void b(k transformer) {
		aboveTransformer = transformer;
	}

	/** Opens the menu when closed and closes it when open. */
	public void f() {
		if (!slidingEnabled) {
			return;
		}
		menuShowing = !menuShowing;
		behind.setVisibility(menuShowing ? View.VISIBLE : View.GONE);
		above.setVisibility(menuShowing ? View.GONE : View.VISIBLE);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		k transformer = child == behind ? behindTransformer : aboveTransformer;
		if (transformer == null) {
			return super.drawChild(canvas, child, drawingTime);
		}
		canvas.save();
		transformer.a(canvas, menuShowing ? 1 : 0);
		boolean more = super.drawChild(canvas, child, drawingTime);
		canvas.restore();
		return more;
	}
}
