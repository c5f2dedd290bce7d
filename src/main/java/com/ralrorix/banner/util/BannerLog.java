/*
 * Sends debug lines to the Android log under one fixed tag.
 */
package com.ralrorix.banner.util;

import android.util.Log;

public class BannerLog {

	private static final String TAG = "RalrorixBanner";

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}
}
