/*
 * Each run moves the banner to the next message in the shared queue, wrapping to the first after
 * the last. A message with no image URL is shown as a layout, otherwise as an image. When the
 * queue is empty, the task instead pauses the timer and hides the view. All view state is read and
 * written through the owning timer task's bannerView.
 */
package com.ralrorix.banner.view;

import android.view.View;

import com.ralrorix.banner.BannerRequestFactory;
import com.ralrorix.banner.MessageQueue;
import com.ralrorix.banner.util.BannerLog;

/**
 * Banner图片轮循控制类
 */
class BannerRotateTask implements Runnable {

	final BannerTimerTask owner;

	BannerRotateTask(BannerTimerTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {

		int size = MessageQueue.getInstance().size();
		if (size == 0) {
			owner.bannerView.pauseTimer();
			owner.bannerView.setVisibility(View.GONE);
		} else {
			owner.bannerView.currentMsgIndex++;
			// Wrap-around example: with three messages, index 2 becomes 3 and is reset to 0.
			if (owner.bannerView.currentMsgIndex >= MessageQueue.getInstance().size()) {
				owner.bannerView.currentMsgIndex = 0;
			}

			owner.bannerView.mCurrentMsg = MessageQueue.getInstance().get(owner.bannerView.currentMsgIndex);
			owner.bannerView.mDuration = owner.bannerView.mCurrentMsg.duration;

			if (owner.bannerView.mCurrentMsg.imageUrl == null
					|| "".equals(owner.bannerView.mCurrentMsg.imageUrl)) {
				owner.bannerView.showLayout();
			} else {
				owner.bannerView.showBannerImage();
			}

			BannerLog.debug("playTime--->" + owner.bannerView.mCurrentMsg.id + "  " + owner.bannerView.mCurrentMsg.playTime);
			BannerLog.debug("hasPlayTime--->" + owner.bannerView.mCurrentMsg.id + "  " + owner.bannerView.mCurrentMsg.hasPlayTime);

			owner.bannerView.countShowing();

			
			// A message whose playTime is 0 is written back to the queue and then sent in a
			// request with freshly built parameters.
			if (owner.bannerView.mCurrentMsg.playTime == 0) {
				BannerLog.debug("_______");
				BannerLog.debug("request---->" + owner.bannerView.request);
				MessageQueue.getInstance().update(owner.bannerView.mCurrentMsg);
				owner.bannerView.request.send(owner.bannerView.mCtx, BannerRequestFactory
						.getInstance(owner.bannerView.mCtx).getParams(), owner.bannerView.mCurrentMsg, 0);
			}

		}

	}
}
