/*
 * Downloads a file from the "url" extra of the start intent on a worker thread and writes it to
 * the file that ApkProvider.getFile returns. On success it opens the system package installer on
 * ApkProvider.getUri with read permission granted. Each start stops only its own startId when its
 * thread ends, so overlapping starts don't cut each other short. Failures are printed and end
 * without installing.
 */
package com.selmevio.xiangshare.enterprise.updateservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 功能：下载新版本安装包(地址在url)，下载完成后打开安装界面
 */
public class DownloadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// The extra is read here on the main thread; the network work must stay off that thread,
		// hence the thread below.
		final String url = intent.getStringExtra("url");
		new Thread() {
			@Override
			public void run() {
				if (download(url) != null) {
					install();
				}
				stopSelf(startId);
			}
		}.start();
		// START_NOT_STICKY: if the process is killed mid-download, the service is not restarted
		// and the download is dropped.
		return START_NOT_STICKY;
	}

	/**
	 * 下载到ApkProvider交出的文件，失败返回null
	 */
	private File download(String url) {
		File apk = ApkProvider.getFile(this);
		try {
			// Any IOException from connecting, reading or writing lands in the catch and yields
			// null. This includes an HTTP error status surfacing from getInputStream.
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
				byte[] buffer = new byte[8192];
				int n;
				// read returns -1 at end of stream, which ends the loop; each chunk writes only
				// the n bytes actually read.
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				connection.disconnect();
			}
			return apk;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 交给系统安装：经ApkProvider以content://地址交出，并许其读取
	 */
	private void install() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(ApkProvider.getUri(this), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(intent);
	}
}
