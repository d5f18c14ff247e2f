/*
 * Wraps the Universal Image Loader singleton. Each load call goes through getLoader, which
 * initialises the shared ImageLoader on first use with an unlimited disk cache in the app's own
 * cache folder and defOptions as the defaults. The second load overload copies defOptions and adds
 * placeholder images.
 */
package com.ry.unionshop.customer.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * 网络图片加载（Universal Image Loader，首次使用时初始化）
 */
public class ImageLoaderUtil {
	private static DisplayImageOptions defOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();

	/**
	 * synchronized so that two first calls from different threads cannot both see the loader
	 * uninitialised and init it twice. The application context keeps the singleton from holding an
	 * Activity.
	 */
	private static synchronized ImageLoader getLoader(Context context) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
					.diskCache(new UnlimitedDiskCache(getCacheDir(context)))
					.defaultDisplayImageOptions(defOptions)
					.build();
			imageLoader.init(config);
		}
		return imageLoader;
	}

	public static void load(Context context, String url, ImageView imageView) {
		getLoader(context).displayImage(url, imageView);
	}

	/**
	 * @param loadingRes 加载中显示的图片
	 * @param failRes 地址为空或加载失败时显示的图片
	 */
	public static void load(Context context, String url, ImageView imageView, int loadingRes, int failRes) {
		// cloneFrom keeps memory and disk caching on, so the placeholders are the only difference
		// from the defaults.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cloneFrom(defOptions)
				.showImageOnLoading(loadingRes)
				.showImageForEmptyUri(failRes)
				.showImageOnFail(failRes)
				.build();
		getLoader(context).displayImage(url, imageView, options);
	}

	/**
	 * 图片缓存文件夹
	 */
	public static File getCacheDir(Context context) {
		return StorageUtils.getIndividualCacheDirectory(context.getApplicationContext());
	}
}
