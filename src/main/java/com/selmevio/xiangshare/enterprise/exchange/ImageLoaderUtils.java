/*
 * Loads a remote image into an ImageView through a Volley ImageLoader that the caller supplies,
 * capping the decoded size at maxWidth by maxHeight.
 */
package com.selmevio.xiangshare.enterprise.exchange;

import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.selmevio.xiangshare.enterprise.R;

/**
 * 功能：加载网络图片
 */
public class ImageLoaderUtils {
	/**
	 * 加载网络图片
	 * @param imageLoader
	 * @param imageView
	 * @param imageUrl
	 * @param maxWidth
	 * @param maxHeight
	 */
	public static void setImageLoader(ImageLoader imageLoader,ImageView imageView,String imageUrl,int maxWidth,int maxHeight){
		// The same drawable serves as the placeholder during loading and as the image shown on
		// failure.
		ImageListener imageListener = ImageLoader.getImageListener(imageView, R.mipmap.not_networkl, R.mipmap.not_networkl);
		imageLoader.get(imageUrl, imageListener,maxWidth,maxHeight);
	}

}
