/* Stand-in for SlidingMenu's canvas transformer interface k: changes the canvas before a layer draws. */
package com.jeremyfeinstein.slidingmenu.lib;

import android.graphics.Canvas;

public interface k {

	void a(Canvas canvas, float percentOpen);
}
