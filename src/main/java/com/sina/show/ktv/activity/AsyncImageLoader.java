/*
 * Downloads one image over HTTP on a new thread, writes it into a folder chosen by flag, records
 * its absolute path in a Constant cache map keyed by filename, and posts that path to the callback
 * through the handler. The whole download runs inside a lock on the class, so concurrent calls
 * wait and finish one at a time.
 */
package com.sina.show.ktv.activity;

import android.os.Handler;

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

public class AsyncImageLoader {
	
	/**
	 * Built when the class is initialized, so it posts to the Looper of whichever thread first
	 * loads this class, and imageLoaded runs on that thread.
	 */
	static Handler handler = new Handler();
	
	public static void loadDrawable(final String imageUrl,final String filename,final ImageCallback imageCallback, final int flag) {
		new Thread() {
			@Override
			public void run() {
				final String path;
				synchronized (AsyncImageLoader.class) {
				File file = null;
					HttpClient httpClient = new DefaultHttpClient(); 
					HttpGet getMethod = new HttpGet(imageUrl);  
					try {
						
						HttpResponse httpResponse = httpClient.execute(getMethod);
						InputStream in = httpResponse.getEntity().getContent(); 
						
						FileOutputStream fos = null;
						
						try {
						// A non-200 reply throws here, and the outer catch prints it, so no file
						// is cached and the callback is not called.
						if(httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK){
							throw new IOException("Unexpected status: " + httpResponse.getStatusLine());
						}
						if(in != null){
							// For flag 0 and filename 42 the file is icon42.png in the photo
							// folder; flag 1 gives 42.gif in the face folder and flag 2 gives
							// 42.png in the gift folder.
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
							}
							
							fos = new FileOutputStream(file);
							byte[] buffer = new byte[1024];
							int length = 0;
							while ((length = in.read(buffer)) != -1) {
								fos.write(buffer, 0, length);
							}
						}
						fos.flush();
						} finally {
							try {
								if(fos != null)
									fos.close();
							} finally {
								if(in != null)
									in.close();
							}
						}
						// The cache entry is written only after both streams have been closed, so
						// a path in the map points at a finished file.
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
						}
						path=file.getAbsolutePath();
						handler.post(new Runnable() {
							@Override
							public void run() {
								imageCallback.imageLoaded(path);
							}
						});
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}			
				}
			}
		}.start();
	}
	
	public interface ImageCallback {
		public void imageLoaded(String path);
	}
	
	
}
