/*
 * Follows a web page as it loads. The progress bar shows until progress reaches 100, the title
 * view takes the page title, and the back and forward buttons are set disabled when the history
 * offers no step that way.
 */
package com.ralrorix.banner.view;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Keeps the progress bar, the title and the history buttons of a BannerWebView in step with its
 * page.
 */
class BannerChromeClient extends WebChromeClient {

	private final BannerWebView bannerWebView;

	BannerChromeClient(BannerWebView bannerWebView) {
		this.bannerWebView = bannerWebView;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		bannerWebView.progressBar.setProgress(newProgress);
		bannerWebView.progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
		// Checked on every progress step because the history changes as pages load; a usable
		// button goes through updateButtonState rather than getting a fixed look.
		if (view.canGoBack()) {
			bannerWebView.updateButtonState(bannerWebView.backButton);
		} else {
			bannerWebView.setButtonDisabled(bannerWebView.backButton);
		}
		if (view.canGoForward()) {
			bannerWebView.updateButtonState(bannerWebView.forwardButton);
		} else {
			bannerWebView.setButtonDisabled(bannerWebView.forwardButton);
		}
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		bannerWebView.titleView.setText(title);
	}
}
