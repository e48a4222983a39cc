/*
 * One shared fetcher serves the whole app: loadImage checks the memory cache and otherwise queues
 * a LoadTask on two worker threads. The task waits while work is paused, then fetch reads the file
 * cache or downloads the image and stores the bytes. The bitmap goes into the memory cache before
 * it is posted to the main thread. Each view's tag holds the URL it last asked for, and the posted
 * step sets the bitmap only if the tag still matches, so a recycled row never shows a stale image.
 */
package com.talviza.gift91.webimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.LruCache;
import android.widget.ImageView;

import com.talviza.gift91.debug.BGLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads images into ImageViews from a memory cache, from files under the cache dir, or by a
 * download on a worker thread. A view shows the image of the URL it asked for last.
 */
public class ImageFetcher {

	private static final long DISK_CACHE_SIZE = 10 * 1024 * 1024;
	private static ImageFetcher sInstance;

	/**
	 * Sized in bytes through getByteCount; 4 MiB holds one 1000 x 1000 ARGB_8888 bitmap (4,000,000
	 * bytes) and little else.
	 */
	private final LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/**
	 * Two threads with an unbounded queue; allowCoreThreadTimeOut lets both end after 10 s idle.
	 */
	private final ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(2, 2, 10, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());
	private final File mCacheDir;
	private boolean mPauseWork;

	private ImageFetcher(Context context) {
		mCacheDir = new File(context.getCacheDir(), "images");
		mExecutor.allowCoreThreadTimeOut(true);
	}

	/** The app's one fetcher. */
	public static synchronized ImageFetcher getImageFetcher(Context context) {
		if (sInstance == null) {
			// The application context keeps the singleton from holding an activity.
			sInstance = new ImageFetcher(context.getApplicationContext());
		}
		return sInstance;
	}

	public void loadImage(String url, ImageView view) {
		// Set first, even for an empty URL, so a pending load for an earlier URL no longer matches
		// this view.
		view.setTag(url);
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Bitmap bitmap = mMemoryCache.get(url);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		} else {
			mExecutor.execute(new LoadTask(url, view));
		}
	}

	/** Shows the placeholder, then the image once loaded; an empty URL keeps the placeholder. */
	public void loadThumbnailImage(String url, ImageView view, int placeholder) {
		view.setImageResource(placeholder);
		loadImage(url, view);
	}

	/** Shows a bitmap given as a Base64 string. */
	public void loadBitmapStringImage(String data, ImageView view) {
		// Clearing the tag stops a pending URL load from replacing this bitmap.
		view.setTag(null);
		byte[] bytes = Base64.decode(data, Base64.DEFAULT);
		view.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
	}

	/** While paused, the workers start no new load. */
	public void setPauseWork(boolean pause) {
		synchronized (this) {
			mPauseWork = pause;
			notifyAll();
		}
	}

	/** Keeps the files under the cache dir within their size, dropping the oldest first. */
	public void flushCache() {
		File[] files = mCacheDir.listFiles();
		if (files == null) {
			return;
		}
		// Newest first, so the running total passes the limit only at older files.
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.valueOf(b.lastModified()).compareTo(a.lastModified());
			}
		});
		long size = 0;
		for (File file : files) {
			size += file.length();
			// Example: files of 4, 4 and 4 MiB, newest first, sum to 4, 8 and 12, so only the
			// oldest is deleted; once the total is over, every later file is deleted too.
			if (size > DISK_CACHE_SIZE) {
				file.delete();
			}
		}
	}

	/** Empties the memory cache. */
	public void closeCache() {
		mMemoryCache.evictAll();
	}

	private Bitmap fetch(String url) throws IOException {
		// The cache file is named by the hex of the URL's hashCode.
		File file = new File(mCacheDir, Integer.toHexString(url.hashCode()));
		boolean cached = file.exists();
		InputStream in = cached ? new FileInputStream(file) : new URL(url).openStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		byte[] data = bytes.toByteArray();
		if (!cached) {
			mCacheDir.mkdirs();
			OutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	private class LoadTask implements Runnable {
		private final String mUrl;
		private final ImageView mView;

		LoadTask(String url, ImageView view) {
			mUrl = url;
			mView = view;
		}

		@Override
		public void run() {
			try {
				synchronized (ImageFetcher.this) {
					// Checked again after each wake-up, because setPauseWork wakes the waiters
					// whether it pauses or resumes.
					while (mPauseWork) {
						ImageFetcher.this.wait();
					}
				}
				final Bitmap bitmap = fetch(mUrl);
				if (bitmap == null) {
					// A null bitmap, from bytes that don't decode, is neither cached nor shown.
					return;
				}
				mMemoryCache.put(mUrl, bitmap);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (mUrl.equals(mView.getTag())) {
							mView.setImageBitmap(bitmap);
						}
					}
				});
			} catch (Exception e) {
				BGLog.e(mUrl + ": " + e);
			}
		}
	}
}
