/*
 * Looks up the active network through ConnectivityManager and only warns with a short toast when
 * none is connected; it returns nothing, so callers carry on either way.
 */
package com.dradatro.usedcar.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class NetWorkUtil {

	/** Tells the user when there is no connected network. */
	public static void checkNetworkState(Activity activity) {
		ConnectivityManager manager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager counts the same as having no network.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			Toast.makeText(activity, "当前网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
		}
	}
}
