/*
 * Downloads images on the ThreadUtil pool and hands each Drawable, its ImageView, an isLock value
 * and the source URL to the callback on the handler's thread. index chooses the target folder and
 * cache map; the instance lock covers only folder creation and the file choice, so several
 * transfers for one instance can run at once. Before posting, the URL is removed from
 * Constant.urlList on the worker thread.
 */
package com.sina.show.ktv.activity;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import com.sina.show.utils.Constant;
import com.sina.show.utils.IOManager;
import com.sina.show.utils.LogUtil;
import com.sina.show.utils.ThreadUtil;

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

public class AsyncImageLoader5{
	private static final String TAG = AsyncImageLoader5.class.getSimpleName();
	/**
	 * Callbacks run on the Looper of the thread that constructed this loader.
	 */
	Handler handler = new Handler();
	Object lock = new Object();

	public void loadDrawable(final String imageUrl, final String filename,
			final ImageCallback5 imageCallback, final int index, final ImageView iv,final int isLock) {
				ThreadUtil.getInstance().getPool().execute(new Runnable() {
					
					@Override
					public void run() {
						File file = null;
						FileOutputStream fos = null;
						InputStream in = null;
						int i = index;
						LogUtil.log(TAG, Thread.currentThread().getName()+"正在执行。。。");
						HttpClient httpClient = new DefaultHttpClient(); 
						HttpGet getMethod = new HttpGet(imageUrl);  
						try {
							
							HttpResponse httpResponse = httpClient.execute(getMethod);
							// A non-200 reply returns early: nothing is written or cached, the URL
							// stays in Constant.urlList, and the finally still releases streams
							// and connections.
							if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
								return;
							}
							in = httpResponse.getEntity().getContent(); 
							
							
							if(in != null){
									synchronized (lock) {
										// index 0 writes icon plus filename plus .png to the photo
										// folder, 1 a .gif to the face folder, 2 a .png to the
										// gift folder, 3 a .jpg to the room folder; index 2 with
										// filename 9 gives 9.png.
										if(i == 0){
											if(!IOManager.isCreatedPhotoFolder()){
												IOManager.CreatedPhotoFolder();
											}
											file = new File(IOManager.getPhotoFolder(),"icon"+filename+".png");
										}else if(i ==1){
											if(!IOManager.isCreatedFaceFolder()){
												IOManager.CreatedFaceFolder();
											}
											file = new File(IOManager.getFaceFolder(),filename+".gif");
										}else if(i ==2){
											if(!IOManager.isCreatedGiftFolder()){
												IOManager.CreatedGiftFolder();
											}
											file = new File(IOManager.getGiftFolder(),filename+".png");
										}else if(i ==3){
											if(!IOManager.isCreatedRoomFolder()){
												IOManager.CreatedRoomFolder();
											}
											file = new File(IOManager.getRoomFolder(),filename+".jpg");
										}
									}
								
								fos = new FileOutputStream(file);
								byte[] buffer = new byte[1024];
								int length = 0;
								while ((length = in.read(buffer)) != -1) {
									fos.write(buffer, 0, length);
								}
							}
							fos.flush();
							if(fos != null)
								fos.close(); 
								// Decoded before the cache is updated; the path is cached and the
								// callback posted even when createFromPath returns null, so
								// imageLoaded can receive a null drawable.
								final Drawable drawable= Drawable.createFromPath(file.getAbsolutePath());
								if(i == 0){
									Constant.photoCatchMap.put(filename, file.getAbsolutePath());
								}else if(i == 1){
									Constant.faceCatchMap.put(filename, file.getAbsolutePath());
								}else if(i == 2){
									Constant.giftPathCatchMap.put(filename, file.getAbsolutePath());
								}else if(i == 3){
									Constant.roomPicCatchMap.put(filename, file.getAbsolutePath());
								}
								// Removed here on the worker, so the URL has left the list before
								// imageLoaded runs on the handler's thread.
								Constant.urlList.remove(imageUrl);
								
								handler.post(new Runnable() {
									@Override
									public void run() {
										imageCallback.imageLoaded(drawable,iv,isLock,imageUrl);
									}
								});
								
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							// Closes whatever was opened, printing close failures, and shuts down
							// the client on every exit from the try.
							if (fos != null) {
								try {
									fos.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							if (in != null) {
								try {
									in.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							httpClient.getConnectionManager().shutdown();
						} 			
					}
				});

	}
	public interface ImageCallback5 {
		public void imageLoaded(Drawable drawable,ImageView iv,int isLock,String imageUrl);
	}
}
