/*
 * Blurs bitmaps with a box average: one horizontal pass over rows and one vertical pass over
 * columns, both sharing a single sliding-window routine. GetUrlBitmap puts a network fetch through
 * Utils.returnBitMap in front of it.
 */
package com.selmevio.xiangshare.enterprise.utils;

import android.graphics.Bitmap;

/**
 * 功能：图片模糊（用作产品、头像的背景）
 */
public class FastBlurUtil {

	/**
	 * 下载网络图片并模糊，需在子线程中调用；下载失败返回null
	 */
	public static Bitmap GetUrlBitmap(String url, int radius) {
		Bitmap bitmap = Utils.returnBitMap(url);
		if (bitmap == null) {
			return null;
		}
		return toBlur(bitmap, radius);
	}

	/**
	 * 返回模糊后的副本，原图不变
	 * 
	 * @param radius 模糊半径(像素)
	 */
	public static Bitmap toBlur(Bitmap bitmap, int radius) {
		// Works on a mutable ARGB_8888 copy, so the caller's bitmap and its config stay untouched;
		// two int arrays of w*h pixels are held at once.
		Bitmap blur = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		int w = blur.getWidth();
		int h = blur.getHeight();
		int[] pixels = new int[w * h];
		int[] temp = new int[w * h];
		blur.getPixels(pixels, 0, w, 0, 0, w, h);
		// 先横向再纵向各做一次均值模糊
		blurLines(pixels, temp, h, w, w, 1, radius);
		// Columns: w lines of h pixels, with lines starting 1 apart and pixels w apart; reads temp
		// and writes back into pixels.
		blurLines(temp, pixels, w, h, 1, w, radius);
		blur.setPixels(pixels, 0, w, 0, 0, w, h);
		return blur;
	}

	/**
	 * 对每一行(或列)求半径内的平均值，边缘取最近的像素
	 * 
	 * @param lines 行数
	 * @param length 每行像素数
	 * @param lineStep 相邻两行起点的间隔
	 * @param pixelStep 行内相邻像素的间隔
	 */
	private static void blurLines(int[] src, int[] dst, int lines, int length, int lineStep, int pixelStep, int radius) {
		// The window holds 2*radius+1 samples; with radius 0 it holds 1 and each pixel is copied
		// unchanged.
		int size = radius * 2 + 1;
		for (int line = 0; line < lines; line++) {
			int start = line * lineStep;
			int a = 0, r = 0, g = 0, b = 0;
			// Seeds the sums for the window centred on pixel 0, with positions before the start
			// clamped to the first pixel.
			for (int k = -radius; k <= radius; k++) {
				int p = src[start + clamp(k, length) * pixelStep];
				a += p >>> 24;
				r += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int i = 0; i < length; i++) {
				// Each channel sum divided by size truncates. Example, radius 1, one channel
				// 10,20,30: the sums are 40, 60 and 80, giving 13, 20 and 26.
				dst[start + i * pixelStep] = ((a / size) << 24) | ((r / size) << 16) | ((g / size) << 8) | (b / size);
				// 窗口右移一个像素
				int in = src[start + clamp(i + radius + 1, length) * pixelStep];
				int out = src[start + clamp(i - radius, length) * pixelStep];
				a += (in >>> 24) - (out >>> 24);
				r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
				g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
				b += (in & 0xff) - (out & 0xff);
			}
		}
	}

	/**
	 * Clamps an index into 0..length-1, so positions outside the line repeat the edge pixel.
	 */
	private static int clamp(int i, int length) {
		return i < 0 ? 0 : (i >= length ? length - 1 : i);
	}
}
