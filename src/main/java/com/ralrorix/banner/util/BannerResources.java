package com.ralrorix.banner.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the library's own images, which the jar carries on the class path.
 */
public class BannerResources {

	public static Drawable getAssetDrawable(Context context, String path) {
		// A missing path gives a null stream, which try-with-resources does not close, and a
		// drawable without a bitmap.
		try (InputStream in = BannerResources.class.getClassLoader().getResourceAsStream(path)) {
			return new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			return null;
		}
	}
}
