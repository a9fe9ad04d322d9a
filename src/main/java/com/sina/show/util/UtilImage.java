/*
 * Static helpers that draw new ARGB_8888 bitmaps from a source image, and that build intents for
 * taking or picking a photo. The two rounding helpers first draw a shape and then draw the source
 * with SRC_IN, so only pixels inside the shape survive and the rest stay transparent. The source
 * bitmap is only read; each helper returns a new bitmap.
 */
package com.sina.show.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;

import com.sina.show.ktv.R;
import com.sina.show.utils.IOManager;

import java.io.File;

/**
 * 图片处理：圆角、圆形、加锁图标，拍照与选图裁剪
 */
public class UtilImage {

	/** 拍照的requestCode */
	public static final int REQUEST_CAMERA = 3;
	/** 裁剪后头像的边长 */
	private static final int CLIP_SIZE = 80;

	/**
	 * 圆角图片；radius小于0时取短边的1/8
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float radius) {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if (radius < 0) {
			// For example, a 160x120 bitmap gets a radius of 15.
			radius = Math.min(w, h) / 8f;
		}
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, w, h);
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		// SRC_IN keeps the source only where the shape was already drawn, so the shape must be
		// drawn before the bitmap.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 取中间的正方形裁成圆形
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// For a 200x100 bitmap, size is 100 and the square starts at left 50, top 0.
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}

	/**
	 * 加锁房间的图片：右下角画上锁的图标
	 */
	public static Bitmap generatorContactCountIcon(Context context, Bitmap icon) {
		// A mutable copy is needed because a Canvas cannot draw onto an immutable bitmap; icon
		// must not be null.
		Bitmap output = icon.copy(Bitmap.Config.ARGB_8888, true);
		Bitmap lock = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_lock);
		if (lock != null) {
			// The lock sits flush with the bottom-right corner; if the lock is larger than the
			// icon, the offsets go negative and the lock is clipped.
			new Canvas(output).drawBitmap(lock, output.getWidth() - lock.getWidth(),
					output.getHeight() - lock.getHeight(), null);
		}
		return output;
	}

	public static Bitmap generatorContactCountIcon(Context context, int resId) {
		return generatorContactCountIcon(context, BitmapFactory.decodeResource(context.getResources(), resId));
	}

	/**
	 * 拍照，照片存到path，结果以REQUEST_CAMERA返回
	 */
	public static void callCamera(Activity activity, String path) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes its photo to this file, so path must point to a writable location.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	/**
	 * 从相册选图并裁剪为头像，结果写入头像目录的temp.png；目录建不成时为null
	 */
	public static Intent getImageClipIntent(Context context) {
		if (!IOManager.CreatedPhotoFolder()) {
			return null;
		}
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		// Together these extras ask for a 1:1 crop scaled to CLIP_SIZE by CLIP_SIZE pixels and
		// saved as PNG.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CLIP_SIZE);
		intent.putExtra("outputY", CLIP_SIZE);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.name());
		// The folder string is joined directly with the file name, so it must already end with a
		// separator.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(IOManager.getPhotoFolder() + "temp.png")));
		return intent;
	}
}
