/*
 * Static helpers used around the app: string emptiness, keyboard hiding, image download, encoding
 * and saving, and HTML snippets for replies. Also dialing, masking of phone, ID, licence and email
 * values, email format checking, and the app version name. The network call blocks and must run
 * off the main thread.
 */
package com.selmevio.xiangshare.enterprise.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 功能：工具类
 */
public class Utils {

	/**
	 * 是否为空：null、""以及保存时表示"无"的字符串"null"
	 */
	public static boolean isNull(String str) {
		// Example: "null" returns true, while " " returns false because nothing is trimmed.
		return str == null || str.length() == 0 || str.equals("null");
	}

	/**
	 * 隐藏软键盘
	 */
	public static void getSystemHideSoftInputFromWindow(Activity activity) {
		// Only the focused view's window token can close the keyboard; with no focused view
		// nothing happens.
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 图片转成上传用的字符串：JPEG的Base64，没有图片时为""
	 */
	public static String convertIconToString(Bitmap bitmap) {
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 90 drops any alpha; NO_WRAP keeps the Base64 on one line with no
		// newlines.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * 回复某人：名字着色，后接内容(HTML)
	 */
	public static String getStr(String name, String content) {
		// Both parts are HTML-escaped, so markup in a name or content shows as text and cannot
		// break the font tag.
		return "<font color='#5A4E98'>" + TextUtils.htmlEncode(name) + "</font>" + TextUtils.htmlEncode(content);
	}

	/**
	 * 第几张图(从1数起)：数同一排前面显示着的图
	 */
	public static int getShownPosition(View v) {
		ViewGroup parent = (ViewGroup) v.getParent();
		int position = 1;
		// Counts visible siblings before v; e.g. children [visible, gone, visible, v] yield 3. The
		// parent must be a ViewGroup.
		for (int i = 0; i < parent.indexOfChild(v); i++) {
			if (parent.getChildAt(i).getVisibility() == View.VISIBLE) {
				position++;
			}
		}
		return position;
	}

	/**
	 * 带图片的内容：内容后加着色的[图片](HTML)
	 */
	public static String getHavaImgStr(String content) {
		return TextUtils.htmlEncode(content) + "<font color='#5A4E98'>[图片]</font>";
	}

	/**
	 * 下载网络图片，需在子线程中调用
	 */
	public static Bitmap returnBitMap(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try (InputStream in = connection.getInputStream()) {
				// decodeStream returns null for data it cannot decode, so null means either an I/O
				// error or a body that is not an image.
				return BitmapFactory.decodeStream(in);
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 保存图片到相册(Pictures目录)，并通知媒体库
	 */
	public static void saveImageToGallery(Context context, Bitmap bitmap) throws IOException {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		// The file is named by the current time in milliseconds and written as JPEG at quality
		// 100.
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		// The scan broadcast makes the new file show up in the gallery; an IOException from
		// writing propagates before this point.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
	}

	/**
	 * 打开拨号界面
	 */
	public static void callPhone(Context context, String number) {
		// ACTION_DIAL only fills in the number; the user still places the call. NEW_TASK lets a
		// non-Activity context start it.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 手机号中间四位隐藏：138****5678
	 */
	public static String parPhone(String phone) {
		return mask(phone, 3, 4);
	}

	/**
	 * 身份证号只显示前后四位
	 */
	public static String parIdCard(String idCard) {
		return mask(idCard, 4, 4);
	}

	/**
	 * 营业执照号只显示前后四位
	 */
	public static String parCompanyNum(String number) {
		return mask(number, 4, 4);
	}

	/**
	 * 邮箱@前只显示前两位
	 */
	public static String parEmail(String email) {
		// Null, "" or "null" gives ""; a string without @ comes back unchanged.
		if (isNull(email) || email.indexOf('@') < 0) {
			return isNull(email) ? "" : email;
		}
		int at = email.indexOf('@');
		return mask(email.substring(0, at), Math.min(2, at), 0) + email.substring(at);
	}

	/** 保留前keepStart位和后keepEnd位，中间用*代替 */
	private static String mask(String text, int keepStart, int keepEnd) {
		// Empty-like text (see isNull) becomes ""; text no longer than the kept parts is returned
		// whole. E.g. parPhone("13812345678") keeps 3 and 4, giving 138****5678; an 18-character
		// ID gives four characters, ten stars, then four.
		if (isNull(text) || text.length() <= keepStart + keepEnd) {
			return isNull(text) ? "" : text;
		}
		StringBuilder builder = new StringBuilder(text.substring(0, keepStart));
		for (int i = keepStart; i < text.length() - keepEnd; i++) {
			builder.append('*');
		}
		return builder.append(text.substring(text.length() - keepEnd)).toString();
	}

	/**
	 * 邮箱格式是否正确
	 */
	public static boolean getCheckE_mail(String email) {
		// Needs a local part, one or more dot-separated domain labels, and a final label of at
		// least two letters; null gives false.
		return email != null && email.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	}

	/**
	 * 应用的版本号(versionName)
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package yields "" rather than an exception.
			return "";
		}
	}
}
