package md.fedora.futbolkahini.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * Logging, network state and manifest helpers.
 */
public class Tools {

    public static void LogD(String tag, String msg) {
	if (Constants.inDEBUG) {
	    Log.d(tag, msg);
	}
    }

    /**
     * True when the active network is connected.
     */
    public static boolean isOnline(Context context) {
	ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	NetworkInfo info = cm.getActiveNetworkInfo();
	return info != null && info.isConnected();
    }

    /**
     * The application's meta-data string under key, or null when there is none.
     */
    public static String getMetadata(Context context, String key) {
	try {
	    ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
		    PackageManager.GET_META_DATA);
	    return ai.metaData == null ? null : ai.metaData.getString(key);
	} catch (PackageManager.NameNotFoundException e) {
	    e.printStackTrace();
	    return null;
	}
    }
}
