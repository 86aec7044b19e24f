/*
 * Shrinks images before they are used elsewhere, either from a file path or from an in-memory
 * bitmap, using the shared static thresholds below; initFromConfig can overwrite these from
 * configuration. The path version writes a JPEG into a lazily created "temp" cache folder and
 * returns that path, or returns the original path when no work is needed. The bitmap version
 * returns JPEG bytes through bitmap2byteArray. Both pick a scale factor from the shorter image
 * side and a quality from a size check.
 */
package lib.tan8.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.zhy.http.okhttp.utils.ImageSize;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lib.tan8.global.TanApplication;

/**
 * 
 * 图片优化压缩算法
 * 
 */
public class ImgProcessUtil {

	/** 压缩阈值，单位B,大于0即可 */
	public static int MAX_SIZE = 0x4B000;
	/** 取值范围是0-100，0代表失真度最大，容量最小 */
	public static double COMPRESS_PERCENT = 0.3 * 100;
	/** 图片长款之比 */
	public static int MAX_LW_RATE = 3;
	/** 上传到服务器图片的最大边界 */
	public static float IMG_TEACH_LIMIT = 1000;
	/** 拍照的最大边界 */
	public static float IMG_CAMERA_LIMIT = 2000;

	/** 图片压缩后的最小边长 */
	public static int MIN_BOARDER_SIZE = 1280;

	/**
	 * Created once on first use by preCompressImage and shared by all later calls.
	 */
	private static File mTempPath;

	/**
	 * An instance method that writes the static fields, so its values only take effect for calls
	 * made after it runs; the configured fraction is multiplied by 100, so 0.3 becomes quality 30.
	 */
	public void initFromConfig() {
		MAX_SIZE = ConfigUtil.getInteger("compress",
				"max_size", 0x4B000);
		COMPRESS_PERCENT = 100 * ConfigUtil.getDouble(
				"compress", "compress_percent",
				0.3);
		MIN_BOARDER_SIZE = ConfigUtil.getInteger("compress",
				"min_board_size", 1280);
	}

	/**
	 * Reads only the image header, so no pixels are allocated; Android sets outWidth and outHeight
	 * to -1 when the header cannot be decoded, and the stream is left partly consumed.
	 */
	public static ImageSize getImageSize(InputStream imageStream) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(imageStream, null, options);
		return new ImageSize(options.outWidth, options.outHeight);
	}

	public static ImageSize getImageSize(int res) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(TanApplication.getContext().getResources(), res, options);
		return new ImageSize(options.outWidth, options.outHeight);
	}

	/**
	 * 
	 * 图片优化算法，规则如下
	 * 
	 * 1、如果图片文件大小超过最大值，则压缩为JPG格式并写入缓存目录
	 * 
	 * 2、如果图片文件大小未超过最大值，.jpg文件以原质量重新编码到缓存目录，其它格式使用源文件
	 * 
	 * @param srcFilePath 源文件路径，可带file://前缀
	 * @return 处理后的文件路径
	 * 
	 */
	public static String preCompressImage(String srcFilePath) {
		String result = srcFilePath;
		srcFilePath = preFileUrl(srcFilePath);
		File srcFile = new File(srcFilePath);
		boolean isJpgOrNoSuffix = true;
		String fileName = srcFile.getName();
		int pointIndex = fileName.lastIndexOf(".");
		// The suffix keeps its dot, and the match is case-sensitive, so "a.JPG" or "a.png" count
		// as non-jpg, while a name with no dot stays in the jpg branch.
		if (-1 != pointIndex) {
			String suffixStr = fileName.substring(pointIndex);
			if (!TextUtils.isEmpty(suffixStr)) {
				if (TextUtils.equals(suffixStr, ".jpg")) {
					isJpgOrNoSuffix = true;
				} else {
					isJpgOrNoSuffix = false;
				}
			}
		}
		if (mTempPath == null) {
			mTempPath = new File(CommonConstant.getCachePath(), "temp");
			if (!mTempPath.exists()) {
				mTempPath.mkdirs();
			}
		}
		boolean size_jude = srcFile.length() > MAX_SIZE;
		int percent;
		if (size_jude) {
			percent = (int) COMPRESS_PERCENT;
		} else {
			percent = 100;
		}
		// A small non-jpg file needs no re-encoding, so the untouched original path is returned.
		if (percent == 100 && !isJpgOrNoSuffix) {
			return result;
		}
		// The cache file is keyed by the source's whole path, so an existing one is returned as is,
		// with no size or content check.
		File file = new File(mTempPath.getPath() + File.separator + srcFile.getAbsolutePath().hashCode() + "_" + srcFile.getName());
		if (!file.exists()) {
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inJustDecodeBounds = true;
			option.inPreferredConfig = Bitmap.Config.RGB_565;
			BitmapFactory.decodeFile(srcFilePath, option);
			float imgWidth = option.outWidth;
			float imgHeight = option.outHeight;
			float scaleSize = 1;
			float border = Math.min(imgWidth, imgHeight);
			// Only a shorter side above MIN_BOARDER_SIZE gives a factor other than 1: a 3000x2560
			// image gives 2560 / 1280 = 2.0.
			if (border > MIN_BOARDER_SIZE) {
				scaleSize = border / MIN_BOARDER_SIZE;
			}
			option.inJustDecodeBounds = false;
			option.inPurgeable = true;
			option.inInputShareable = true;
			option.inTempStorage = new byte[16 * 1024];
			Bitmap bitmap = BitmapFactory.decodeFile(srcFilePath, option);
			// A missing or undecodable source is returned as it was given.
			if (bitmap == null) {
				return result;
			}
			Bitmap scaleBit = BitmapUtil.scaleImage(bitmap, scaleSize,
					scaleSize);
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				compressBitmap(scaleBit, out, percent);
				// The cache path is returned once the stream opens, whatever compressBitmap
				// reports; if opening fails, the original path is returned.
				result = file.getPath();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (scaleBit != null) {
					scaleBit.recycle();
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			bitmap.recycle();
		} else {
			return file.getPath();

		}
		return result;

	}

	public static byte[] preCompressImage(Bitmap bitmap) {
		byte[] source = BitmapUtil.bitmapToByte(bitmap);
		// The size test uses the decoded pixel memory, not an encoded size: a 1000x1000 ARGB_8888
		// bitmap is 4,000,000 bytes, so it takes the compress path.
		boolean size_jude = bitmap.getByteCount() > MAX_SIZE;
		int percent;
		if (size_jude) {
			percent = (int) COMPRESS_PERCENT;
		} else {
			percent = 100;
		}
		// Below the threshold, the bytes come from BitmapUtil.bitmapToByte and no scaling is done.
		if (percent == 100) {
			return source;
		}
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inJustDecodeBounds = true;
		option.inPreferredConfig = Bitmap.Config.RGB_565;
		float imgWidth = bitmap.getWidth();
		float imgHeight = bitmap.getHeight();
		float scaleSize = 1;
		float border = Math.min(imgWidth, imgHeight);
		if (border > MIN_BOARDER_SIZE) {
			scaleSize = border / MIN_BOARDER_SIZE;
		}
		option.inJustDecodeBounds = false;
		option.inPurgeable = true;
		option.inInputShareable = true;
		option.inTempStorage = new byte[16 * 1024];
		bitmap = BitmapUtil.scaleImage(bitmap, scaleSize, scaleSize);
		// bitmap2byteArray recycles the scaled bitmap it is given.
		source = bitmap2byteArray(bitmap, percent);
		return source;

	}

	public static boolean compressBitmap(Bitmap bitmap, OutputStream os,
			int quality) {
		return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
	}

	static String prefix = "file://";

	public static String preFileUrl(String url) {
		if (url.startsWith(prefix)) {
			return url.replace(prefix, "");
		}
		return url;
	}

	/**
	 * Always recycles the given bitmap, so callers must not use it afterwards; returns null if
	 * compression throws.
	 */
	public static byte[] bitmap2byteArray(Bitmap bitmap, int quality) {
		byte[] b = null;
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		try {
			ImgProcessUtil.compressBitmap(bitmap, byteStream, quality);
			b = byteStream.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bitmap != null) {
				bitmap.recycle();
			}
			if (byteStream != null) {
				try {
					byteStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return b;
	}
}
