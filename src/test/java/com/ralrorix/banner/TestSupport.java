package com.ralrorix.banner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helpers: image files, an ad server on loopback, waiting, and view lookup. */
public class TestSupport {

	/** Writes a w x 10 PNG and gives its file: address. */
	public static String png(File dir, String name, int w) throws Exception {
		File file = new File(dir, name);
		try (OutputStream out = new FileOutputStream(file)) {
			// Blank pixels; the tests only care about the width.
			Bitmap.createBitmap(w, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return "file:" + file.getPath();
	}

	/** Runs the main looper until the condition holds; downloads and requests run on other threads. */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// Up to 500 rounds of 10 ms, about five seconds, before the assert fails.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Lets an app take ACTION_VIEW of the link. */
	public static void allowView(Context context, String link) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "browser";
		info.activityInfo.name = "Browser";
		// Without a resolve entry, openLink finds no taker and starts nothing.
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse(link)), info);
	}

	/**
	 * Depth-first with the parent first, so the list follows layout order.
	 */
	public static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	/** An ad server on loopback: answers every GET with answer and keeps each query. */
	public static class AdServer {
		/**
		 * volatile because the test thread sets it while the server thread reads it.
		 */
		public volatile String answer = "[]";
		public final List<String> queries = new ArrayList<String>();
		private final HttpServer server;

		public AdServer() throws Exception {
			// Port 0 picks a free port; bound to loopback only.
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/", exchange -> {
				byte[] body = answer.getBytes("UTF-8");
				// The server's thread adds entries while the test thread reads the list.
				synchronized (queries) {
					queries.add(exchange.getRequestURI().getQuery());
				}
				// The length is sent first, so the client reads exactly this body.
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			});
			server.start();
			// serverUrl is static, so every later BannerRequest in the process goes to this
			// server.
			BannerRequest.serverUrl = "http://localhost:" + server.getAddress().getPort() + "/ads";
		}

		public void stop() {
			server.stop(0);
		}
	}
}
