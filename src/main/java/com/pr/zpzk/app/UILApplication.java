/*
 * Creates both cache folders, then sets up the ImageLoader singleton once per process with memory
 * and disk caching on by default. Because this runs in Application.onCreate, the loader is ready
 * before any activity displays an image.
 */
package com.pr.zpzk.app;

import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * The application: sets up Universal Image Loader with its disc cache (cacheDir) and its
 * reserve cache (reserveCacheDir), the folders that the exits delete.
 */
public class UILApplication extends Application {
	public static File cacheDir;
	public static File reserveCacheDir;

	@Override
	public void onCreate() {
		super.onCreate();
		cacheDir = new File(getCacheDir(), "zpzk_images");
		reserveCacheDir = new File(getFilesDir(), "zpzk_images");
		// The results of mkdirs are ignored, so folders left from an earlier run are kept together
		// with their cached images.
		cacheDir.mkdirs();
		reserveCacheDir.mkdirs();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		// UnlimitedDiskCache keeps files with no size limit and uses the reserve folder when the
		// main cache folder cannot be used.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(cacheDir, reserveCacheDir))
				.defaultDisplayImageOptions(options).build();
		ImageLoader.getInstance().init(config);
	}
}
