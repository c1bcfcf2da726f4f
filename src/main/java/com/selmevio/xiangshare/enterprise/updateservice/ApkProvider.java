/*
 * Read-only content provider for one file, update.apk, kept in the app's external files directory
 * or, when that is unavailable, the cache directory. openFile accepts only the exact address from
 * getUri. query, insert, delete and update do nothing, and getType reports the package-archive
 * type for any address.
 */
package com.selmevio.xiangshare.enterprise.updateservice;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 功能：把下载的安装包以content://地址交给安装程序(只读)：安装程序读不到本应用的文件，
 * 系统也不许file://地址离开本应用
 */
public class ApkProvider extends ContentProvider {

	private static final String TYPE = "application/vnd.android.package-archive";

	/** 安装包的content://地址 */
	public static Uri getUri(Context context) {
		// The authority is the package name plus ".apk" and must match the provider's declared
		// authority for the address to resolve.
		return Uri.parse("content://" + context.getPackageName() + ".apk/update.apk");
	}

	/** 下载到应用的外部文件目录(没有时用缓存目录) */
	public static File getFile(Context context) {
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			// getExternalFilesDir returns null when shared storage is unavailable, so this
			// fallback keeps the path usable.
			dir = context.getCacheDir();
		}
		return new File(dir, "update.apk");
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// Any other address, including other files under the same authority, gets
		// FileNotFoundException.
		if (!getUri(getContext()).equals(uri)) {
			throw new FileNotFoundException(uri.toString());
		}
		return ParcelFileDescriptor.open(getFile(getContext()), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		return TYPE;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
