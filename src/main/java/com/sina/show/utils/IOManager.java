/*
 * Lays out and maintains the app's storage tree: a "sina_show/" root on external storage when it
 * is mounted, otherwise under Constant.packagePath, with apk, photo, face, gift, room and verify
 * subfolders below it. Each folder getter rebuilds its path from getDefaultFolderPath on every
 * call, so the root can change if the storage state changes between calls. The Created*Folder and
 * isCreated*Folder pairs make or check a subfolder. The get*CachePath methods use them so a folder
 * exists before a file lookup. The delete methods remove single files or whole trees under one
 * class-wide lock, and two more helpers report free space and mount state.
 */
package com.sina.show.utils;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class IOManager {
	/**
	 * 初始化一个标签，在LogCat中可使用TAG查询对应该标签类的调用记录
	 */
	private static final String TAG = IOManager.class.getSimpleName();
	/**
	 * 当前项目根目录
	 */
	private static final String SHOW_DIRECTORY = "sina_show/";
	/**
	 *  下部目录
	 */
	private static final String APK_DIRECTORY = "apk/";
	
	/**
	 * Subfolder names end in "/" because callers append file names to the folder path directly.
	 */
	public static final String PHOTO_DIRECTORY = "photo/";
	
	public static final String FACE_DIRECTORY = "face/";
	public static final String GIFT_DIRECTORY = "gift/";
	public static final String ROOM_DIRECTORY = "room/";
	public static final String VERIFY_DIRECTORY = "verify/";
	
	public static Object lockWriteWaveObject = new Object();
	
	/**
	 * 创建APK文件夹
	 */
	public static boolean CreatedApkFolder() {
		// Returns true when the path already exists, even if it is a plain file rather than a
		// directory. mkdirs also creates a missing "sina_show/" root, so no separate root creation
		// is needed first.
		boolean result = true;
		String apkFolderPath = getApkFolder();
		File dir = new File(apkFolderPath);
		if (!dir.exists()) {
			LogUtil.log(TAG, "CreatedApkFolder()，文件夹不存在");
			if (dir.mkdirs()) {
				LogUtil.log(TAG, "CreatedApkFolder()，创建文件夹成功");
			} else {
				LogUtil.log(TAG, "CreatedApkFolder()，创建文件夹不成功");
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * Same pattern as CreatedApkFolder, applied to the face folder; the next four methods repeat
	 * it for the gift, photo, room and verify folders.
	 */
	public static boolean CreatedFaceFolder() {
		boolean result = true;
		String faceFolderPath = getFaceFolder();
		File dir = new File(faceFolderPath);
		if (!dir.exists()) {
			LogUtil.log(TAG, "CreatedFaceFolder()，文件夹不存在");
			if (dir.mkdirs()) {
				LogUtil.log(TAG, "CreatedFaceFolder()，创建文件夹成功");
			} else {
				LogUtil.log(TAG, "CreatedFaceFolder()，创建文件夹不成功");
				result = false;
			}
		}
		return result;
	}
	
	public static boolean CreatedGiftFolder() {
		boolean result = true;
		String giftFolderPath = getGiftFolder();
		File dir = new File(giftFolderPath);
		if (!dir.exists()) {
			LogUtil.log(TAG, "CreatedGiftFolder()，文件夹不存在");
			if (dir.mkdirs()) {
				LogUtil.log(TAG, "CreatedGiftFolder()，创建文件夹成功");
			} else {
				LogUtil.log(TAG, "CreatedGiftFolder()，创建文件夹不成功");
				result = false;
			}
		}
		return result;
	}
	
	public static boolean CreatedPhotoFolder() {
		boolean result = true;
		String photoFolderPath = getPhotoFolder();
		File dir = new File(photoFolderPath);
		if (!dir.exists()) {
			LogUtil.log(TAG, "CreatedPhotoFolder()，文件夹不存在");
			if (dir.mkdirs()) {
				LogUtil.log(TAG, "CreatedPhotoFolder()，创建文件夹成功");
			} else {
				LogUtil.log(TAG, "CreatedPhotoFolder()，创建文件夹不成功");
				result = false;
			}
		}
		return result;
	}
	
	public static boolean CreatedRoomFolder() {
		boolean result = true;
		String RoomFolderPath = getRoomFolder();
		File dir = new File(RoomFolderPath);
		if (!dir.exists()) {
			LogUtil.log(TAG, "CreatedRoomFolder()，文件夹不存在");
			if (dir.mkdirs()) {
				LogUtil.log(TAG, "CreatedRoomFolder()，创建文件夹成功");
			} else {
				LogUtil.log(TAG, "CreatedRoomFolder()，创建文件夹不成功");
				result = false;
			}
		}
		return result;
	}
	
	public static boolean CreatedVerifyFolder() {
		boolean result = true;
		String VerifyFolderPath = getVerifyFolder();
		File dir = new File(VerifyFolderPath);
		if (!dir.exists()) {
			LogUtil.log(TAG, "CreatedVerifyFolder()，文件夹不存在");
			if (dir.mkdirs()) {
				LogUtil.log(TAG, "CreatedVerifyFolder()，创建文件夹成功");
			} else {
				LogUtil.log(TAG, "CreatedVerifyFolder()，创建文件夹不成功");
				result = false;
			}
		}
		return result;
	}
	

	/**
	 * 新建专用文件夹
	 */
	public static boolean createDefaultPrmFolder(){
		/** 创建顶层文件夹. 格式：SD卡/项目名称/ */
		boolean result = false;
		// True when the root already exists or mkdirs creates it along with any missing parents;
		// false only when creation fails.
		String defaultPath = getDefaultFolderPath();
		File dir = new File(defaultPath);
		if (dir.exists()) {
			result = true;
		} else if (dir.mkdirs()) {
			result = true;
		}
		return result;
	}
	
	/**
	 * 创建空文件
	 */
	public static boolean createEmptyFile(String filePath){
		boolean result = false;
		// A null or empty path is logged and gives false without touching the file system.
		if (StringUtil.isEmpty(filePath)) {
			LogUtil.log(TAG,"IOManager.createEmptyFile, filePath == null");
		} else {
			File file = new File(filePath);
			if (!file.exists()) {
				try {
					// The boolean returned by createNewFile is ignored, so any call that ends
					// without an IOException counts as success. A missing parent directory makes
					// createNewFile throw, and that yields false.
					file.createNewFile();
					result = true;
				} catch (IOException e) {
					LogUtil.log(TAG,"IOManager.createEmptyFile， exception=" + e.getMessage());
					e.printStackTrace();
				}
			} else {
				result = true;
			}
		}
		return result;
	}
	
	
	/**
	 * 删除APK文件夹
	 */
	public static boolean deleteApkFile(){
		return deleteDirectory(getApkFolder());
	}
	
	/**
	 * 删除app目录下所有文件
	 */
	public synchronized static boolean deleteDefaultDirectory(){
		return deleteDirectory(getDefaultFolderPath());
	}
	
	/**
	 * 删除目录下的文件
	 */
	public synchronized static boolean deleteDirectory(String directory){
		// Only a thrown exception turns the result false. A delete() that returns false, or an
		// empty path, still gives true.
		boolean flag = true;
		if (StringUtil.isEmpty(directory)) {
			LogUtil.log(TAG, "IOManager.deleteDirectory(): filePath == null");
		} else {
			try {
				File file = new File(directory);
				// delete() succeeds at once for a plain file or an empty directory. Otherwise the
				// children are removed, but the directory named here stays, because this directory
				// is not deleted again after its children are removed.
				if (!file.delete()) {
					if (file.isDirectory()) {
						File[] files = file.listFiles();
						if (null != files) {
							for (int i = 0; i < files.length; ++i) {
								if (files[i].isFile()) {
									files[i].delete();
								} else {
									// The recursive call re-enters the same class monitor, which
									// Java allows because monitors are reentrant.
									deleteDirectory(files[i].getPath());
								}
							}
						}
					}
				}
			} catch (Exception ex) {
				LogUtil.log(TAG, "IOManager.deleteDirectory():" + ex.getMessage());
				ex.printStackTrace();
				flag = false;
			}
		}
		return flag;
	}
	
	/**
	 * 根据完整路径删除文件
	 * @return boolean
	 */
	public synchronized static boolean deleteFile(String filePath){
		boolean flag = false;
		if(!StringUtil.isEmpty(filePath)){
			// Returns File.delete's result, so a missing file, a non-empty directory or an empty
			// path all give false.
			flag = new File(filePath).delete();
		}
		return flag;
	}
	
	public static boolean deleteGiftFile(String filename){
		// The folder path already ends in "/", e.g. a name "a.png" becomes
		// ".../sina_show/gift/a.png".
		return deleteFile(getGiftFolder() + filename);
	}
	public static boolean deletePhotoFile(String filename){
		return deleteFile(getPhotoFolder() + filename);
	}
	public static boolean deleteRoomFile(String filename){
		return deleteFile(getRoomFolder() + filename);
	}
	public static boolean deleteVerifyFile(String filename){
		return deleteFile(getVerifyFolder() + filename);
	}
	public static boolean deletefaceFile(String filename){
		return deleteFile(getFaceFolder() + filename);
	}
	
	public static String getApkFolder(){
		return getDefaultFolderPath() + APK_DIRECTORY;
	}
	
	/**
	 * 获取sd卡上可用空间
	 */
	public static long getAvailableSize(){
		// 取得sdcard文件路径
		File path = Environment.getExternalStorageDirectory();
		// The root of external storage is queried even when getDefaultFolderPath has fallen back
		// to internal storage.
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getBlockCount();
		availableBlocks = stat.getAvailableBlocks();
		// Multiplied as longs, so a large card cannot overflow int, e.g. 4096-byte blocks ×
		// 1,000,000 free blocks = 4,096,000,000 bytes.
		return availableBlocks * blockSize;
	}
	
	/**
	 * 获取专用的文件夹路径.格式：默认存储器/项目名称/
	 * @return 专用的文件夹路径
	 */
	public static String getDefaultFolderPath(){
		String defaultPath = "";
		String sdPath = Environment.getExternalStorageState();
		// Only the "mounted" state counts; read-only or absent media use the internal path. Both
		// branches end in "/", so the subfolder constants append cleanly.
		if (sdPath.equals(Environment.MEDIA_MOUNTED)) {
			defaultPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
			defaultPath += SHOW_DIRECTORY;
		} else {
			Log.i("IOManager.getDefaultFolderPath", "sd卡没有读写能力1， 使用内部安装文件路径");
			defaultPath = Constant.packagePath + File.separator + SHOW_DIRECTORY;
		}
		return defaultPath;
	}
	
	/**
	 * 获取专用的文件夹路径
	 * @param isCreated 是否创建文件夹
	 * @return 专用的文件夹路径
	 */
	public static String getDefaultFolderPath(boolean isCreated){
		if (isCreated){
			createDefaultPrmFolder();
		}
		return getDefaultFolderPath();
	}
	
	/**
	 * Makes sure the face folder exists, then returns the file's absolute path only if the file is
	 * already there. An empty string means there is no cached copy, and the caller is expected to
	 * fetch and store it. The gift, photo, room and verify variants below work the same way.
	 */
	public static String getFaceCachePath(String fileName){
		String filePath = "";
		if(!isCreatedFaceFolder()){
			CreatedFaceFolder();
		}
		File cacheFile = new File(getFaceFolder() + fileName);
		if(cacheFile.exists()){
			filePath = cacheFile.getAbsolutePath();
		}
		return filePath;
	}
	
	public static String getFaceFolder(){
		return getDefaultFolderPath() + FACE_DIRECTORY;
	}
	
	public static String getGiftCachePath(String fileName){
		String filePath = "";
		if(!isCreatedGiftFolder()){
			CreatedGiftFolder();
		}
		File cacheFile = new File(getGiftFolder() + fileName);
		if(cacheFile.exists()){
			filePath = cacheFile.getAbsolutePath();
		}
		return filePath;
	}
	
	public static String getGiftFolder(){
		return getDefaultFolderPath() + GIFT_DIRECTORY;
	}
	
	/**
	 * 获取记录文件路径
	 */
	private static String getLogFilePath(String fileName){
		// Builds the root path plus the file name. The 64 is only the starting capacity, and
		// longer paths grow the buffer.
		StringBuffer buffer = new StringBuffer(64);
		buffer.append(getDefaultFolderPath());
		buffer.append(fileName);
		return buffer.toString();
	}
	
	public static String getPhotoCachePath(String fileName){
		String filePath = "";
		if(!isCreatedPhotoFolder()){
			CreatedPhotoFolder();
		}
		File cacheFile = new File(getPhotoFolder() + fileName);
		if(cacheFile.exists()){
			filePath = cacheFile.getAbsolutePath();
		}
		return filePath;
	}
	
	public static String getPhotoFolder(){
		return getDefaultFolderPath() + PHOTO_DIRECTORY;
	}
	
	public static String getRoomCachePath(String fileName){
		String filePath = "";
		if(!isCreatedRoomFolder()){
			CreatedRoomFolder();
		}
		File cacheFile = new File(getRoomFolder() + fileName);
		if(cacheFile.exists()){
			filePath = cacheFile.getAbsolutePath();
		}
		return filePath;
	}
	
	public static String getRoomFolder(){
		return getDefaultFolderPath() + ROOM_DIRECTORY;
	}
	
	public static String getVerifyCachePath(String fileName){
		String filePath = "";
		if(!isCreatedVerifyFolder()){
			CreatedVerifyFolder();
		}
		File cacheFile = new File(getVerifyFolder() + fileName);
		if(cacheFile.exists()){
			filePath = cacheFile.getAbsolutePath();
		}
		return filePath;
	}
	
	public static String getVerifyFolder(){
		return getDefaultFolderPath() + VERIFY_DIRECTORY;
	}
	
	/**
	 * 根据文件路径创建文件目录
	 */
	public static boolean isCreateDirectoryByFullPath(String filepath) {
		// Returns true for an existing path of any kind, or when mkdirs creates the path and its
		// parents.
		boolean flag = false;
		File file = new File(filepath);
		if(file.exists()){
			flag = true;
		}else{
			if(file.mkdirs()){
				flag = true;
			}
		}
		return flag;
	}
	
	/**
	 * 判断APK文件夹是否存在
	 * @return boolean 是否创建
	 */
	public static boolean isCreatedApkFolder(){
		// The try guards path building and the exists check; any exception is logged and gives
		// false. The other isCreated*Folder methods follow the same pattern for their folders.
		boolean flag = false;
		try{
			String defaultPath = getApkFolder();
			File file = new File(defaultPath);
			if (file.exists()) {
				flag = true;
			}
		}catch(Exception ex){
			LogUtil.log(TAG, "IOManager.IsCreatedApkFolder():" + ex.getMessage());
			ex.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * 判断默认文件夹是否存在
	 * @return boolean 是否创建文件夹
	 */
	public static boolean isCreatedDefualtFolder(){
		boolean flag = false;
		try{
			String defaultPath = getDefaultFolderPath();
			File file = new File(defaultPath);
			if (file.exists()) {
				flag = true;
			}
		}catch(Exception ex){
			LogUtil.log(TAG, "IOManager.IsCreatePrmVoiceFolder():" + ex.getMessage());
			ex.printStackTrace();
		}
		return flag;
	}
	
	public static boolean isCreatedFaceFolder(){
		boolean flag = false;
		try{
			String defaultPath = getFaceFolder();
			File file = new File(defaultPath);
			if (file.exists()) {
				flag = true;
			}
		}catch(Exception ex){
			LogUtil.log(TAG, "IOManager.IsCreatedFaceFolder():" + ex.getMessage());
			ex.printStackTrace();
		}
		return flag;
	}
	
	public static boolean isCreatedGiftFolder(){
		boolean flag = false;
		try{
			String defaultPath = getGiftFolder();
			File file = new File(defaultPath);
			if (file.exists()) {
				flag = true;
			}
		}catch(Exception ex){
			LogUtil.log(TAG, "IOManager.IsCreatedGiftFolder():" + ex.getMessage());
			ex.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * 判断照片文件夹是否存在
	 * @return  boolean 是否创建
	 */
	public static boolean isCreatedPhotoFolder(){
		boolean flag = false;
		try{
			String defaultPath = getPhotoFolder();
			File file = new File(defaultPath);
			if (file.exists()) {
				flag = true;
			}
		}catch(Exception ex){
			LogUtil.log(TAG, "IOManager.IsCreatedPrmPhotoFolder():" + ex.getMessage());
			ex.printStackTrace();
		}
		return flag;
	}
	
	public static boolean isCreatedRoomFolder(){
		boolean flag = false;
		try{
			String roomPath = getRoomFolder();
			File file = new File(roomPath);
			if (file.exists()) {
				flag = true;
			}
		}catch(Exception ex){
			LogUtil.log(TAG, "IOManager.IsCreatedRoomFolder():" + ex.getMessage());
			ex.printStackTrace();
		}
		return flag;
	}
	
	public static boolean isCreatedVerifyFolder(){
		boolean flag = false;
		try{
			String defaultPath = getVerifyFolder();
			File file = new File(defaultPath);
			if (file.exists()) {
				flag = true;
			}
		}catch(Exception ex){
			LogUtil.log(TAG, "IOManager.IsCreatedVerifyFolder():" + ex.getMessage());
			ex.printStackTrace();
		}
		return flag;
	}
	
	public static boolean isExistsFile(String filePath){
		File file = new File(filePath);
		return file.exists(); 
	}
	
	/**
	 * 判断SD卡是否读写
	 * @return boolean 是否读写
	 */
	public static boolean isSDCardWritable() {
		// Same literal as Environment.MEDIA_MOUNTED, so this gives the same answer as the check in
		// getDefaultFolderPath.
		final String EXTERNAL_SDCARD_STATUS_MOUNTED = "mounted";
		boolean flag = false;
		String sdcardStatus = Environment.getExternalStorageState();
		if (EXTERNAL_SDCARD_STATUS_MOUNTED.equals(sdcardStatus)) {
			flag = true;
		}

		return flag;
	}
	

	
}
