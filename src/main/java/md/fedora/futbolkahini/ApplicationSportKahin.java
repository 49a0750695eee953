package md.fedora.futbolkahini;

import android.app.Application;
import android.content.Context;

import md.fedora.futbolkahini.utils.Tools;

/**
 * The application: keeps its context for code that has no other, and reports screens.
 */
public class ApplicationSportKahin extends Application {
	private static final String LOG_TAG = "ApplicationSportKahin";

	public static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
	}

	/**
	 * Stand-in for the analytics service, which is not rebuilt: it only logs the screen name.
	 */
	public static void trackScreen(String screenName) {
		Tools.LogD(LOG_TAG, "trackScreen: " + screenName);
	}
}
