package com.talviza.gift91.webimage;

import android.content.Context;
import android.widget.ImageView;

// SKELETON: to be written.
public class ImageFetcher {
	public static ImageFetcher getImageFetcher(Context context) { return new ImageFetcher(); }
	public void loadImage(String url, ImageView view) {}
	public void loadThumbnailImage(String url, ImageView view, int placeholder) {}
	public void loadBitmapStringImage(String data, ImageView view) {}
	public void setPauseWork(boolean pause) {}
	public void flushCache() {}
	public void closeCache() {}
}
