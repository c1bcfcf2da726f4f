/*
 * Full-width picker with camera and album items sent to the caller's listener and a cancel item
 * that dismisses locally. showAtLocation always anchors on the owning activity's decor view.
 */
package com.selmevio.xiangshare.enterprise.view.base;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selmevio.xiangshare.enterprise.R;

/**
 * 功能：选图片的弹窗：拍照(mCameraText)、从相册选择(mPhotoText)，点击交给调用者处理
 */
public class PhotoPopupWindow extends PopupWindow {

	private TextView mCameraText, mPhotoText, mPhotoCancelText;

	/**
	 * The owning activity, kept so showAtLocation can reach its window.
	 */
	private Activity context;

	public PhotoPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.popup_photo_layout, null);
		mCameraText = (TextView) view.findViewById(R.id.mCameraText);
		mPhotoText = (TextView) view.findViewById(R.id.mPhotoText);
		mPhotoCancelText = (TextView) view.findViewById(R.id.mPhotoCancelText);
		mCameraText.setOnClickListener(itemsOnClick);
		mPhotoText.setOnClickListener(itemsOnClick);
		// 取消：关闭弹窗
		mPhotoCancelText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		// Matches the parent's width; the height follows the content.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// 点击外部消失
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	/**
	 * 总是显示在所属Activity的窗口上：调用者传入的控件可能在刚关闭的弹窗里，已没有窗口
	 */
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// The parent passed in is ignored; the gravity and offsets still apply, e.g. BOTTOM with
		// 0,0 places it at the bottom of the activity window.
		super.showAtLocation(context.getWindow().getDecorView(), gravity, x, y);
	}
}
