package com.ralrorix.banner.download;

/**
 * One download: the address, the file it is kept in, and a tag that tells its caller which image
 * it is.
 */
public class BannerIcon {

	public final String url;
	public final String path;
	/** Connect and read timeout in milliseconds; 0 waits without limit. */
	public final int timeout;
	/**
	 * 0 until setTag is called. Receivers get it as the Message.what of the result.
	 */
	private int tag;

	public BannerIcon(String url, String path, int timeout) {
		this.url = url;
		this.path = path;
		this.timeout = timeout;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public int getTag() {
		return tag;
	}
}
