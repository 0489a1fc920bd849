package com.vr.vrplayer2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * 欢迎界面: shows the app's name while a short fade-in runs, then opens MainActivity.
 */
public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_welcome);

		// WelcomeAnimationListener leaves the welcome screen when the fade-in ends.
		Animation animation = new AlphaAnimation(0.3f, 1.0f);
		animation.setDuration(1500);
		animation.setAnimationListener(new WelcomeAnimationListener(this));
		findViewById(R.id.welcome_layout).startAnimation(animation);
	}

	static void goToMain(WelcomeActivity activity) {
		activity.startActivity(new Intent(activity, MainActivity.class));
		activity.finish();
	}
}
