/*
 * Builds a full-screen detail screen for one configured app and starts its downloads. The
 * constructor first queues the icon download, then splits the configured image URL list, then
 * builds the content view with that image count, and finally queues one download per image. All of
 * these downloads report to a single request listener, which is given the handler field. show()
 * installs the prepared view as the activity's content, so it is only meaningful after
 * construction.
 */
package com.ralrorix.banner.view;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrorix.banner.BannerConfig;
import com.ralrorix.banner.BannerLoader;
import com.ralrorix.banner.BannerRequestListener;
import com.ralrorix.banner.download.BannerIcon;
import com.ralrorix.banner.util.BannerUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerController {

	BannerContentView bannerView;
	BannerConfig config;
	Activity activity;
	int imageCount = 0;
	private BannerRequestListener requestListener;
	private boolean closable;

	public BannerController(Activity activity, BannerConfig config,
			boolean closable) {
		this.activity = activity;
		this.config = config;
		this.closable = closable;
		requestListener = new BannerRequestListener(this.activity,
				this.config, handler);
		BannerIcon icon = new BannerIcon(config.iconUrl,
				BannerUtils.getCachePath(this.activity, "icon.png", config.id), 0);
		// Tag -1 marks the app icon; tags 0 to imageCount-1 mark the banner images, and each
		// image is cached as "<index>.png".
		icon.setTag(-1);
		BannerLoader.load(activity, icon, requestListener);
		// If the split yields two URLs, they are cached as 0.png and 1.png with tags 0 and 1. If
		// the split returns null, imageCount stays 0, the view expects no images and the loop
		// queues nothing.
		String[] imageUrls = BannerUtils.split(this.config.imageUrls, ";");
		if (imageUrls != null) {
			imageCount = imageUrls.length;
		}
		// setupBannerView runs after imageCount is known and before the image loads are started,
		// so the view is given the final count.
		setupBannerView();
		for (int i = 0; i < imageCount; i++) {
			BannerIcon bannerIcon = new BannerIcon(imageUrls[i],
					BannerUtils.getCachePath(this.activity, i + ".png", config.id), 0);
			bannerIcon.setTag(i);
			BannerLoader.load(this.activity, bannerIcon, requestListener);
		}
	}

	// 解析 key=value|key=value 格式的参数
	private Map parseParams(String paramsStr) {
		// A piece that does not split into exactly two parts is dropped, and a repeated key keeps
		// its last value. For example, "a=1|b|a=2" gives a single entry a→2. A null split result
		// yields an empty map, never null.
		Map params = new HashMap();
		String[] paramArray = BannerUtils.split(paramsStr, "|");
		if (paramArray != null) {
			for (String str : paramArray) {
				String[] keyValue = BannerUtils.split(str, "=");
				if (keyValue != null && keyValue.length == 2) {
					params.put(keyValue[0], keyValue[1]);
				}
			}
		}
		return params;

	}

	private void setupBannerView() {
		bannerView = new BannerContentView(activity, LinearLayout.VERTICAL);
		bannerView.setImageCount(imageCount);
		bannerView.setTitle(config.title);
		bannerView.setSummary(config.summary);
		bannerView.setVersion(config.version);
		bannerView.setParams(parseParams(config.params));
		bannerView.setButtonClickListener(clickListener);
		bannerView.setSize(config.size);
		bannerView.setDownloadCount(config.downloadCount);
		bannerView.setRating((float) config.rating);
	}

	/**
	 * Fetches the full installed-package list on every call and returns true only on an exact
	 * match of one fixed package name.
	 */
	final boolean isMobileSafeInstalled() {
		PackageManager manager = activity.getPackageManager();
		List<PackageInfo> packageInfos = manager.getInstalledPackages(0);
		for (PackageInfo packageInfo : packageInfos) {
			String packageName = packageInfo.packageName;
			if (packageName.equals("com.qihoo360.mobilesafe")) {
				return true;
			}
		}
		return false;
	}

	public void show() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		// Replaces the activity's entire content with the banner view, which fills the window.
		activity.setContentView(bannerView, params);
	}

	/**
	 * Instance initializers run before the constructor body. So this handler and the click
	 * listener below already exist when the constructor passes them to the request listener and to
	 * the view.
	 */
	Handler handler = new BannerControllerHandler(this);

	View.OnClickListener clickListener = new BannerControllerClickListener(this);
}
