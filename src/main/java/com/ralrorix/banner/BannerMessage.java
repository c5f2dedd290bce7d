package com.ralrorix.banner;

import org.json.JSONObject;

/**
 * 广告服务器下发的一条广告
 */
public class BannerMessage {

	public int id;
	public String title;
	public String text;
	/** Empty for a text ad. */
	public String imageUrl;
	public String link;
	/** How long it shows, in milliseconds. */
	public int duration;
	/** Showings left. */
	public int playTime;
	/** Showings so far. */
	public int hasPlayTime;

	/**
	 * Absent numbers read as 0, so a message without playTime is never kept by
	 * MessageQueue.update.
	 */
	static BannerMessage fromJson(JSONObject json) {
		BannerMessage msg = new BannerMessage();
		msg.id = json.optInt("id");
		msg.title = json.optString("title");
		msg.text = json.optString("text");
		msg.imageUrl = json.optString("imageUrl");
		// A missing link stays null, and openLink then opens nothing.
		msg.link = json.optString("link", null);
		// 5000 ms when the field is absent.
		msg.duration = json.optInt("duration", 5000);
		msg.playTime = json.optInt("playTime");
		msg.hasPlayTime = json.optInt("hasPlayTime");
		return msg;
	}
}
