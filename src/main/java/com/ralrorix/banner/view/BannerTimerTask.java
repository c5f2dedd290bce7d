package com.ralrorix.banner.view;

/**
 * The banner's timer: each run shows the next ad and, while the timer runs, comes again after
 * that ad's duration.
 */
class BannerTimerTask implements Runnable {

	final BannerBaseView bannerView;

	BannerTimerTask(BannerBaseView bannerView) {
		this.bannerView = bannerView;
	}

	@Override
	public void run() {
		new BannerRotateTask(this).run();
		// Checked after rotating, so a timer paused during this run is not posted again.
		if (bannerView.isTimerRunning()) {
			bannerView.handler.postDelayed(this, bannerView.mDuration);
		}
	}
}
