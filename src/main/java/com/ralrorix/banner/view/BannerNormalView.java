/*
 * Splits showing into two steps. setBannerVisible records the wish and posts a BannerShowTask, and
 * gaining window focus posts one too. setBannerVisibility then applies the visibility and starts
 * or stops the timer to match it. A click opens the current ad's link.
 */
package com.ralrorix.banner.view;

import android.content.Context;
import android.view.View;

/**
 * 嵌入宿主布局的Banner，窗口获得焦点后才显示
 */
public class BannerNormalView extends BannerBaseView {

	boolean mHasWindowFocus;
	/** Whether the banner is meant to show. */
	boolean isShow;

	public BannerNormalView(Context context) {
		super(context);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBannerClicked();
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		mHasWindowFocus = hasWindowFocus;
		if (hasWindowFocus) {
			handler.post(new BannerShowTask(this));
		}
	}

	@Override
	public void setBannerVisible(int visibility) {
		isShow = visibility == View.VISIBLE;
		if (isShow) {
			handler.post(new BannerShowTask(this));
		} else {
			// Hiding takes effect at once, without waiting for focus.
			setBannerVisibility(visibility);
		}
	}

	/**
	 * Really shows or hides the banner, and resumes or pauses its timer.
	 */
	void setBannerVisibility(int visibility) {
		setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			resumeTimer();
		} else {
			pauseTimer();
		}
	}
}
