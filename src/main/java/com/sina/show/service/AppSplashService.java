/*
 * Prepares the app at startup and after login. initApp records the Android version, splits the
 * channel meta-data into promotion ids, copies the package path into both Constant classes, loads
 * the native libraries and stores the network state. initLoginSuc sets up the SDK kernels, opens
 * the MPS connection for non-guests and, on a background thread, downloads a word-list file and
 * hands it to the keyword kernel through down.
 */
package com.sina.show.service;

import android.content.Context;

import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilPhone;
import com.sina.show.utils.LogUtil;
import com.sina.show.utils.NetUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AppSplashService {

	private static final String TAG = AppSplashService.class.getSimpleName();

	/**
	 * 初始化应用
	 */
	public static void initApp(Context context) {
		Constant.androidVersion = UtilPhone.getSystemVersion();

		PromotionService.parsePromotionId(UtilPhone.getMetaData(context, "UMENG_CHANNEL"));

		Constant.packagePath = context.getFilesDir().getParent();
		// Both Constant classes keep their own packagePath, so the value is copied into the second
		// one.
		com.sina.show.utils.Constant.packagePath = Constant.packagePath;

		// Libraries load in order; if one fails, the ones after it in this block are skipped, and
		// the app carries on.
		try {
			System.loadLibrary("OMGKernel");
			System.loadLibrary("SdkKernel");
			System.loadLibrary("mcore");
			// Android SDK levels above 8 load a single transport library; older levels load two
			// others in its place.
			if (Constant.androidVersion > 8) {
				System.loadLibrary("transSL");
			} else {
				System.loadLibrary("al-android");
				System.loadLibrary("trans");
			}
			System.loadLibrary("JKW");
		} catch (Exception e) {
			e.printStackTrace();
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}

		// 网络状态
		Constant.isNetConnect = NetUtil.checkAppNetConnectionState(context);
	}

	/**
	 * 登陆成功后进行的操作。
	 */
	public static void initLoginSuc(final Context context) {
		AppKernelManager.initSDkJNISetting();

		// Guests get no MPS connection; logoutHall likewise closes it only for non-guests.
		if (!Constant.isGuest) {
			AppKernelManager.jMpsKernel.SetServerID((short) 27);
			AppKernelManager.jMpsKernel.connectMps("mps.showapp.example", (short) 5000);
		}

		AppKernelManager.jOBaseKernel.GetUserValue(AppKernelManager.localUserInfo.getAiUserId());
		int ret = AppKernelManager.jkBaseKernel.createInstance();
		// createInstance must succeed for the later loadInternetFile call in down to load the word
		// list.
		if (ret == 0) {
			LogUtil.log(TAG, "关键词初始化OK");
		} else {
			LogUtil.log(TAG, "关键词初始化fail");
		}
		// The download runs on its own thread so login completion is not blocked by the network.
		new Thread() {
			@Override
			public void run() {
				AppSplashService.down(context, "http://www.wordlist.example/uc_interface/down_policy/Word_410.ucw");
			}
		}.start();
	}

	private static void down(Context context, String str_url) {
		File file = null;
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet request = new HttpGet(str_url);
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			HttpResponse response = httpClient.execute(request);
			// 只有 200 的回复才是词表；出错页不写进文件
			inputStream = response.getStatusLine().getStatusCode() == HttpStatus.SC_OK ? response.getEntity().getContent() : null;
			if (inputStream != null) {
				// 创造出File对象，创造文件
				file = new File(context.getFilesDir(), str_url.substring(str_url.lastIndexOf("/") + 1));
				fileOutputStream = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int c;
				while ((c = inputStream.read(buffer)) != -1) {
					fileOutputStream.write(buffer, 0, c);
				}
			}
			if (fileOutputStream != null) {
				// 写入
				fileOutputStream.flush();
				// 关流
				fileOutputStream.close();
			}
			// file is set only when a 200 response was written, so the kernel never loads a
			// missing file.
			if (file != null) {
				LogUtil.log(TAG, file.getAbsolutePath());
				LogUtil.log(TAG, str_url.substring(str_url.lastIndexOf("/") + 1));
				int ret = AppKernelManager.jkBaseKernel.loadInternetFile(file.getAbsolutePath());
				LogUtil.log(TAG, ret + "");
				if (ret == 0) {
					LogUtil.log(TAG, "加载网络文件成功");
				} else {
					LogUtil.log(TAG, "加载网络文件失败");
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Reached on both success and failure; closing an already closed FileOutputStream has
			// no effect.
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Shutting down the connection manager frees the one-off client's connections.
			httpClient.getConnectionManager().shutdown();
		}
	}
}
