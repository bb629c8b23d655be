/*
 * Extracts an APK bundled as a raw resource and opens the system installer when the installed
 * package's version is lower than the bundled one. update checks the version on the caller's
 * thread and starts this thread only when an update is needed. run copies the APK to the cache or
 * Downloads folder under a class-wide lock. The install step is then posted to the main thread,
 * where an optional listener may take over. A Thread can start only once, so each instance
 * supports at most one update call that returns true.
 */
package com.rentevio.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class CoreLibrary extends Thread
{
	private final int versionCode;
	private final String packageName;
	private final int libResId;// 版本库安装包的raw资源ID
	private final Context context;
	private OnInstallListener listener;

	interface OnInstallListener
	{
		boolean onInstall(Context context, String apkPath);
	}

	CoreLibrary(Context context, String packageName, int versionCode, int libResId)
	{
		this.context = context;
		this.packageName = packageName;
		this.versionCode = versionCode;
		this.libResId = libResId;
	}

	/**
	 * 将输入流中的内容保存到一个文件
	 * 
	 * @param is
	 *            输入流
	 * @param outFile
	 *            要保存到的输出文件
	 * @return true - 保存成功， false - 保存失败
	 */
	private static boolean copyFileTo(InputStream is, File outFile)
	{
		if (outFile.isDirectory())
		{
			return false;
		}

		File fileDir = outFile.getParentFile();
		if (!fileDir.exists())
		{
			if (!fileDir.mkdirs())
			{
				return false;
			}
		}

		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(outFile);
			byte[] buffer = new byte[1024];
			// Copies in 1 KB chunks until read returns -1 at end of stream.
			for (int count = 0; (count = is.read(buffer)) != -1;)
			{
				fos.write(buffer, 0, count);
			}
			fos.flush();
			fos.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (IOException e1)
				{
					e1.printStackTrace();
				}
			}
			// A partly written file is removed so a failed copy leaves no broken APK behind.
			if (outFile.exists())
			{
				outFile.delete();
			}
			return false;
		}
		return true;
	}

	/* 执行安装 */
	private void install(final File apkFile)
	{
		// Posting to the main looper runs the listener and startActivity on the UI thread rather
		// than on this worker thread.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// 当外部没有设置监听器，直接执行安装
				// 当外部有设置监听器，返回值为false，直接执行安装
				if (listener == null || !listener.onInstall(context, apkFile.getAbsolutePath()))
				{
					install(context, apkFile);
				}
			}
		});
	}

	/* 安装版本库 */
	private void installCoreLibrary()
	{
		// 7.0以上安装器经FileProvider读取，提取到应用私有缓存，其他应用无法替换；7.0以下安装器只能读取download
		File downloadDir = Build.VERSION.SDK_INT > Build.VERSION_CODES.M ? context.getCacheDir() : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		if (downloadDir == null)
		{
			return;
		}
		if (!downloadDir.isDirectory() && !downloadDir.mkdirs())
		{
			return;
		}

		// For example, package "a.b" with versionCode 5 gives "a.b5.apk", so each bundled version
		// gets its own file name.
		String libName = packageName + versionCode + ".apk";

		// 版本库保存在该目录的libs里面
		File libFile = new File(downloadDir, "libs/" + libName);

		// 每次都从raw资源重新提取安装包并安装
		if (libFile.exists() && !libFile.delete())
		{
			return;
		}

		// 从raw资源提取安装包
		InputStream is = context.getResources().openRawResource(libResId);

		if (is != null)
		{
			// 将版本库提取到libs目录
			if (copyFileTo(is, libFile))
			{
				// 执行安装
				install(libFile);
			}
			try
			{
				// The stream is closed whether or not the copy succeeded.
				is.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/* 判断是否安装了主包 */
	static boolean isInstalled(Context context, String packageName)
	{
		// 判断当前是否已经安装了主包
		boolean installed = false;
		// Any exception from the lookup, not only a missing package, leaves installed false.
		try
		{
			context.getPackageManager().getPackageInfo(packageName, 0);
			installed = true;
		}
		catch (Exception e)
		{
		}
		return installed;
	}

	/* 判断版本库是否需要更新 */
	private boolean needUpdate()
	{
		// If the package is absent, installedVersion stays 0, so any positive bundled version
		// counts as newer.
		int installedVersion = 0;
		try
		{
			installedVersion = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		// 当前版本库的版本大于已安装的版本号，需要更新库
		if (versionCode > installedVersion)
		{
			return true;
		}
		return false;
	}

	@Override
	public void run()
	{
		// 同一时间只允许一个线程安装版本库，避免多个线程同时操作同一个文件
		synchronized (CoreLibrary.class)
		{
			installCoreLibrary();
		}
	}

	boolean update(OnInstallListener listener)
	{
		if (needUpdate())
		{
			// The listener is stored before start(), so the worker thread sees it when it posts
			// the install.
			this.listener = listener;
			// Calling start() a second time on the same instance throws
			// IllegalThreadStateException.
			start();
			return true;
		}
		return false;
	}

	/* 安装apk包 */
	private static void install(Context context, File apkFile)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// Above API 23, the file Uri is replaced with a FileProvider content Uri plus a read
		// grant, because file Uris cannot be handed to other apps there.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
		{
			Uri fileUri = FileProvider.getUriForFile(context, "com.rentevio.core.fileprovider", apkFile);
			intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}

		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity))
		{
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try
		{
			context.startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	/* 安装apk包 */
	static void install(Context context, String apkPath)
	{
		install(context, new File(apkPath));
	}
}
