package com.ralrorix.banner;

/**
 * 应用详情页的配置，由宿主应用填写
 */
public class BannerConfig {

	/** Names the cache folder of this config's files. */
	public int id;
	public String iconUrl;
	/** Screenshot addresses joined by ";". */
	public String imageUrls;
	public String title;
	public String summary;
	public String version;
	/** "key=value|key=value" */
	public String params;
	public String size;
	public int downloadCount;
	/**
	 * Read back as a float on the page's rating bar, so 3.5 shows as 3.5.
	 */
	public double rating;
	/** What the page's button opens. */
	public String link;
}
