/*
 * Builds an in-app browser entirely in code: a title strip at the top, a WebView in the middle, a
 * thin progress bar, and a bottom bar with back, forward, refresh and open-elsewhere buttons. All
 * parts sit in one RelativeLayout, positioned by rules that refer to fixed view ids. A single
 * onClick dispatches on those same ids. Back and forward start disabled with dimmed icons;
 * updateButtonState and setButtonDisabled swap the icon and the clickable state by id.
 */
package com.ralrorix.banner.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrorix.banner.util.BannerResources;
import com.ralrorix.banner.util.BannerUtils;

import java.util.List;

/**
 * Web网页显示.
 * 
 */
public class BannerWebView extends LinearLayout implements View.OnClickListener {

	/**
	 * These widgets are package-visible, so other classes in this package can reach them directly.
	 * BannerChromeClient is handed this whole view.
	 */
	WebView webView;
	private LinearLayout controlBar;
	ImageButton backButton = null;
	ImageButton forwardButton = null;
	ProgressBar progressBar;
	TextView titleView;
	private Activity activity;
	/**
	 * Back and forward each keep an enabled icon and a dimmed icon. The two state methods choose
	 * between them by button id.
	 */
	private Drawable backDisabledDrawable;
	private Drawable forwardDisabledDrawable;
	private Drawable backDrawable;
	private Drawable forwardDrawable;
	ResultCallback listener = null;

	/**
	 * These fixed ids let onClick and the state methods tell the buttons apart. They also let the
	 * RelativeLayout rules refer to the control bar, the title and the progress bar.
	 */
	private static final int ID_TITLE = 20000;
	private static final int ID_BACK_BUTTON = 20001;
	private static final int ID_FORWARD_BUTTON = 20002;
	private static final int ID_CONTROL_BAR = 20003;
	private static final int ID_PROGRESS_BAR = 20004;
	private static final int ID_CLOSE_BUTTON = 20005;
	private static final int ID_REFRESH_BUTTON = 20006;
	private static final int ID_OPEN_EXTERNAL_BUTTON = 20007;

	public BannerWebView(Activity activity) {
		super(activity);
		this.activity = activity;
		setOrientation(LinearLayout.VERTICAL);
		// Fills the parent in both directions, so the browser takes the whole area it is placed
		// in.
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		initViews(activity);
	}

	private int toPixels(int dips) {
		return BannerUtils.dipToPx(activity, dips);
	}

	private void reloadPage() {
		webView.reload(); // 重新载入页面
	}

	/**
	 * 设置按钮可用
	 */
	void updateButtonState(ImageButton btn) {
		// Only the back and forward ids have an enabled icon to restore. Any other button is just
		// re-enabled and keeps its current image.
		btn.setEnabled(true);
		btn.setClickable(true);

		switch (btn.getId()) {
		case ID_BACK_BUTTON:
			btn.setImageDrawable(backDrawable);
			break;

		case ID_FORWARD_BUTTON:
			btn.setImageDrawable(forwardDrawable);
			break;
		}
	}

	/**
	 * Hands the current page URL to an activity that handles ACTION_VIEW. Does nothing when there
	 * is no page URL yet, or when no activity resolves the intent, which avoids the
	 * ActivityNotFoundException that startActivity would throw.
	 */
	private void openInExternalApp() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		if (webView.getUrl() != null) {
			intent.setData(Uri.parse(webView.getUrl()));
			final List<ResolveInfo> activities = activity.getPackageManager()
					.queryIntentActivities(intent, 0);
			if (activities != null && activities.size() != 0) {
				activity.startActivity(intent);
			}
		}
	}

	/**
	 * 设置按钮失效
	 */
	final void setButtonDisabled(ImageButton btn) {
		// Clearing both the enabled and clickable flags stops clicks from reaching onClick. For
		// buttons other than back and forward, only the flags change and the icon stays as it is.
		btn.setEnabled(false);
		btn.setClickable(false);

		switch (btn.getId()) {
		case ID_BACK_BUTTON:
			btn.setImageDrawable(backDisabledDrawable);
			break;

		case ID_FORWARD_BUTTON:
			btn.setImageDrawable(forwardDisabledDrawable);
			break;
		}
	}

	/**
	 * 添加各视图控件 流程：布局RelativeLayout-> 控制LinearLayout -> 前进/后退按钮 -> 等。
	 */
	public void initViews(Context context) {

		// This RelativeLayout is the only child of the vertical LinearLayout. Every visible part
		// of the browser is positioned inside it by rules.
		RelativeLayout relLayout = new RelativeLayout(context);
		relLayout.setBackgroundColor(0xff5297be);
		addView(relLayout); // RelativeLayout作为主布局加到当前对象中

		/**
		 * 底部前进/后退栏，此栏为LinearLayout类
		 */
		controlBar = new LinearLayout(context);
		controlBar.setId(ID_CONTROL_BAR);
		controlBar.setBackgroundColor(0x991f0906);
		controlBar.setGravity(Gravity.CENTER_VERTICAL);

		RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// The control bar spans the full width and is pinned to the bottom. It carries an id
		// because the progress bar is placed above it by that id.
		barParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		relLayout.addView(controlBar, barParams); // 控制条插到主布局中

		/**
		 * Web页面Title
		 */
		titleView = new TextView(context);
		// The WebView's BELOW rule refers to this id.
		titleView.setId(ID_TITLE);
		titleView.setTextSize(12);
		titleView.setTextColor(Color.BLACK);

		// 设置背景渐变
		int[] titleViewColor = { 0xffffffff, 0xffdddddd, 0xffffffff };
		GradientDrawable gradientDrawable = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, titleViewColor);
		float[] radii = { toPixels(2), toPixels(2), toPixels(2), toPixels(2),
				toPixels(1), toPixels(1), toPixels(1), toPixels(1) };
		gradientDrawable.setCornerRadii(radii);
		titleView.setBackgroundDrawable(gradientDrawable);

		titleView.setPadding(toPixels(3), toPixels(3), toPixels(3),
				toPixels(3));
		// Marquee truncation needs single-line mode, so a long page title stays on one line
		// instead of wrapping.
		titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		titleView.setSingleLine();
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		titleParams.width = LayoutParams.FILL_PARENT;
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		relLayout.addView(titleView, titleParams); // Title插到主布局顶部

		/**
		 * 按钮后退
		 */
		backButton = new ImageButton(context);
		backButton.setId(ID_BACK_BUTTON);

		// The pressed state is added first because StateListDrawable uses the first state that
		// matches. A pressed button is also enabled and matches both states, so with the order
		// reversed the pressed colour would never appear.
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed },
				new ColorDrawable(0xff777777));
		states.addState(new int[] { android.R.attr.state_enabled },
				new ColorDrawable(Color.TRANSPARENT));
		backButton.setBackgroundDrawable(states); // 设置按键被点中时的背景色
		backDisabledDrawable = BannerUtils.createDisabledDrawable(BannerResources.getAssetDrawable(
				activity, "ralrorix_banner_res/go_back.png"), 0);
		backDrawable = BannerResources.getAssetDrawable(activity,"ralrorix_banner_res/go_back.png");
		backButton.setImageDrawable(backDisabledDrawable);
		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		buttonLayoutParams.weight = 1;
		buttonLayoutParams.gravity = Gravity.CENTER;
		controlBar.addView(backButton, buttonLayoutParams); // 按钮插到控制条ControlBar中
		backButton.setOnClickListener(this); // 按钮响应事件，由onClick方法处理

		/**
		 * 按钮前进
		 */
		forwardButton = new ImageButton(activity);
		// Uses the activity instead of the context parameter. When called from the constructor,
		// both are the same object.
		forwardButton.setId(ID_FORWARD_BUTTON);

		StateListDrawable states2 = new StateListDrawable();
		states2.addState(new int[] { android.R.attr.state_pressed },
				new ColorDrawable(0xff777777));
		states2.addState(new int[] { android.R.attr.state_enabled },
				new ColorDrawable(Color.TRANSPARENT));
		forwardButton.setBackgroundDrawable(states2); // 设置按键被点中时的背景色
		forwardDisabledDrawable = BannerUtils.createDisabledDrawable(BannerResources.getAssetDrawable(
				activity, "ralrorix_banner_res/go_forward.png"), 0);
		forwardDrawable = BannerResources.getAssetDrawable(activity, "ralrorix_banner_res/go_forward.png");
		forwardButton.setImageDrawable(forwardDisabledDrawable);
		forwardButton.setOnClickListener(this); // 按钮响应事件，由onClick方法处理

		LinearLayout.LayoutParams buttonLayoutParams2 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		buttonLayoutParams2.weight = 1;
		buttonLayoutParams2.gravity = Gravity.CENTER;
		controlBar.addView(forwardButton, buttonLayoutParams2);

		/**
		 * 刷新按钮
		 */
		ImageButton refreshButton = new ImageButton(context);
		// Refresh and open-elsewhere have a single icon and are never disabled here. All four
		// buttons have weight 1, so they share the bar's spare width equally.
		refreshButton.setId(ID_REFRESH_BUTTON);

		Drawable refreshIcon = BannerResources.getAssetDrawable(context, "ralrorix_banner_res/refresh.png");
		refreshButton.setImageDrawable(refreshIcon);
		

		StateListDrawable states3 = new StateListDrawable();
		states3.addState(new int[] { android.R.attr.state_pressed },
				new ColorDrawable(0xff777777));
		states3.addState(new int[] { android.R.attr.state_enabled },
				new ColorDrawable(Color.TRANSPARENT));
		refreshButton.setBackgroundDrawable(states3); // 设置按键被点中时的背景色

		LinearLayout.LayoutParams buttonLayoutParams3 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		buttonLayoutParams3.weight = 1;
		buttonLayoutParams3.gravity = Gravity.CENTER;
		controlBar.addView(refreshButton, buttonLayoutParams3);
		refreshButton.setOnClickListener(this); // 按钮响应事件，由onClick方法处理

		/**
		 * 浏览器打开按钮
		 */
		ImageButton openExternalButton = new ImageButton(context);
		openExternalButton.setId(ID_OPEN_EXTERNAL_BUTTON);

		Drawable openExternalIcon = BannerResources.getAssetDrawable(context, "ralrorix_banner_res/jump.png");
		openExternalButton.setImageDrawable(openExternalIcon);

		StateListDrawable states4 = new StateListDrawable();
		states4.addState(new int[] { android.R.attr.state_pressed },
				new ColorDrawable(0xff777777));
		states4.addState(new int[] { android.R.attr.state_enabled },
				new ColorDrawable(Color.TRANSPARENT));
		openExternalButton.setBackgroundDrawable(states4); // 设置按键被点中时的背景色

		LinearLayout.LayoutParams buttonLayoutParams4 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		buttonLayoutParams4.weight = 1;
		buttonLayoutParams4.gravity = Gravity.CENTER;
		controlBar.addView(openExternalButton, buttonLayoutParams4);
		openExternalButton.setOnClickListener(this); // 按钮响应事件，由onClick方法处理

		/**
		 * 等待进度条定义
		 */
		progressBar = new ProgressBar(activity, null,
				android.R.attr.progressBarStyleHorizontal);
		// The height is a fixed 8 pixels, not dp, so the bar looks thinner on denser screens. It
		// sits directly above the control bar.
		RelativeLayout.LayoutParams progressLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 8);
		progressLayoutParams.addRule(RelativeLayout.ABOVE, ID_CONTROL_BAR); // 定义此进度条布局为：在控制栏上方

		progressBar.setId(ID_PROGRESS_BAR);
		relLayout.addView(progressBar, progressLayoutParams);
		// 注明：这里因为是直接向布局中添加“进度条”，所以进度条布局使用了RelativeLayout.LayoutParams，而添加到ControlBar中，所以控制条使用了LinearLayout.LayoutParams

		/**
		 * 显示网页的WebView
		 */
		webView = new WebView(context); // 定义全文主体的WebView

		webView.setPadding(0, 0, 0, 0);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSettings = webView.getSettings(); // 取得WebView默认设置
		webView.setBackgroundColor(Color.WHITE); // 设置默认背景色为白色
		webView.requestFocus(); // 设置可以获得焦点

		webSettings.setJavaScriptEnabled(true); // 设置支持Javascript
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 设置默认缓存
		webSettings.setSaveFormData(true); // 是否保存表单数据
		// Overview mode together with a wide viewport makes a page zoom out to the screen width on
		// load. The built-in zoom controls let the user zoom back in.
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true); // 设置显示缩放视图
		webSettings.setBuiltInZoomControls(true); // Android支持缩放
		webView.setWebChromeClient(new BannerChromeClient(this));// WebChromeClient监听web事件

		// Setting a plain WebViewClient keeps link navigation inside this WebView instead of
		// passing it to another app.
		webView.setWebViewClient(new WebViewClient()); // WebViewClient监听web事件

		RelativeLayout.LayoutParams webLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// With these two rules, the WebView takes the space between the title strip and the
		// progress bar.
		webLayoutParams.addRule(RelativeLayout.BELOW, ID_TITLE); // WebView在Title下方
		webLayoutParams.addRule(RelativeLayout.ABOVE, ID_PROGRESS_BAR); // WebView在进度条上方
		relLayout.addView(webView, webLayoutParams); // RelativeLayout的成员可以独立相对定位，所以可以将WebView添加上去，前提是设置好WebView的layoutParams，对布局进行定位

		// Both navigation buttons start disabled, so clicks on them never reach onClick until
		// updateButtonState re-enables them.
		setButtonDisabled(forwardButton); // 设置前进后退的按钮失效
		setButtonDisabled(backButton);
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
	}

	/**
	 * Back and forward re-check the history before moving, so a click when there is no page to go
	 * to does nothing. Any id not listed falls through with no action.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case ID_BACK_BUTTON:
			if (webView.canGoBack())
				webView.goBack();
			break;
		case ID_FORWARD_BUTTON:
			if (webView.canGoForward())
				webView.goForward();
			break;
		case ID_REFRESH_BUTTON:
			reloadPage();
			break;
		case ID_OPEN_EXTERNAL_BUTTON:
			openInExternalApp();
			break;
		case ID_CLOSE_BUTTON:
			activity.finish();
			break;

		}
	}

}
