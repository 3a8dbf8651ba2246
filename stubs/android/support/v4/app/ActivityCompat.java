package android.support.v4.app;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

/**
 * Stand-in for the Android support library, which no registry serves here: hands on to the
 * framework's own permission request.
 */
public class ActivityCompat extends ContextCompat {

	/**
	 * Unlike the library, needs API 23.
	 */
	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		activity.requestPermissions(permissions, requestCode);
	}
}
