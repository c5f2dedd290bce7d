/*
 * When run, makes the banner visible, but only while its window has focus and it is flagged to be
 * shown.
 */
package com.ralrorix.banner.view;

import android.view.View;

/**
 * Banner显示处理类
 */
class BannerShowTask implements Runnable {

	final BannerNormalView bannerView;

	BannerShowTask(BannerNormalView bannerView) {
		this.bannerView = bannerView;
	}

	@Override
	public void run() {
		if (bannerView.mHasWindowFocus && bannerView.isShow) {
			bannerView.setBannerVisibility(View.VISIBLE);
		}
	}
}
