/*
 * Per-instance downloader that also carries an isLock value through to the callback unchanged.
 * Each call captures filename and flag in final locals, starts a thread that holds the instance
 * lock for the whole transfer, saves the body into the folder chosen by flag, caches the path,
 * decodes a Drawable and posts it with iv and isLock to the handler's thread.
 */
package com.sina.show.ktv.activity;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import com.sina.show.utils.Constant;
import com.sina.show.utils.IOManager;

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

public class AsyncImageLoader4{
	int flag;
	File file = null; 
	/**
	 * Posts to the Looper of the thread that built this instance.
	 */
	Handler handler = new Handler();
	Object lock = new Object();

	public void loadDrawable(final String imageUrl, String filename,final ImageCallback4 imageCallback, int flag, final ImageView iv, final int isLock) {
		// Final copies of the parameters for the thread to read; the thread uses these, while the
		// field flag only records the latest call.
		final String filename2 = filename;
		final int flag2 = flag;
		this.flag = flag;
		
		new Thread() {
			@Override
			public void run() {
				final Drawable drawable;
				// One instance handles its downloads one at a time, and the lock keeps the shared
				// file field from being overwritten by another call on this instance mid-download.
				synchronized (lock) {
					
					HttpClient httpClient = new DefaultHttpClient(); 
					HttpGet getMethod = new HttpGet(imageUrl);  
					try {
						
						HttpResponse httpResponse = httpClient.execute(getMethod);
						// A non-200 reply ends the thread with no file and no callback; the
						// finally still shuts down the connection manager.
						if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
							return;
						}
						InputStream in = httpResponse.getEntity().getContent(); 
						
						FileOutputStream fos = null;
						
						if(in != null){
						// Uses the flag captured for this call, not the instance field.
						if(flag2 == 0){
									if(!IOManager.isCreatedPhotoFolder()){
										IOManager.CreatedPhotoFolder();
									}
									// With filename2 5 this is icon5.png in the photo folder;
									// flags 1, 2 and 3 give 5.gif, 5.png and 5.jpg in the face,
									// gift and room folders.
									file = new File(IOManager.getPhotoFolder(),"icon"+filename2+".png");
								}else if(flag2 ==1){
									if(!IOManager.isCreatedFaceFolder()){
										IOManager.CreatedFaceFolder();
									}
									file = new File(IOManager.getFaceFolder(),filename2+".gif");
								}else if(flag2 ==2){
									if(!IOManager.isCreatedGiftFolder()){
										IOManager.CreatedGiftFolder();
									}
									file = new File(IOManager.getGiftFolder(),filename2+".png");
								}else if(flag2 ==3){
									if(!IOManager.isCreatedRoomFolder()){
										IOManager.CreatedRoomFolder();
									}
									file = new File(IOManager.getRoomFolder(),filename2+".jpg");
								}
							
							fos = new FileOutputStream(file);
							try {
							byte[] buffer = new byte[1024];
							int length = 0;
							while ((length = in.read(buffer)) != -1) {
								fos.write(buffer, 0, length);
							}
							} finally {
								// Closes output and input as soon as the copy ends or throws,
								// before the path is cached and decoded.
								fos.close();
								in.close();
							}
						}
						fos.flush();
						switch (flag2) {
						case 0:
							Constant.photoCatchMap.put(filename2, file.getAbsolutePath());
							break;
						case 1:
							Constant.faceCatchMap.put(filename2, file.getAbsolutePath());
							break;
						case 2:
							Constant.giftPathCatchMap.put(filename2, file.getAbsolutePath());
							break;
						case 3:
							Constant.roomPicCatchMap.put(filename2, file.getAbsolutePath());
							break;
						}
						drawable=Drawable.createFromPath(file.getAbsolutePath());
						handler.post(new Runnable() {
							@Override
							public void run() {
								imageCallback.imageLoaded(drawable,iv,isLock);
							}
						});
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						httpClient.getConnectionManager().shutdown();
					}			
				}
			}
		}.start();
	}
	public interface ImageCallback4 {
		public void imageLoaded(Drawable drawable,ImageView iv,int isLock);
	}
}
