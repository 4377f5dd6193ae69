package com.pr.zpzk.app;

import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * The application: sets up Universal Image Loader with its disc cache (filename) and its
 * reserve cache (filename1), the folders that the exits delete.
 */
public class UILApplication extends Application {
	public static File filename;
	public static File filename1;

	@Override
	public void onCreate() {
		super.onCreate();
		filename = new File(getCacheDir(), "zpzk_images");
		filename1 = new File(getFilesDir(), "zpzk_images");
		filename.mkdirs();
		filename1.mkdirs();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(filename, filename1))
				.defaultDisplayImageOptions(options).build();
		ImageLoader.getInstance().init(config);
	}
}
