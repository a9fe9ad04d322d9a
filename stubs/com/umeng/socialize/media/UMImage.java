// Stands in for the umeng social SDK's shared image: toByte() gives the bitmap as PNG bytes.
package com.umeng.socialize.media;

import java.io.ByteArrayOutputStream;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage implements UMediaObject {
	private final Bitmap mBitmap;

	public UMImage(Context context, Bitmap bitmap) {
		mBitmap = bitmap;
	}

	@Override
	public byte[] toByte() {
		if (mBitmap == null || mBitmap.isRecycled()) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
