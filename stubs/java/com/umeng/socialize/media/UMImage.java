package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for umeng's share SDK (a share and sign-in service): the picture attached to a share. The stand-in
 * shares text only, so the picture is taken and not sent.
 */
public class UMImage {

	public UMImage(Context context, Bitmap bitmap) {
	}

	public UMImage(Context context, String url) {
	}
}
