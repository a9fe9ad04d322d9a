package com.sina.show.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A dir IOManager has no folder for ("hotuser/") is read from that dir under the default folder. */
	@Test
	public void readsCachedPictureOfAnotherDir() throws Exception {
		Constant.packagePath = tmp.getRoot().getPath();
		File dir = new File(IOManager.getDefaultFolderPath() + "hotuser/");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, "u1.png"));
		Bitmap.createBitmap(3, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		Bitmap bmp = ImageUtil.getBitmap("u1.png", "hotuser/");
		assertNotNull(bmp);
		assertEquals(5, bmp.getHeight());
	}
}
