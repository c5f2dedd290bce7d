package com.ralrorix.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import com.ralrorix.banner.download.BannerIcon;
import com.ralrorix.banner.view.ResultCallback;

/**
 * Turns a finished download into a Drawable and sends it to the handler under the icon's tag; a
 * failed one sends nothing.
 */
public class BannerRequestListener implements ResultCallback {

	private final Context context;
	private final Handler handler;

	public BannerRequestListener(Context context, BannerConfig config, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void onResult(Object object) {
		BannerIcon icon = (BannerIcon) object;
		// decodeFile gives null for a file that is not an image, which is then dropped like a
		// failed download.
		Bitmap bitmap = icon == null ? null : BitmapFactory.decodeFile(icon.path);
		if (bitmap != null) {
			// The tag becomes Message.what, which each receiver reads as an image index or a
			// message id.
			handler.obtainMessage(icon.getTag(),
					new BitmapDrawable(context.getResources(), bitmap)).sendToTarget();
		}
	}
}
