/*
 * Builds a banner holding a text panel and an image view, sends the first ad request as soon as it
 * is made, and stays gone until a subclass shows it. A timer task posted on the main-thread
 * handler moves through the queued ads. For each ad it either fills the text panel or starts an
 * image download, and that download's result comes back through the same handler. The handler, the
 * current message and its duration are package-level so the timer task in this package can read
 * and drive them.
 */
package com.ralrorix.banner.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrorix.banner.BannerLoader;
import com.ralrorix.banner.BannerMessage;
import com.ralrorix.banner.BannerRequest;
import com.ralrorix.banner.BannerRequestFactory;
import com.ralrorix.banner.BannerRequestListener;
import com.ralrorix.banner.download.BannerIcon;
import com.ralrorix.banner.util.BannerUtils;

/**
 * 轮播广告的基类：文字广告或图片广告，按各自的时长轮换
 */
public abstract class BannerBaseView extends LinearLayout {

	Context mCtx;
	/**
	 * Index in the MessageQueue of the ad on show; -1 until one has been chosen.
	 */
	int currentMsgIndex = -1;
	BannerMessage mCurrentMsg;
	/**
	 * Delay in milliseconds before the timer runs again; BannerTimerTask reads it after each
	 * rotation.
	 */
	int mDuration;
	BannerRequest request;
	final Handler handler;
	private final BannerTimerTask timerTask = new BannerTimerTask(this);
	/**
	 * Only pauseTimer and resumeTimer set this. BannerTimerTask checks it to decide whether to
	 * post itself again, and BannerRequest checks it so that a new answer does not restart a
	 * running rotation.
	 */
	private boolean timerRunning;
	private AppInfoView appInfoView;
	private ImageView imageView;

	public BannerBaseView(Context context) {
		super(context);
		mCtx = context;
		// Downloaded images come back under the message id; only the current message's is shown.
		handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// A drawable that arrives late for an ad no longer on show is dropped; the what
				// field holds the message id that showBannerImage set as the icon's tag.
				if (mCurrentMsg != null && msg.what == mCurrentMsg.id) {
					imageView.setImageDrawable((Drawable) msg.obj);
				}
				return true;
			}
		});
		appInfoView = new AppInfoView(context);
		addView(appInfoView);
		imageView = new ImageView(context);
		imageView.setAdjustViewBounds(true);
		addView(imageView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		// 有广告之前不显示
		setVisibility(View.GONE);
		request = new BannerRequest(this);
		// Type 0 with no message: the opening request for ads, sent while the view is still gone.
		request.send(context, BannerRequestFactory.getInstance(context).getParams(), null, 0);
	}

	public abstract void setBannerVisible(int visibility);

	public boolean isTimerRunning() {
		return timerRunning;
	}

	void pauseTimer() {
		timerRunning = false;
		// Removing the posted task stops the chain of delayed reposts; otherwise the pending run
		// would still show one more ad.
		handler.removeCallbacks(timerTask);
	}

	/**
	 * Shows the next ad at once on the main thread, then again after each ad's duration.
	 */
	void resumeTimer() {
		// Removing before posting keeps a single chain of reposts, so calling resume twice does
		// not double the rotation speed.
		handler.removeCallbacks(timerTask);
		timerRunning = true;
		handler.post(timerTask);
	}

	void onBannerClicked() {
		if (mCurrentMsg != null) {
			BannerUtils.openLink(mCtx, mCurrentMsg.link);
		}
	}

	void showLayout() {
		appInfoView.setTitle(mCurrentMsg.title);
		appInfoView.setSubtitle(mCurrentMsg.text);
		appInfoView.setVisibility(View.VISIBLE);
		imageView.setVisibility(View.GONE);
	}

	void showBannerImage() {
		// Clears the previous ad's image so it does not stay up while the new one loads.
		imageView.setImageDrawable(null);
		imageView.setVisibility(View.VISIBLE);
		appInfoView.setVisibility(View.GONE);
		BannerIcon icon = new BannerIcon(mCurrentMsg.imageUrl,
				BannerUtils.getCachePath(mCtx, "banner.png", mCurrentMsg.id), 0);
		icon.setTag(mCurrentMsg.id);
		BannerLoader.load(mCtx, icon, new BannerRequestListener(mCtx, null, handler));
	}

	/**
	 * Counts one showing of the current ad.
	 */
	void countShowing() {
		// Both counters move together. hasPlayTime is what a request with this message reports,
		// and once playTime reaches 0, MessageQueue.update drops the ad.
		mCurrentMsg.hasPlayTime++;
		mCurrentMsg.playTime--;
	}
}
