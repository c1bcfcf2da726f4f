package io.github.wangeason.multiphotopicker.utils;

import android.content.Context;
import android.content.Intent;

import io.github.wangeason.multiphotopicker.PhotoPickerActivity;

/**
 * Replacement for the multi photo picker library, which no registry serves: the Intent that opens
 * {@link PhotoPickerActivity}; the chosen file paths come back in the String ArrayList extra "SELECTED_PHOTOS".
 * This replacement has no camera tile, so setShowCamera is taken and has no effect.
 */
public class PhotoPickerIntent extends Intent {

	public PhotoPickerIntent(Context packageContext) {
		super(packageContext, PhotoPickerActivity.class);
	}

	public void setPhotoCount(int photoCount) {
		putExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, photoCount);
	}

	public void setMultiChoose(boolean multiChoose) {
		putExtra(PhotoPickerActivity.EXTRA_MULTI_CHOOSE, multiChoose);
	}

	public void setShowCamera(boolean showCamera) {
		putExtra(PhotoPickerActivity.EXTRA_SHOW_CAMERA, showCamera);
	}
}
