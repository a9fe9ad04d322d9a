/*
 * Per-instance image downloader: each call starts a thread that fetches the URL, saves the body
 * into a folder chosen by flag, caches the saved path in a Constant map keyed by filename, decodes
 * it into a Drawable and hands that with the ImageView to the callback on the handler's thread.
 * Threads from one instance take turns on lock, which also guards the shared file field; separate
 * instances have separate locks and do not block each other.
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

/**
 * flag and file live on the instance; the worker thread reads the flag passed to its own call and
 * file from the instance.
 */
public class AsyncImageLoader2 {
	int flag;
	File file = null; 
	/**
	 * Created with the instance, so callbacks run on the Looper of the thread that constructed
	 * this loader.
	 */
	Handler handler = new Handler();
	Object lock = new Object();

	public void loadDrawable(final String imageUrl,final String filename,final ImageCallback2 imageCallback, final int flag, final ImageView iv) {
		// The field keeps the latest flag; the worker reads the argument of its own call.
		this.flag = flag;
		
		new Thread() {
			@Override
			public void run() {
				final Drawable drawable;
				synchronized (lock) {
					
					HttpClient httpClient = new DefaultHttpClient(); 
					HttpGet getMethod = new HttpGet(imageUrl);  
					InputStream in = null;
					FileOutputStream fos = null;
					try {
						
						HttpResponse httpResponse = httpClient.execute(getMethod);
						// Returning inside the try still runs the finally below, which shuts down
						// the connection manager; no callback is posted.
						if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
							return;
						}
						in = httpResponse.getEntity().getContent(); 
						
						if(in != null){
							// flag 0 gives icon plus filename plus .png in the photo folder, 1 a
							// .gif in the face folder, 2 a .png in the gift folder, 3 a .jpg in
							// the room folder; filename 7 with flag 3 becomes 7.jpg.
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
							}else if(flag ==3){
								if(!IOManager.isCreatedRoomFolder()){
									IOManager.CreatedRoomFolder();
								}
								file = new File(IOManager.getRoomFolder(),filename+".jpg");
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
							Constant.roomPicCatchMap.put(filename, file.getAbsolutePath());
							break;
						}
						// Decoded from the saved file after the path is cached;
						// Drawable.createFromPath returns null for data it cannot decode, and that
						// null is what imageLoaded receives.
						drawable=Drawable.createFromPath(file.getAbsolutePath());
						handler.post(new Runnable() {
							@Override
							public void run() {
								imageCallback.imageLoaded(drawable,iv);
							}
						});
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						// Runs on every exit from the try, including the early return and caught
						// exceptions, so streams are closed and the client's connections released.
						if (fos != null) {
							try {
								fos.close();
							} catch (IOException e) {
							}
						}
						if (in != null) {
							try {
								in.close();
							} catch (IOException e) {
							}
						}
						httpClient.getConnectionManager().shutdown();
					}			
				}
			}
		}.start();
	}
	public interface ImageCallback2 {
		public void imageLoaded(Drawable drawable,ImageView iv);
	}
}
