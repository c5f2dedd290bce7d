/*
 * Drives the embedded and floating banners against AdServer, a loopback HTTP server whose answer
 * each test sets, with the main looper run by hand so that ad durations pass on demand. The queue
 * is a process-wide singleton, so the setup empties it before every test. The tests cover rotation
 * and its follow-up requests, a server with no JSON or no file, dragging and tapping the floating
 * banner, replacement by id in the queue, and how the rotate task counts showings.
 */
package com.ralrorix.banner.view;

import static com.ralrorix.banner.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralrorix.banner.BannerMessage;
import com.ralrorix.banner.MessageQueue;
import com.ralrorix.banner.TestSupport.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BannerViewTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private AdServer server;
	private final MessageQueue queue = MessageQueue.getInstance();

	@Before
	public void startServer() throws Exception {
		server = new AdServer();
		// update drops a message whose playTime is 0, so each pass removes the head and the loop
		// ends when the queue is empty.
		while (queue.size() > 0) {
			queue.get(0).playTime = 0;
			queue.update(queue.get(0));
		}
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private String ads() throws Exception {
		// Ad 1 is a text ad shown twice for 1000 ms and ad 2 an image ad shown once for 2000 ms;
		// these counts set the order of the checks below.
		return "[{\"id\":1,\"title\":\"Text ad\",\"text\":\"Read me\",\"link\":\"http://example.com/1\",\"duration\":1000,\"playTime\":2},"
				+ "{\"id\":2,\"imageUrl\":\"" + png(folder.getRoot(), "ad.png", 40) + "\",\"link\":\"http://example.com/2\",\"duration\":2000,\"playTime\":1}]";
	}

	private static void advance(long ms) {
		ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	@Test
	public void embeddedBannerRotatesAdsOnceItHasFocus() throws Exception {
		server.answer = ads();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BannerNormalView banner = new BannerNormalView(activity);
		activity.setContentView(banner);
		assertEquals(View.GONE, banner.getVisibility());
		waitUntil(() -> queue.size() == 2);
		// Two ads are queued but the banner is still gone: the embedded banner does not show until
		// its window has focus.
		assertEquals(View.GONE, banner.getVisibility());
		banner.onWindowFocusChanged(true);
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, banner.getVisibility());
		AppInfoView text = views(banner, AppInfoView.class).get(0);
		ImageView image = (ImageView) banner.getChildAt(1);
		assertEquals(View.VISIBLE, text.getVisibility());
		assertEquals("Text ad", views(text, android.widget.TextView.class).get(0).getText().toString());

		// Later requests get an empty answer, so they add nothing and the queue only shrinks as
		// ads are spent.
		server.answer = "[]";
		advance(1000);
		assertEquals(View.GONE, text.getVisibility());
		waitUntil(() -> image.getDrawable() != null && server.queries.size() == 2);
		// After its one showing ad 2 is spent, so the second query reports id 2 with one showing
		// and only ad 1 stays queued.
		assertTrue(server.queries.get(1), server.queries.get(1).endsWith("&id=2&hasPlayTime=1"));
		assertEquals(1, queue.size());
		allowView(activity, "http://example.com/2");
		banner.performClick();
		assertEquals("http://example.com/2", shadowOf(activity).getNextStartedActivity().getDataString());

		// 2000 ms later ad 1 returns for its second and last showing; reporting it makes the third
		// query and empties the queue.
		advance(2000);
		assertEquals(View.VISIBLE, text.getVisibility());
		waitUntil(() -> queue.size() == 0 && server.queries.size() == 3);
		advance(1000);
		// With the queue empty, the next rotation leaves the banner gone and the timer stopped.
		assertEquals(View.GONE, banner.getVisibility());
		assertFalse(banner.isTimerRunning());

		server.answer = "[{\"id\":3,\"title\":\"Again\",\"playTime\":1}]";
		// A fresh answer that arrives while the timer is stopped makes BannerRequest show the
		// banner again, starting with ad 3.
		banner.request.send(activity, "x=1", null, 0);
		waitUntil(() -> banner.getVisibility() == View.VISIBLE);
		assertEquals(3, banner.mCurrentMsg.id);
	}

	@Test
	public void noServerOrNoJsonLeavesTheBannerHidden() throws Exception {
		server.answer = "<html>down</html>";
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BannerNormalView banner = new BannerNormalView(activity);
		waitUntil(() -> server.queries.size() == 1);
		// A file: address that does not exist makes the request fail with an IOException, the
		// other failure path besides the HTML answer that is not JSON.
		com.ralrorix.banner.BannerRequest.serverUrl = "file:" + folder.getRoot() + "/none.json";
		banner.request.send(activity, "x=1", null, 0);
		// The sleep gives the request thread time to fail before focus could show any ad.
		Thread.sleep(200);
		banner.onWindowFocusChanged(true);
		ShadowLooper.idleMainLooper();
		assertEquals(0, queue.size());
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void floatingBannerDragsMovesHidesAndOpensItsLink() throws Exception {
		server.answer = ads();
		Application app = RuntimeEnvironment.getApplication();
		FloatingBannerView banner = new FloatingBannerView(app, 10, 20);
		// No focus step is needed here: the floating banner becomes visible once the answer
		// arrives.
		waitUntil(() -> banner.getVisibility() == View.VISIBLE);
		assertTrue(banner.isTimerRunning());
		assertEquals(1, banner.mCurrentMsg.id);
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) banner.getLayoutParams();

		banner.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		banner.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 150, 130, 0));
		banner.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 150, 130, 0));
		// Dragging from (100,100) to (150,130) moves the banner by (50,30) from its start at
		// (10,20), giving (60,50); releasing after a drag opens nothing.
		assertEquals(60, params.x);
		assertEquals(50, params.y);
		assertNull(shadowOf(app).getNextStartedActivity());

		allowView(app, "http://example.com/1");
		banner.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 200, 0));
		// A move of only (2,1) counts as a tap and opens the current ad's link.
		banner.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 202, 201, 0));
		assertEquals("http://example.com/1", shadowOf(app).getNextStartedActivity().getDataString());

		banner.moveTo(5, 6);
		assertEquals(5, params.x);
		assertEquals(6, params.y);

		banner.setBannerVisible(View.GONE);
		// While hidden, 5000 ms pass with no rotation, so the index stays at 0.
		advance(5000);
		assertEquals(View.GONE, banner.getVisibility());
		assertEquals(0, banner.currentMsgIndex);
		banner.setBannerVisible(View.VISIBLE);
		ShadowLooper.idleMainLooper();
		// Showing again rotates at once to index 1 rather than waiting out a duration.
		assertEquals(1, banner.currentMsgIndex);
	}

	@Test
	public void queueReplacesByIdAndDropsSpentMessages() {
		BannerMessage a = message(1, 2), b = message(2, 1), newA = message(1, 5);
		queue.update(a);
		queue.update(b);
		// newA shares id 1, so it takes a's place at index 0 instead of being appended.
		queue.update(newA);
		assertEquals(2, queue.size());
		assertSame(newA, queue.get(0));
		// playTime 0 for a queued id removes it; for an unknown id such as 3 nothing is added.
		queue.update(message(2, 0));
		assertEquals(1, queue.size());
		queue.update(message(3, 0));
		assertEquals(1, queue.size());
	}

	@Test
	public void rotateTaskCountsShowingsAndReportsOnlyASpentAd() throws Exception {
		BannerMessage ad = message(4, 2);
		queue.update(ad);
		BannerNormalView banner = new BannerNormalView(RuntimeEnvironment.getApplication());
		waitUntil(() -> server.queries.size() == 1);
		BannerTimerTask timerTask = new BannerTimerTask(banner);
		// Each run counts one showing: playTime goes from 2 to 1 and hasPlayTime from 0 to 1, so
		// the ad stays queued.
		new BannerRotateTask(timerTask).run();
		assertEquals(1, ad.hasPlayTime);
		assertEquals(1, ad.playTime);
		assertEquals(1, queue.size());
		new BannerRotateTask(timerTask).run();
		// The second run spends the ad, so it leaves the queue and a request reports id 4 with two
		// showings; the first run sent none, which is why the query count only now goes from 1 to
		// 2.
		assertEquals(0, queue.size());
		waitUntil(() -> server.queries.size() == 2);
		assertTrue(server.queries.get(1).endsWith("&id=4&hasPlayTime=2"));
	}

	private static BannerMessage message(int id, int playTime) {
		BannerMessage msg = new BannerMessage();
		msg.id = id;
		msg.playTime = playTime;
		msg.duration = 1000;
		return msg;
	}
}
