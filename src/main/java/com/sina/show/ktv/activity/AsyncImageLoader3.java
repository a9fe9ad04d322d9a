/*
 * Fetches an image for an inline span: a pooled worker downloads the URL, saves it into a folder
 * chosen by flag, caches the path, decodes and sizes the Drawable, then on the handler's thread
 * sets it as an ImageSpan over startIndex to endIndex in the caller's SpannableStringBuilder,
 * drops the URL from Constant.urlList and calls imageLoaded. Only folder creation and the file
 * choice are under the class lock, so transfers run in parallel across workers. A file that fails
 * to decode is removed from cache and disk, and then no span, callback or urlList removal happens.
 */
package com.sina.show.ktv.activity;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.sina.show.utils.Constant;
import com.sina.show.utils.IOManager;
import com.sina.show.utils.LogUtil;
import com.sina.show.utils.ThreadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AsyncImageLoader3 {
	private static final String TAG = AsyncImageLoader3.class.getSimpleName();
	/**
	 * Static and built at class initialization, so span edits and callbacks run on the Looper of
	 * the thread that first loaded this class.
	 */
	private static Handler handler = new Handler();
	public static void loadDrawable(final  String imageUrl,
			final String filename,
			final ImageCallback3 imageCallback,  final int flag, 
			final SpannableStringBuilder ss, final int startIndex, final int endIndex) {
		// Runs on the executor from ThreadUtil rather than on a new thread per call.
		ThreadUtil.getInstance().getPool().execute(new Runnable() {
			
			@Override
			public void run() {
					LogUtil.log(TAG, Thread.currentThread().getName()+"正在执行。。。");
					HttpClient httpClient = new DefaultHttpClient(); 
					HttpGet getMethod = new HttpGet(imageUrl);  
					try {
						
						// There is no status check here; whatever body comes back is saved and
						// then judged by whether it decodes.
						HttpResponse httpResponse = httpClient.execute(getMethod);
						InputStream in = httpResponse.getEntity().getContent(); 
						
						FileOutputStream fos = null;
						File file = null;
						if(in != null){
								synchronized (AsyncImageLoader3.class) {
									// flag 3 here maps to filename plus .png in the verify folder
									// and verifyCodeCatchMap, not to a room folder.
									if(flag == 0){
										if(!IOManager.isCreatedPhotoFolder()){
											IOManager.CreatedPhotoFolder();
										}
										file = new File(IOManager.getPhotoFolder(),"icon"+filename+".png");
									}else if(flag ==1){
										if(!IOManager.isCreatedFaceFolder()){
											IOManager.CreatedFaceFolder();
										}
										file = new File(IOManager.getFaceFolder(),filename+".gif");
									}else if(flag ==2){
										if(!IOManager.isCreatedGiftFolder()){
											IOManager.CreatedGiftFolder();
										}
										file = new File(IOManager.getGiftFolder(),filename+".png");
									}else if(flag==3){
										if(!IOManager.isCreatedVerifyFolder()){
											IOManager.CreatedVerifyFolder();
										}
										file = new File(IOManager.getVerifyFolder(),filename+".png");
									}
								}
							
							fos = new FileOutputStream(file);
							try {
								byte[] buffer = new byte[1024];
								int length = 0;
								while ((length = in.read(buffer)) != -1) {
									fos.write(buffer, 0, length);
								}
							} finally {
								// Both streams close once the copy ends or throws, before the path
								// is cached.
								fos.close();
								in.close();
							}
						}
						fos.flush();
						switch (flag) {
						case 0:
							Constant.photoCatchMap.put(filename, file.getAbsolutePath());
							break;
						case 1:
							Constant.faceCatchMap.put(filename, file.getAbsolutePath());
							break;
						case 2:
							Constant.giftPathCatchMap.put(filename, file.getAbsolutePath());
							break;
						case 3:
							Constant.verifyCodeCatchMap.put(filename, file.getAbsolutePath());
							break;
						}
						String path=file.getAbsolutePath();
						final Drawable d = Drawable.createFromPath(path);
						// A null Drawable undoes the cache entry written just above and deletes
						// the file, so a later lookup by filename does not find an undecodable
						// image.
						if(d==null){
							switch (flag) {
							case 0:
								Constant.photoCatchMap.remove(filename);
								break;
							case 1:
								Constant.faceCatchMap.remove(filename);
								break;
							case 2:
								Constant.giftPathCatchMap.remove(filename);
								break;
							case 3:
								Constant.verifyCodeCatchMap.remove(filename);
								break;
							}
							if(file.exists()){
								file.delete();
							}
						}else{
							// flag 3 keeps its intrinsic width at 40 pixels high; other flags
							// become 40 by 40, so a 120 by 30 image is drawn as 40 by 40.
							if(flag==3){
								LogUtil.log(TAG, path);
								d.setBounds(0, 0, d.getIntrinsicWidth(), 40);
							}else{
								LogUtil.log(TAG, flag + " ," + path);
								d.setBounds(0, 0, 40, 40);
							}
							
							
							// EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the image
							// span. ss is changed on the handler's thread, right before the
							// callback runs.
							handler.post(new Runnable() { 
								@Override
								public void run() {
									LogUtil.log(TAG, "AsyncImageLoader3: " +
											"ss.length: " + ss.length() +"###ss.toString: " + ss.toString() +"###startIndex: " + startIndex);
									ss.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE), 
											startIndex, endIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									Constant.urlList.remove(imageUrl);
									imageCallback.imageLoaded();
								}
							});
						}
						
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						httpClient.getConnectionManager().shutdown();
					}			
			}
		});
		
		
	}
	public interface ImageCallback3 {
		public void imageLoaded();
	}
}
