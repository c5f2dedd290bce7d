package com.ralrorix.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ralrorix.banner.util.BannerLog;
import com.ralrorix.banner.view.BannerBaseView;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Asks the ad server for ads and puts its answer into the MessageQueue.
 */
public class BannerRequest {

	/** The ad server's address; the host app sets it. */
	public static String serverUrl;

	private final BannerBaseView view;
	/**
	 * Answers are posted to the main thread, where MessageQueue is read and written.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public BannerRequest(BannerBaseView view) {
		this.view = view;
	}

	/**
	 * A GET with the params, the message's id and showings when there is a message, and the type;
	 * the answer is a JSON array of messages. No answer, or no JSON, changes nothing.
	 */
	public void send(Context context, String params, BannerMessage message, int type) {
		// params goes in as given, so it must already be URL-encoded. Params "x=1", type 0 and
		// message id 2 with 1 showing give "?x=1&type=0&id=2&hasPlayTime=1".
		final String url = serverUrl + "?" + params + "&type=" + type
				+ (message == null ? "" : "&id=" + message.id + "&hasPlayTime=" + message.hasPlayTime);
		BannerLoader.EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try (InputStream in = new URL(url).openStream()) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					BannerLoader.copy(in, out);
					// Anything but a JSON array, such as an HTML page, throws JSONException and is
					// only logged.
					final JSONArray answer = new JSONArray(out.toString("UTF-8"));
					final BannerMessage[] messages = new BannerMessage[answer.length()];
					for (int i = 0; i < messages.length; i++) {
						messages[i] = BannerMessage.fromJson(answer.getJSONObject(i));
					}
					// All entries are parsed before posting, so one bad entry drops the whole
					// answer.
					handler.post(new Runnable() {
						@Override
						public void run() {
							onAnswer(messages);
						}
					});
				} catch (IOException | JSONException e) {
					BannerLog.debug("request failed: " + url + " " + e);
				}
			}
		});
	}

	private void onAnswer(BannerMessage[] messages) {
		for (BannerMessage msg : messages) {
			MessageQueue.getInstance().update(msg);
		}
		// Only shows the banner when its timer is not already running; a running timer is left
		// alone.
		if (MessageQueue.getInstance().size() > 0 && !view.isTimerRunning()) {
			view.setBannerVisible(View.VISIBLE);
		}
	}
}
