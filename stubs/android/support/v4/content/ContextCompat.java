package android.support.v4.content;

import android.content.Context;

/**
 * Stand-in for the Android support library, which no registry serves here: hands on to the
 * framework's own permission check.
 */
public class ContextCompat {

	/**
	 * Unlike the library, needs API 23.
	 */
	public static int checkSelfPermission(Context context, String permission) {
		return context.checkSelfPermission(permission);
	}
}
