/*
 * Robolectric tests that check a BannerWebView's controls follow its embedded web view: the
 * progress bar, the page title, back and forward enablement, reload, and opening the current page
 * elsewhere, plus a check of BannerUtils.split. Each test builds a new view inside an already
 * set-up Activity through open().
 */
package com.ralrorix.banner.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.ralrorix.banner.util.BannerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BannerWebViewTest {

	/**
	 * JUnit makes a new test instance for each test method, so every test gets its own activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Attaching the view as the activity's content lets the lookups by id and the clicks below
	 * work on it.
	 */
	private BannerWebView open() {
		BannerWebView view = new BannerWebView(activity);
		activity.setContentView(view);
		return view;
	}

	@Test
	public void viewerFollowsThePageAndItsHistory() {
		BannerWebView view = open();
		ShadowWebView web = shadowOf(view.webView);
		// The shadow keeps history only as the test pushes it.
		view.loadUrl("http://example.com/a");
		web.pushEntryToHistory("http://example.com/a");
		view.loadUrl("http://example.com/b");
		web.pushEntryToHistory("http://example.com/b");
		// A progress of 40 should show the bar; 100 should hide it, and the button states are
		// asserted only after such a report.
		web.getWebChromeClient().onProgressChanged(view.webView, 40);
		assertEquals(View.VISIBLE, view.progressBar.getVisibility());
		assertEquals(40, view.progressBar.getProgress());
		web.getWebChromeClient().onReceivedTitle(view.webView, "Page B");
		web.getWebChromeClient().onProgressChanged(view.webView, 100);
		assertEquals(View.GONE, view.progressBar.getVisibility());
		assertEquals("Page B", view.titleView.getText().toString());
		assertTrue(view.backButton.isEnabled());
		assertFalse(view.forwardButton.isEnabled());

		view.backButton.performClick();
		assertEquals("http://example.com/a", view.webView.getUrl());
		web.getWebChromeClient().onProgressChanged(view.webView, 100);
		assertFalse(view.backButton.isEnabled());
		assertTrue(view.forwardButton.isEnabled());
		view.forwardButton.performClick();
		assertEquals("http://example.com/b", view.webView.getUrl());

		// Clicking the view with id 20006 should reload the page once.
		view.findViewById(20006).performClick();
		assertEquals(1, web.getReloadInvocations());

		// Clicking 20007 starts nothing until an activity is registered for ACTION_VIEW on the
		// current URL; then it should start one carrying that URL.
		view.findViewById(20007).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/b"));
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "browser";
		info.activityInfo.name = "Browser";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(browse, info);
		view.findViewById(20007).performClick();
		assertEquals(Uri.parse("http://example.com/b"), shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void historyButtonsStartDisabledWithAGreyedIcon() {
		BannerWebView view = open();
		// Disabled buttons keep a colour filter, and clicking them must load nothing, so the URL
		// stays null.
		for (android.widget.ImageButton button : new android.widget.ImageButton[] { view.backButton, view.forwardButton }) {
			assertFalse(button.isEnabled());
			assertNotNull(button.getDrawable().getColorFilter());
			button.performClick();
		}
		assertNull(view.webView.getUrl());
	}

	@Test
	public void splitCutsAtTheLiteralSeparator() {
		// The separator is used as literal text, so "|" works; in String.split it would be a
		// regex.
		assertArrayEquals(new String[] { "a=1", "b=2" }, BannerUtils.split("a=1|b=2", "|"));
		assertArrayEquals(new String[] { "x.png", "y.png" }, BannerUtils.split("x.png;y.png", ";"));
		assertNull(BannerUtils.split("", ";"));
		assertNull(BannerUtils.split(null, ";"));
	}
}
