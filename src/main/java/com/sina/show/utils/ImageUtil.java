/*
 * Loads bitmaps through three lookup levels: soft references in memory, the image paths that
 * Constant keeps for each folder, and the expected file on disk. A download path covers images
 * that are not yet local. The synchronous getBitmap(key, dir) tries the levels in that order and
 * copies each hit into the earlier levels. The asynchronous getBitmap(url, dir, callback) skips
 * URLs already in flight. Otherwise it hands off to loadDrawable, which writes the response into
 * the folder chosen by dir, decodes it and reports it on the main thread. A downloaded image is
 * cached under the last path segment of its URL, so that segment is the key that later finds it
 * from disk.
 */
package com.sina.show.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageUtil {

	private static final String TAG = ImageUtil.class.getSimpleName();
		
	/**
	 * Soft references let the VM reclaim bitmaps under memory pressure, so get() can return null.
	 * getBitmap drops such entries.
	 */
	private static Hashtable<String, SoftReference<Bitmap>> mBitmapCache = new Hashtable<String, SoftReference<Bitmap>>();
	
	/**
	 * URLs whose download is queued or running. Entries are added in loadDrawable and removed only
	 * in runnables posted to the main thread. While a URL is listed, a repeat request starts no
	 * download, and its callback is never called.
	 */
	private static ArrayList<String> mUrlCache = new ArrayList<String>();
	
	/**
	 * Bound to the main looper, so mUrlCache removals and imageLoaded callbacks run on the UI
	 * thread.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());
	
	
	/**
	 * ImageCallback
	 * @category 回调函数
	 *
	 */
	public interface ImageCallback {
		
		public void imageLoaded(Bitmap bitmap, String imageUrl);
	}
	
	/**
	 * The path is recorded only when both dir and filePath are non-empty and dir is one of the
	 * four known folders. Other dirs, such as "stage/", keep their bitmap in memory only. The
	 * bitmap is cached whenever it is non-null.
	 */
	private static void addCache(String dir, String key, String filePath, Bitmap bitmap) {
		if(!StringUtil.isEmpty(dir) && !StringUtil.isEmpty(filePath)) {
			if(dir.equals("photo/")) {
				Constant.photoCatchMap.put(key, filePath);
			} else if(dir.equals("face/")) {
				Constant.faceCatchMap.put(key, filePath);
			}else if(dir.equals("gift/")) {
				Constant.giftPathCatchMap.put(key, filePath);
			}else if(dir.equals("room/")) {
				Constant.roomPicCatchMap.put(key, filePath);
			}			
		}
		if(bitmap != null)
			mBitmapCache.put(key, new SoftReference<Bitmap>(bitmap));
	}
	
	/**
	 * getBitmap
	 *	@function	 通过url地址从磁盘获取图片
	 *  
	 * @param key
	 * @param dir
	 * @return Bitmap
	 * 
	 */
	public static Bitmap getBitmap(String key, String dir) {
		// Returns the first bitmap found in memory, then via the recorded path, then at the folder
		// file path. It returns null when every level fails, or when dir is empty and memory
		// misses.
		Bitmap bitmap = null;
		String filePath = null;
		
		if(!StringUtil.isEmpty(key)) {
			SoftReference<Bitmap> value = mBitmapCache.get(key);
			if(value != null) {
				bitmap = value.get();
				// A cleared reference is removed so the stale entry is not consulted again.
				if(bitmap == null) {
					mBitmapCache.remove(key);
				} else {
					LogUtil.log(TAG, "from softReference");
					return bitmap;
				}
			}
		}
		
		if(!StringUtil.isEmpty(dir))
			filePath = getFilePathFromCache(dir, key);
		
		if(!StringUtil.isEmpty(filePath)) {
			bitmap = BitmapFactory.decodeFile(filePath);
			if(bitmap == null) {
				Constant.roomPicCatchMap.remove(key);
			} else {
				LogUtil.log(TAG, "from fileCache");
				// Null dir and path update only the memory level, because the path is already
				// recorded in its map.
				addCache(null, key, null, bitmap);
				return bitmap;
			}
		}
		// Builds the path the file would have, creating the folder if needed. If no file exists
		// there, decodeFile returns null.
		if(!StringUtil.isEmpty(dir))
			filePath = getFilePathFromFile(dir, key);
		
		if(!StringUtil.isEmpty(filePath)) {
			bitmap = BitmapFactory.decodeFile(filePath);
			if(bitmap == null) {
				// An unreadable file is deleted so that a later download can replace it.
				new File(filePath).delete();
			} else {
				LogUtil.log(TAG, "from file");
				// Recording both path and bitmap lets the next lookup stop at an earlier level.
				addCache(dir, key, filePath, bitmap);
			}
		}
		
		return bitmap;
	}
	
	/**
	 * getBitmap
	 * @function     通过url地址从网络获取图片
	 *  
	 * @param imageUrl
	 * @param dir
	 * @param imageCallback
	 * @return boolean
	 * 
	 */
	public static boolean getBitmap(final String imageUrl, final String dir ,final ImageCallback imageCallback) {		
		// Returns true for any non-empty URL, including one already downloading, for which no new
		// load starts. It returns false only for an empty URL. The callback runs later, on the
		// main thread, and only after a successful decode.
		if(!StringUtil.isEmpty(imageUrl)) {
			System.out.println(imageUrl);
			if(!mUrlCache.contains(imageUrl)) {
				loadDrawable(imageUrl, dir, imageCallback);
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns null for any dir other than the four known folders, which sends getBitmap straight
	 * to the disk lookup.
	 */
	private static String getFilePathFromCache(String dir, String key) {
		String filePath = null;
		if(dir.equals("photo/")) {
			filePath = Constant.photoCatchMap.get(key);
		} else if(dir.equals("face/")) {
			filePath = Constant.faceCatchMap.get(key);
		}else if(dir.equals("gift/")) {
			filePath = Constant.giftPathCatchMap.get(key);
		}else if(dir.equals("room/")) {
			filePath = Constant.roomPicCatchMap.get(key);
		}
		return filePath;
	}

	/**
	 * The folder of a dir that IOManager has no folder for ("hotuser/", "stage/", "anchor/",
	 * "app/"): dir under the default folder, created if absent. Ends in "/".
	 */
	private static String getOtherFolder(String dir) {
		File folder = new File(IOManager.getDefaultFolderPath() + dir);
		folder.mkdirs();
		// getPath drops the trailing separator, so one is appended. For example, the default path
		// plus "stage/" comes back as ".../stage/". mkdirs failing because the folder exists is
		// ignored.
		return folder.getPath() + File.separator;
	}

	/**
	 * Creates the folder for dir if it is absent.
	 */
	private static String getFilePathFromFile(String dir, String key) {
		// The key is used directly as the file name, which matches the name loadDrawable saves
		// under. Unknown dirs fall back to getOtherFolder(dir) + key.
		String filePath = null;
		if(dir.equals("photo/")) {
			if(!IOManager.isCreatedPhotoFolder()) {
				IOManager.CreatedPhotoFolder();
			}
			filePath = IOManager.getPhotoCachePath(key);
		} else if(dir.equals("face/")) {
			if(!IOManager.isCreatedFaceFolder()) {
				IOManager.CreatedFaceFolder();
			}
			filePath = IOManager.getFaceCachePath(key);
		}else if(dir.equals("gift/")) {
			if(!IOManager.isCreatedGiftFolder()) {
				IOManager.CreatedGiftFolder();
			}
			filePath = IOManager.getGiftCachePath(key);
		}else if(dir.equals("room/")) {
			if(!IOManager.isCreatedRoomFolder()) {
				IOManager.CreatedRoomFolder();
			}
			filePath = IOManager.getRoomCachePath(key);
		} else {
			filePath = getOtherFolder(dir) + key;
		}
		return filePath;
	}
	
	private static void loadDrawable(final String imageUrl, final String dir, final ImageCallback imageCallback) {
		// Added before the task is queued, so a repeat request arriving before the task starts is
		// already skipped.
		mUrlCache.add(imageUrl);
		ThreadUtil.getInstance().getPool().execute(new Runnable() {
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();
				// The text after the last '/' becomes the file name, so "a/b/c.png" gives "c.png".
				// A URL with no '/' gives lastIndexOf -1 + 1 = 0, which keeps the whole string.
				String imageName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
				InputStream inStream = null;
				final String fileName = imageName;
				FileOutputStream outStream = null;
				File file = null;
				// Set only once a decoded bitmap is posted. The finally block uses it to clear the
				// URL on every other outcome.
				boolean loaded = false;
				
				LogUtil.log(TAG, Thread.currentThread().getName() + "正在执行。。。");
				
				try {
					HttpGet httpGet = new HttpGet(imageUrl);
					// The response body is saved whatever the HTTP status. The decode below
					// rejects bodies that are not images.
					inStream = httpClient.execute(httpGet).getEntity().getContent();
					if(inStream != null) {
						if(dir.equals("photo/")) {
							if(!IOManager.isCreatedPhotoFolder()) {
								IOManager.CreatedPhotoFolder();
							}
							file = new File(IOManager.getPhotoFolder(), imageName);
						} else if(dir.equals("face/")) {
							if(!IOManager.isCreatedFaceFolder()) {
								IOManager.CreatedFaceFolder();
							}
							file = new File(IOManager.getFaceFolder(), imageName);
						}else if(dir.equals("gift/")) {
							if(!IOManager.isCreatedGiftFolder()) {
								IOManager.CreatedGiftFolder();
							}
							file = new File(IOManager.getGiftFolder(), imageName);
						}else if(dir.equals("room/")) {
							if(!IOManager.isCreatedRoomFolder()) {
								IOManager.CreatedRoomFolder();
							}
							file = new File(IOManager.getRoomFolder(), imageName);
						} else {
							file = new File(getOtherFolder(dir), imageName);
						}
						outStream = new FileOutputStream(file);
						// Copies in 1024-byte chunks until read returns -1 at end of stream.
						byte[] buffer = new byte[1024];
						int len;
						while((len = inStream.read(buffer)) != -1) {
							outStream.write(buffer, 0, len);
						}						
					}
					outStream.flush();
					final String filePath = file.getAbsolutePath();
					// Decoding the saved file both validates the download and produces the bitmap
					// that is returned.
					final Bitmap bmp = BitmapFactory.decodeFile(filePath);
					if(bmp == null) {						
						// The undecodable file is removed. Returning here still runs finally,
						// which clears the URL from mUrlCache.
						file.delete();
						return ;
					}
					loaded = true;
					// The post keeps mUrlCache changes, cache writes and the callback on the main
					// thread. The cache key is fileName, not the full URL.
					handler.post(new Runnable() {
						public void run() {
							LogUtil.log(TAG, "from net");
							mUrlCache.remove(imageUrl);
							addCache(dir, fileName, filePath, bmp);
							imageCallback.imageLoaded(bmp, imageUrl);
						}
					});					
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// On any failure the URL is cleared, so a later request can retry the
					// download.
					if(!loaded) {
						handler.post(new Runnable() {
							public void run() {
								mUrlCache.remove(imageUrl);
							}
						});
					}
					// Failures to close are printed and not rethrown.
					try {
						if(outStream != null) outStream.close();
						if(inStream != null) inStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
 }
