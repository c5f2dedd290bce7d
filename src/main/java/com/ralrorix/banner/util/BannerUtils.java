package com.ralrorix.banner.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;
import java.util.regex.Pattern;

/**
 * 公共工具方法
 */
public class BannerUtils {

	public static int dipToPx(Context context, int dip) {
		// Adds 0.5 to round to nearest: 3 dp at density 1.5 is 4.5, plus 0.5 gives 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Returns a separate copy of the drawable with its colour saturation set to the given percent,
	 * so 0 gives a fully grey icon.
	 */
	public static Drawable createDisabledDrawable(Drawable drawable, int saturation) {
		// newDrawable then mutate gives state of its own, so the filter does not grey other users
		// of the same image.
		Drawable disabled = drawable.getConstantState().newDrawable().mutate();
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(saturation / 100f);
		disabled.setColorFilter(new ColorMatrixColorFilter(matrix));
		return disabled;
	}

	/**
	 * Cuts the text at the literal separator; null for null or empty text.
	 */
	public static String[] split(String text, String separator) {
		if (text == null || text.length() == 0) {
			return null;
		}
		// Pattern.quote keeps ";" or "|" literal. As a bare regex, "|" would split between every
		// character.
		return text.split(Pattern.quote(separator));
	}

	/**
	 * Path of a cached file in the folder of its own id under the app's cache folder.
	 */
	public static String getCachePath(Context context, String name, int id) {
		return new File(new File(context.getCacheDir(), String.valueOf(id)), name).getPath();
	}

	/**
	 * Hands the link to another app with ACTION_VIEW; nothing happens when none can take it.
	 */
	public static void openLink(Context context, String link) {
		if (link == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		if (!(context instanceof Activity)) {
			// An activity started from a context that is not an Activity needs a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// Checking for a taker first keeps startActivity from throwing ActivityNotFoundException.
		if (!context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
			context.startActivity(intent);
		}
	}
}
