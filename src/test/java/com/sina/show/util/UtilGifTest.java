package com.sina.show.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class UtilGifTest {

	/**
	 * 8x8, palette red/blue/green/white. Frame 1 (100 ms): red with a green diagonal. Frame 2
	 * (200 ms): a 4x4 blue block at (4,4) whose top-left pixel is the transparent index; both
	 * frames keep what they drew.
	 */
	private static final byte[] TWO_FRAMES = {
			71, 73, 70, 56, 57, 97, 8, 0, 8, 0, -15, 0, 0, -1, 0, 0,
			0, 0, -1, 0, -1, 0, -1, -1, -1, 33, -1, 11, 78, 69, 84, 83,
			67, 65, 80, 69, 50, 46, 48, 3, 1, 0, 0, 0, 33, -7, 4, 4,
			10, 0, 0, 0, 44, 0, 0, 0, 0, 8, 0, 8, 0, 0, 2, 12,
			20, -114, 103, -119, -53, -32, 88, 76, -77, 61, 85, 0, 0, 33, -7, 4,
			5, 20, 0, 3, 0, 44, 4, 0, 4, 0, 4, 0, 4, 0, 0, 2,
			4, 92, -114, -87, 5, 0, 59,
	};

	@Test
	public void readsFramesDelaysAndComposesThem() {
		UtilGif gif = new UtilGif();
		assertEquals(UtilGif.STATUS_OK, gif.read(new ByteArrayInputStream(TWO_FRAMES)));
		assertEquals(2, gif.getFrameCount());
		assertEquals(100, gif.getDelay(0));
		assertEquals(200, gif.getDelay(1));

		Bitmap first = gif.getFrame(0);
		assertEquals(8, first.getWidth());
		assertEquals(Color.GREEN, first.getPixel(3, 3));
		assertEquals(Color.RED, first.getPixel(4, 3));

		Bitmap second = gif.getFrame(1);
		assertEquals(Color.BLUE, second.getPixel(5, 5));
		// transparent pixel of frame 2 shows frame 1 below it
		assertEquals(Color.GREEN, second.getPixel(4, 4));
		assertEquals(Color.RED, second.getPixel(1, 0));
	}

	@Test
	public void rejectsDataThatIsNoGif() {
		UtilGif gif = new UtilGif();
		assertEquals(UtilGif.STATUS_FORMAT_ERROR, gif.read(new ByteArrayInputStream("PNG not a gif".getBytes())));
		assertEquals(0, gif.getFrameCount());
	}
}
