package com.ralrorix.banner.view;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Puts downloaded images into the detail page: tag -1 is the app icon, tag i screenshot i.
 */
class BannerControllerHandler extends Handler {

	private final BannerController controller;

	BannerControllerHandler(BannerController controller) {
		// Main looper, because downloads call back on pool threads and views may only change on
		// the main thread.
		super(Looper.getMainLooper());
		this.controller = controller;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == -1) {
			controller.bannerView.setIcon((Drawable) msg.obj);
		} else {
			controller.bannerView.setImage(msg.what, (Drawable) msg.obj);
		}
	}
}
