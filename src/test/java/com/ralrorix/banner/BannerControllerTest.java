/*
 * Checks the detail page that BannerController places in an activity's content view, using local
 * PNG files as download addresses so no network is needed. One test fills every config field,
 * waits for the icon and both screenshots, then presses the button. The other points two downloads
 * at files that do not exist and checks that their places stay empty and that no file is kept for
 * them.
 */
package com.ralrorix.banner;

import static com.ralrorix.banner.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralrorix.banner.view.BannerContentView;
import com.ralrorix.banner.view.BannerController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerControllerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private BannerContentView show(BannerConfig config) {
		new BannerController(activity, config, true).show();
		// Takes the page as the first child of the content frame, so it relies on show having put
		// the page there.
		return (BannerContentView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static String texts(View page) {
		StringBuilder all = new StringBuilder();
		for (TextView text : views(page, TextView.class)) {
			all.append(text.getText()).append('\n');
		}
		return all.toString();
	}

	@Test
	public void detailPageShowsTheConfigAndItsImages() throws Exception {
		BannerConfig config = new BannerConfig();
		config.id = 11;
		config.iconUrl = png(folder.getRoot(), "icon.png", 16);
		config.imageUrls = png(folder.getRoot(), "a.png", 20) + ";" + png(folder.getRoot(), "b.png", 30);
		config.title = "Some App";
		config.summary = "What it does";
		config.version = "v1.2";
		config.size = "3 MB";
		config.params = "Language=English|Price=Free";
		config.downloadCount = 42;
		config.rating = 3.5;
		config.link = "http://example.com/app";
		BannerContentView page = show(config);

		String texts = texts(page);
		for (String part : new String[] { "Some App", "What it does", "v1.2", "3 MB", "Language: English\nPrice: Free", "42" }) {
			assertTrue(part, texts.contains(part));
		}
		assertEquals(3.5f, views(page, RatingBar.class).get(0).getRating(), 0.01);
		List<ImageView> images = views(page, ImageView.class);
		// The list holds the header icon first, then the screenshots in order; the icon is set as
		// a background, so it is checked with getBackground rather than getDrawable.
		waitUntil(() -> images.get(0).getBackground() != null && images.get(1).getDrawable() != null
				&& images.get(2).getDrawable() != null);
		// b.png was written 30 pixels wide, so a width of 30 shows that the second screenshot
		// landed in the second place.
		assertEquals(30, images.get(2).getDrawable().getIntrinsicWidth());

		// Without a resolver for ACTION_VIEW, openLink would start nothing and
		// getNextStartedActivity would return null.
		allowView(activity, config.link);
		views(page, Button.class).get(0).performClick();
		assertEquals(config.link, shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void failedDownloadLeavesItsPlaceEmpty() throws Exception {
		BannerConfig config = new BannerConfig();
		config.id = 12;
		config.iconUrl = "file:" + folder.getRoot() + "/missing.png";
		config.imageUrls = png(folder.getRoot(), "a.png", 20) + ";file:" + folder.getRoot() + "/gone.png";
		config.title = "Some App";
		BannerContentView page = show(config);

		List<ImageView> images = views(page, ImageView.class);
		waitUntil(() -> images.get(1).getDrawable() != null);
		// The sleep and the extra idle give the failing downloads time to end, so the null checks
		// below do not pass merely because those downloads are still running.
		Thread.sleep(100);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertNull(images.get(0).getBackground());
		assertNull(images.get(2).getDrawable());
		assertTrue(texts(page).contains("Some App"));
		// Only the first screenshot's file, 0.png, is in the cache folder for id 12: a failed
		// download deletes its .part file, and the missing icon leaves nothing behind.
		assertArrayEquals(new String[] { "0.png" }, new File(activity.getCacheDir(), "12").list());
	}
}
