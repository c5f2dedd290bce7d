/*
 * Builds the app detail page in code: an AppInfoView header, then a scroll area stacking a small
 * five-star rating bar, a download count, a sideways-scrolling row of screenshots, the summary and
 * the parameter lines, and finally a full-width button. Public setters fill these views one at a
 * time, while setIcon and setImage take drawables once their downloads finish. The version and
 * size are kept as fields so that either setter can rebuild the one subtitle they share.
 */
package com.ralrorix.banner.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralrorix.banner.util.BannerUtils;

import java.util.Map;

/**
 * 应用详情页：头部应用信息，可滚动的内容，底部按钮
 */
public class BannerContentView extends LinearLayout {

	private Activity activity;
	private AppInfoView appInfoView;
	private LinearLayout content;
	private TextView summaryView;
	private TextView paramsView;
	private TextView downloadCountView;
	private RatingBar ratingBar;
	private LinearLayout imageLayout;
	/**
	 * Stays an empty array until setImageCount runs; setImage needs an index below the count given
	 * there.
	 */
	private ImageView[] imageViews = new ImageView[0];
	private Button button;
	private String version;
	private String size;

	public BannerContentView(Activity activity, int orientation) {
		super(activity);
		this.activity = activity;
		setOrientation(orientation);
		setBackgroundColor(Color.WHITE);

		appInfoView = new AppInfoView(activity);
		addView(appInfoView);

		ScrollView scrollView = new ScrollView(activity);
		// In a vertical layout, height 0 with weight 1 lets the scroll area take only what the
		// header and button leave, so the button stays on screen.
		addView(scrollView, new LayoutParams(LayoutParams.FILL_PARENT, 0, 1));
		content = new LinearLayout(activity);
		content.setOrientation(VERTICAL);
		content.setPadding(toPixels(10), toPixels(10), toPixels(10), toPixels(10));
		scrollView.addView(content);

		ratingBar = new RatingBar(activity, null, android.R.attr.ratingBarStyleSmall);
		ratingBar.setNumStars(5);
		content.addView(ratingBar, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		downloadCountView = addText();
		HorizontalScrollView imageScroll = new HorizontalScrollView(activity);
		imageLayout = new LinearLayout(activity);
		imageScroll.addView(imageLayout);
		content.addView(imageScroll);
		summaryView = addText();
		paramsView = addText();

		button = new Button(activity);
		button.setText("Download");
		addView(button, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private int toPixels(int dp) {
		return BannerUtils.dipToPx(activity, dp);
	}

	private TextView addText() {
		TextView textView = new TextView(activity);
		textView.setTextColor(Color.BLACK);
		content.addView(textView);
		return textView;
	}

	private void updateSubtitle() {
		// Both parts are always joined, even when one is missing: version "v1.2" with no size
		// gives "v1.2  " with the two trailing spaces.
		appInfoView.setSubtitle((version == null ? "" : version) + "  " + (size == null ? "" : size));
	}

	public void setTitle(String title) {
		appInfoView.setTitle(title);
	}

	public void setSummary(String summary) {
		summaryView.setText(summary);
	}

	public void setVersion(String version) {
		this.version = version;
		updateSubtitle();
	}

	public void setSize(String size) {
		this.size = size;
		updateSubtitle();
	}

	/**
	 * 每个参数一行 "key: value"
	 */
	public void setParams(Map params) {
		StringBuilder text = new StringBuilder();
		for (Object entry : params.entrySet()) {
			Map.Entry e = (Map.Entry) entry;
			// A newline goes before every entry but the first, so Language=English and Price=Free
			// give "Language: English\nPrice: Free", in the map's own iteration order.
			text.append(text.length() == 0 ? "" : "\n").append(e.getKey()).append(": ").append(e.getValue());
		}
		paramsView.setText(text);
	}

	public void setDownloadCount(int downloadCount) {
		downloadCountView.setText("Downloads: " + downloadCount);
	}

	public void setRating(float rating) {
		ratingBar.setRating(rating);
	}

	/**
	 * Makes a place for each screenshot; setImage fills it once downloaded.
	 */
	public void setImageCount(int count) {
		// A second call drops the earlier places along with any images already in them.
		imageLayout.removeAllViews();
		imageViews = new ImageView[count];
		for (int i = 0; i < count; i++) {
			imageViews[i] = new ImageView(activity);
			imageViews[i].setAdjustViewBounds(true);
			// A fixed 240dp height with adjustViewBounds lets each screenshot take the width its
			// aspect ratio needs.
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, toPixels(240));
			params.rightMargin = toPixels(5);
			imageLayout.addView(imageViews[i], params);
		}
	}

	public void setButtonClickListener(View.OnClickListener listener) {
		button.setOnClickListener(listener);
	}

	void setIcon(Drawable drawable) {
		appInfoView.setIconBackground(drawable);
	}

	void setImage(int index, Drawable drawable) {
		// An index at or past the last count passed to setImageCount throws
		// ArrayIndexOutOfBoundsException.
		imageViews[index].setImageDrawable(drawable);
	}
}
