/*
 * Opens the configured link in another app when the detail page's button is pressed, reading the
 * controller's activity and config at click time.
 */
package com.ralrorix.banner.view;

import android.view.View;

import com.ralrorix.banner.util.BannerUtils;

/**
 * 详情页按钮：用其他应用打开配置的链接
 */
class BannerControllerClickListener implements View.OnClickListener {

	private final BannerController controller;

	BannerControllerClickListener(BannerController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View view) {
		BannerUtils.openLink(controller.activity, controller.config.link);
	}
}
