package com.ralrorix.banner;

import android.content.Context;
import android.os.Build;

/**
 * The query parameters that name the host app and the device, built once.
 */
public class BannerRequestFactory {

	private static BannerRequestFactory instance;

	private final String params;

	private BannerRequestFactory(Context context) {
		// Built from the first context given; later callers get the same string whatever context
		// they pass.
		params = "package=" + context.getPackageName() + "&sdk=" + Build.VERSION.SDK_INT;
	}

	public static synchronized BannerRequestFactory getInstance(Context context) {
		if (instance == null) {
			instance = new BannerRequestFactory(context);
		}
		return instance;
	}

	public String getParams() {
		return params;
	}
}
