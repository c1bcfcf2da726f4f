/*
 * Decodes local image files scaled down to fit a box. A bounds-only decode reads the size, a
 * power-of-two sample factor is chosen, and a second decode loads the reduced bitmap.
 */
package com.selmevio.xiangshare.enterprise.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selmevio.xiangshare.enterprise.FSCTApplication;

/**
 * 功能：读取本地图片并按比例缩小
 */
public class ImageUtils {

	/**
	 * 本地图片的缩略图，缩小到宽高以内（不裁剪）
	 * 
	 * @param width 宽，为0时用屏幕宽度
	 * @param height 高，为0时用屏幕宽度
	 */
	public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
		// Zero or negative sizes fall back to FSCTApplication.SCREEN_WIDTH, for both limits.
		return decodeFile(imagePath, width > 0 ? width : FSCTApplication.SCREEN_WIDTH,
				height > 0 ? height : FSCTApplication.SCREEN_WIDTH);
	}

	/**
	 * 上传用的图片：缩小到800像素以内，调用者用完后可回收
	 */
	public static Bitmap getImage(String srcPath) {
		return decodeFile(srcPath, 800, 800);
	}

	/**
	 * 先只读尺寸，按比例算出缩小倍数再解码
	 */
	private static Bitmap decodeFile(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles until both sides fit; e.g. 3000x2000 into 800x800 goes to 2, then 4, producing
		// about 750x500.
		while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
			sampleSize *= 2;
		}
		options.inSampleSize = sampleSize;
		// Must be reset, or the second call would again return only the bounds and no bitmap.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
