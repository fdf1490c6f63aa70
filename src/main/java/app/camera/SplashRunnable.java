/*
 * Runnable that tells the splash view's MainActivity context the splash was shown.
 */
package app.camera;

import com.soltavan.compass.activity.MainActivity;

class SplashRunnable implements Runnable {
	final SplashView splash;

	SplashRunnable(SplashView splash) {
		this.splash = splash;
	}

	@Override
	public void run() {
		((MainActivity)splash.context).onSplashShown();
	}
}
