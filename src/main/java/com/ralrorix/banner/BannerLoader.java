package com.ralrorix.banner;

import android.content.Context;

import com.ralrorix.banner.download.BannerIcon;
import com.ralrorix.banner.util.BannerLog;
import com.ralrorix.banner.view.ResultCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads off the main thread into the icon's path; a file already there is not fetched again.
 */
public class BannerLoader {

	/**
	 * Cached pool: threads are made as needed and also run BannerRequest, so no task queues behind
	 * another.
	 */
	static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	/**
	 * The listener gets the icon once it is kept, or null when the download failed; a failed one
	 * leaves no file.
	 */
	public static void load(Context context, final BannerIcon icon, final ResultCallback listener) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				File file = new File(icon.path);
				// Bytes go to a .part file first, so a broken download never leaves a half file at
				// the icon's path to be taken as done.
				File part = new File(icon.path + ".part");
				if (!file.exists()) {
					try {
						file.getParentFile().mkdirs();
						URLConnection conn = new URL(icon.url).openConnection();
						conn.setConnectTimeout(icon.timeout);
						conn.setReadTimeout(icon.timeout);
						try (InputStream in = conn.getInputStream();
								OutputStream out = new FileOutputStream(part)) {
							copy(in, out);
						}
						if (!part.renameTo(file)) {
							throw new IOException("cannot keep " + file);
						}
					} catch (IOException e) {
						BannerLog.debug("download failed: " + icon.url + " " + e);
						part.delete();
					}
				}
				// Also reports an icon that was already cached. The listener runs on the pool
				// thread, not the main thread.
				listener.onResult(file.exists() ? icon : null);
			}
		});
	}

	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		// Stops at -1, end of stream. This read only returns 0 for an empty buffer.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
	}
}
