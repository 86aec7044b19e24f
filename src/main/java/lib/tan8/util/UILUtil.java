/*
 * Wraps the Universal Image Loader library so callers can load a URL into an ImageView in one
 * call. DisplayImageOptions come either from one lazily built shared instance with a square
 * placeholder, or from fresh builders for custom placeholders, a fade-in or rounded corners. Each
 * set of options goes with the URL and view to the process-wide ImageLoader singleton, which
 * downloads, caches and displays the image asynchronously. Every setImage overload first checks
 * mIsMemTest. forceClearUrlCache drops a URL from both caches so the next display fetches it
 * again. The library requires the ImageLoader to be initialised before any display call.
 */
package lib.tan8.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import lib.tan8.R;

/**
 * universalImageLoader 的封装类
 */
public class UILUtil {
	/**
	 * Shared options built on first request and then reused, so any change to its builder chain
	 * affects every overload that calls getOptionInstance().
	 */
	private static DisplayImageOptions nonfadeOptions = null;

	/**@Description:获取 DisplayImageOptions 对象（单例）
	 * @param isFade 未使用
	 */
	public static DisplayImageOptions getOptionInstance(boolean isFade) {
		// The unlocked check serves every call after the first build; the second check inside the
		// lock stops two threads that both saw null from each building an instance.
		if (nonfadeOptions != null)
			return nonfadeOptions;
		synchronized (UILUtil.class) {
			if (nonfadeOptions == null) {
				// One square placeholder covers the loading, empty-URL and failure states.
				// Powers-of-two sampling and RGB_565 at 2 bytes per pixel keep memory low: a
				// 1000x1000 bitmap needs about 2 MB instead of 4 MB as ARGB_8888.
				nonfadeOptions = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.defaultbanner_square)
						.showImageForEmptyUri(R.drawable.defaultbanner_square)
						.showImageOnFail(R.drawable.defaultbanner_square)
						.cacheInMemory(true).cacheOnDisk(true)
						.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
						.bitmapConfig(Bitmap.Config.RGB_565).build();
			}
			return nonfadeOptions;
		}
	}

	/**@Description:获取 DisplayImageOptions 对象
	 */
	public static DisplayImageOptions getOptionInstance() {
		// The boolean has no effect on the result, so this always returns the shared instance.
		return getOptionInstance(true);
	}
	
	/**@Description:设置DisplayImageOptions，淡入时长固定为300ms，delaytime 未使用
	 * @param 相关字段参照DisplayImageOptions.Builder
	 */
	public static DisplayImageOptions getOptionInstance(int loddingResId,
			int emptyUrlResId, int failResId, int delaytime,
			boolean cacheInMem, boolean cacheOnDisk) {
		// Builds a new, uncached options object on each call; apart from the caller's placeholders
		// and cache flags it matches the shared defaults, plus a 300 ms fade-in displayer.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(loddingResId)
				.showImageForEmptyUri(emptyUrlResId)
				.showImageOnFail(failResId).cacheInMemory(cacheInMem)
				.cacheOnDisk(cacheOnDisk)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}
	
	/**@Description:获取用于显示圆角效果图片的  DisplayImageOptions 
	 * @param radius 圆角半径
	 */
	public static DisplayImageOptions getRoundOptionByCornerRadius(int radius) {
		// No scale type is set here, so the library default applies; RoundedBitmapDisplayer clips
		// the corners when the bitmap is drawn, with the radius in pixels.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(radius))
		.showImageOnLoading(R.drawable.defaultbanner_square)
		.showImageForEmptyUri(R.drawable.defaultbanner_square)
		.showImageOnFail(R.drawable.defaultbanner_square)
		.cacheInMemory(true).cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		return options;
	}

	public static ImageLoader getImageLoaderInstance() {
		// All load and cache-clearing paths go through this one singleton, so they share its
		// memory and disk caches.
		return ImageLoader.getInstance();
	}
	
	/**
	 * 测试环境时不执行加载图片
	 */
	private static boolean mIsMemTest = false;

	/**@Description:加载图片
	 * @param imageView 显示图片的控件
	 * @param url 图片url
	 */
	public static void setImage(ImageView imageView, String url) {
		// Unlike the overloads that take options or listeners, this one returns silently for a
		// null view or a null or empty URL instead of passing them to the loader.
		if (!mIsMemTest && imageView != null && !TextUtils.isEmpty(url))
			getImageLoaderInstance().displayImage(url, imageView,
					getOptionInstance(), new SimpleImageLoadingListener());
	}
	
	/**@Description:加载图片
	 * @param imageView
	 * @param url
	 * @param options
	 */
	public static void setImage(ImageView imageView, String url,
			DisplayImageOptions options) {
		// Caller-supplied options are used exactly as given; the view and URL go to the loader
		// unchecked.
		if (!mIsMemTest)
			getImageLoaderInstance().displayImage(url, imageView, options,
					new SimpleImageLoadingListener());
	}

	/**@Description:加载图片，可自定义图片下载监听接口
	 * @param imageView
	 * @param url
	 * @param listener
	 */
	public static void setImage(ImageView imageView, String url, ImageLoadingListener listener) {
		// Shared default options combined with the caller's completion listener.
		if (!mIsMemTest)
			getImageLoaderInstance().displayImage(url, imageView, getOptionInstance(), listener);
	}
	
	/**@Description:加载图片，可自定义图片下载监听接口
	 * @param imageView
	 * @param url
	 * @param listener
	 * @param options
	 */
	public static void setImage(ImageView imageView, String url,
			ImageLoadingListener listener, DisplayImageOptions options) {
		if (!mIsMemTest)
			getImageLoaderInstance().displayImage(url, imageView, options, listener);
	}

	/**@Description:加载图片，可自定义图片下载监听接口及进度监听接口
	 * @param imageView
	 * @param url
	 * @param listener
	 * @param progressListener
	 */
	public static void setImage(ImageView imageView, String url,
			ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
		// The progress listener is called as the download advances; the options are the shared
		// defaults.
		if (!mIsMemTest)
			getImageLoaderInstance().displayImage(url, imageView, getOptionInstance(), listener, progressListener);
	}

	/**@Description:加载图片，可自定义图片下载监听接口 及 DisplayImageOptions
	 * @param imageView
	 * @param url
	 * @param listener
	 * @param progressListener
	 * @param options
	 */
	public static void setImage(ImageView imageView, String url,
			ImageLoadingListener listener,  ImageLoadingProgressListener progressListener, DisplayImageOptions options) {
		// Options and both listeners all come from the caller.
		if (!mIsMemTest)
			getImageLoaderInstance().displayImage(url, imageView, options, listener, progressListener);
	}
	
	/**@Description:加载图片
	 * @param imageView
	 * @param url
	 * @param defaultResous 加载中、url为空及下载失败时显示的默认图片
	 */
	public static void setImage(ImageView imageView, String url,
			int defaultResous) {
		// The one resource serves as loading, empty-URL and failure image, and new options are
		// built on every call rather than cached.
		if (!mIsMemTest && imageView != null) {
			DisplayImageOptions option = new DisplayImageOptions.Builder()
					.showImageOnLoading(defaultResous)
					.showImageForEmptyUri(defaultResous)
					.showImageOnFail(defaultResous).cacheInMemory(true)
					.cacheOnDisk(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			// This three-argument form registers no loading listener.
			getImageLoaderInstance().displayImage(url, imageView, option);
		}
	}
	
	public static void forceClearUrlCache(String url) {
		 // Evicting from memory alone would let the disk copy be decoded again, so both caches are
		 // cleared for the URL.
		 MemoryCacheUtils.removeFromCache(url, getImageLoaderInstance().getMemoryCache());  
		DiskCacheUtils.removeFromCache(url, getImageLoaderInstance().getDiskCache());
	 }
}
