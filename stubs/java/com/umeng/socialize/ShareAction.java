package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Stand-in for umeng's share SDK (a share and sign-in service): hands the title, text and link to Android's own
 * share (an ACTION_SEND chooser) and reports to the listener whether it could be started.
 */
public class ShareAction {

	private Activity mActivity;
	private SHARE_MEDIA mPlatform;
	private UMShareListener mListener;
	private String mTitle = "";
	private String mText = "";
	private String mTargetUrl = "";

	public ShareAction(Activity activity) {
		mActivity = activity;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		mPlatform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		mListener = listener;
		return this;
	}

	public ShareAction withTitle(String title) {
		mTitle = title;
		return this;
	}

	public ShareAction withText(String text) {
		mText = text;
		return this;
	}

	public ShareAction withTargetUrl(String url) {
		mTargetUrl = url;
		return this;
	}

	public ShareAction withMedia(UMImage image) {
		return this;
	}

	public void share() {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, mTitle);
		send.putExtra(Intent.EXTRA_TEXT, mTitle + "\n" + mText + "\n" + mTargetUrl);
		try {
			mActivity.startActivity(Intent.createChooser(send, mTitle));
			mListener.onResult(mPlatform);
		} catch (ActivityNotFoundException e) {
			mListener.onError(mPlatform, e);
		}
	}
}
