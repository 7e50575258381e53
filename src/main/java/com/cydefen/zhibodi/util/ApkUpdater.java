/*
 * Downloads an update APK with FileDownloader as soon as an instance is constructed, shows the
 * percentage through the given FloatToast, and hands the finished file to CommonUtils.installApk.
 * The file name is the last path segment of the download URL, held in a static field, and
 * getApkFile rebuilds the same path from it for both download and install. On SDK 24 and above the
 * file lives under the app cache directory; otherwise it lives under CommonUtils.getStoragePath().
 */
package com.cydefen.zhibodi.util;

import android.content.Context;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

public class ApkUpdater {
	private static final String APK_DIR = "/zhibodi/updateApks/";
	/**
	 * Shared by all instances: each constructor call overwrites it before its download starts, and
	 * installApk reads it again after completion.
	 */
	private static String apkFileName = "UpdateZbdRelease.apk";

	private FloatToast listener;
	private Context context;

	private String downloadUrl = "";

	/**
	 * The text "[0]" in this template is replaced by the whole percentage, so 512 of 2048 bytes
	 * shows "25%".
	 */
	public String progressTemplate;

	public ApkUpdater(Context context, FloatToast listener, String progressTemplate, String downloadUrl){
		this.progressTemplate = progressTemplate;
		this.listener = listener;
		this.context = context;
		this.downloadUrl = downloadUrl;
		// Splitting on '/' makes the last segment the file name, so a URL ending in /app.apk saves
		// to app.apk.
		String[] sArray = this.downloadUrl.split("\\/");
		if (sArray.length != 0) {
			apkFileName = sArray[sArray.length-1];
		}


		if (this.downloadUrl.isEmpty()) {
			FloatToast.makeText(this.context, "插件下载连接错误", 3000).show();
		} else {
			startDownload();
		}
	}

	private void startDownload() {
		FileDownloader.getImpl().create(downloadUrl)
				.setPath(getApkFile(context).getAbsolutePath())
				.setListener(new FileDownloadListener() {
					@Override
					protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
					}

					@Override
					protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
					}

					@Override
					protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
						// Skipped when totalBytes is not positive, which also keeps the division
						// below from dividing by zero.
						if (totalBytes > 0) {
							Double percent = (soFarBytes * 100d / totalBytes);
							listener.setMessage(progressTemplate.replace("[0]", percent.intValue() + "%"));
						}

					}

					@Override
					protected void blockComplete(BaseDownloadTask task) {
					}

					@Override
					protected void retry(BaseDownloadTask task, Throwable e, int soFarBytes, int totalBytes) {
					}

					@Override
					protected void completed(BaseDownloadTask task) {
						listener.hide();
						installApk();
					}

					@Override
					protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
					}

					@Override
					protected void error(BaseDownloadTask task, Throwable e) {
						listener.hide();
						FloatToast.makeText(context, "存储空间不足，清理空间后下载！", 5000).show();
					}

					@Override
					protected void warn(BaseDownloadTask task) {
					}
				}).start();
	}

	private static File getApkFile(Context c) {
		if(android.os.Build.VERSION.SDK_INT >= 24) {
			return new File(c.getCacheDir() + APK_DIR, apkFileName);
		}
		return new File(CommonUtils.getStoragePath() + APK_DIR + apkFileName);
	}

	protected void installApk() {
		CommonUtils.installApk(context, getApkFile(context));
		// Resets the PluginLauncher flag after the file has been handed to the installer.
		PluginLauncher.downloading = 0;
	}
}
