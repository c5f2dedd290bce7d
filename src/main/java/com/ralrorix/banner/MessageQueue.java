package com.ralrorix.banner;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告队列，只在主线程读写
 */
public class MessageQueue {

	private static final MessageQueue INSTANCE = new MessageQueue();

	private final List<BannerMessage> messages = new ArrayList<BannerMessage>();

	public static MessageQueue getInstance() {
		return INSTANCE;
	}

	public int size() {
		return messages.size();
	}

	public BannerMessage get(int index) {
		return messages.get(index);
	}

	/**
	 * Puts the message in, in place of one with the same id; a message with no play time left is
	 * taken out instead.
	 */
	public void update(BannerMessage msg) {
		for (int i = 0; i < messages.size(); i++) {
			if (messages.get(i).id == msg.id) {
				// Removing and then adding at i keeps the replaced message's place in the rotation
				// order.
				messages.remove(i);
				if (msg.playTime > 0) {
					messages.add(i, msg);
				}
				return;
			}
		}
		// A new id with no showings left is never added.
		if (msg.playTime > 0) {
			messages.add(msg);
		}
	}
}
