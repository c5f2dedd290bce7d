/*
 * Builds a horizontal row in code, with an image on the left and two stacked lines of text to its
 * right. The constructor builds the whole view tree once and keeps the image view and both text
 * views in fields. After that, the three public setters only change what those views show. Every
 * size is given in dp and passes through toPixels, which reads the context field, so that field is
 * assigned before any size is computed.
 */
package com.ralrorix.banner.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrorix.banner.util.BannerUtils;

/**
 * App应用软件信息显示组件
 * 
 */
public class AppInfoView extends LinearLayout {

	private ImageView iconView;
	private TextView titleView;
	private TextView subtitleView;
	private Context context;

	public AppInfoView(Context context) {
		super(context);
		this.context = context;
		// Background is a three-stop vertical gradient. The radii array holds x/y pairs for the
		// top-left, top-right, bottom-right and bottom-left corners, so the top corners get 2 dp
		// and the bottom corners 1 dp.
		int color[] = { 0xffffffff, 0xffdddddd, 0xffffffff };
		GradientDrawable drawable = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, color);
		float[] radii = { toPixels(2), toPixels(2), toPixels(2), toPixels(2),
				toPixels(1), toPixels(1), toPixels(1), toPixels(1) };
		drawable.setCornerRadii(radii);
		this.setBackgroundDrawable(drawable);
		this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		this.setOrientation(HORIZONTAL);

		iconView = new ImageView(context);
		iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iconView.setPadding(toPixels(3), toPixels(3), toPixels(3),
				toPixels(3));
		// The icon fills the row height and takes only the width it needs. Its 3 dp padding plus
		// its 3 dp margin inset the image 6 dp from the row edges.
		LayoutParams iconLayout = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		iconLayout.setMargins(toPixels(3), toPixels(3), toPixels(3),
				toPixels(3));
		this.addView(iconView, iconLayout);

		LinearLayout textLayout = new LinearLayout(context);
		textLayout.setOrientation(VERTICAL);
		this.addView(textLayout, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		titleView = new TextView(context);
		titleView.setTextSize(18);
		titleView.setTextColor(Color.BLACK);
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Both text lines get the same 10 dp left margin, so the title and subtitle stay aligned
		// with each other and spaced away from the icon.
		titleParams.leftMargin = toPixels(10);
		textLayout.addView(titleView, titleParams);
		subtitleView = new TextView(context);
		subtitleView.setTextSize(16);
		LayoutParams subTitleParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		subTitleParams.leftMargin = toPixels(10);
		textLayout.addView(subtitleView, subTitleParams);
	}

	private int toPixels(int dp) {
		return BannerUtils.dipToPx(context, dp);
	}

	/**
	 * 设置应用程序的图标
	 */
	public void setIconBackground(Drawable drawable) {
		// The drawable becomes the icon view's background, not its image, so the FIT_CENTER scale
		// type does not apply and the drawable is stretched to the view's bounds.
		this.iconView.setBackgroundDrawable(drawable);
	}

	/**
	 * 设置应用程序的名称标题
	 */
	public void setTitle(String title) {
		this.titleView.setText(title);
	}

	/**
	 * 设置应用程序的描述信息
	 */
	public void setSubtitle(String subTitle) {
		this.subtitleView.setText(subTitle);
	}

}
