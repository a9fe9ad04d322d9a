/*
 * Decodes a GIF held fully in memory. read loads the stream into a byte array, and readContents
 * then walks its blocks with one cursor, pos, that every reader advances. A graphic control
 * extension sets delay, dispose and transIndex; the next image uses them and then resets them.
 * Each image is LZW-decoded into a single persistent canvas and copied into a full-size Bitmap, so
 * every frame already includes what earlier frames left after disposal. data and canvas are
 * released after each read, while frames stay until the next read.
 */
package com.sina.show.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * GIF解码：读出每一帧的图片(已按处置方式合成为整幅画面)和显示时长
 */
public class UtilGif {

	public static final int STATUS_OK = 0;
	public static final int STATUS_FORMAT_ERROR = 1;
	public static final int STATUS_OPEN_ERROR = 2;

	/** LZW编码表最多4096项 */
	private static final int MAX_CODES = 4096;

	public static class GifFrame {
		public Bitmap image;
		/** 显示时长(毫秒) */
		public int delay;

		public GifFrame(Bitmap image, int delay) {
			this.image = image;
			this.delay = delay;
		}
	}

	private ArrayList<GifFrame> frames = new ArrayList<GifFrame>();

	private byte[] data;
	private int pos;

	private int width;
	private int height;
	private int[] globalTable;

	/** 当前合成的画面 */
	private int[] canvas;
	/** 下一帧图像控制扩展中的值 */
	private int delay;
	private int dispose;
	/**
	 * -1 means no transparent index; decoded indexes run from 0 to 255, so -1 never matches one.
	 */
	private int transIndex = -1;

	/**
	 * 读取整个GIF，返回STATUS_OK或错误码；出错前读到的帧仍可取用
	 */
	public int read(InputStream is) {
		// Frames from an earlier read are dropped first, even when this read cannot open the
		// stream.
		frames.clear();
		if (is == null) {
			return STATUS_OPEN_ERROR;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = is.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			data = out.toByteArray();
			is.close();
		} catch (IOException e) {
			try {
				is.close();
			} catch (IOException ignored) {
			}
			return STATUS_OPEN_ERROR;
		}
		pos = 0;
		try {
			return readContents();
		} catch (IndexOutOfBoundsException e) {
			return STATUS_FORMAT_ERROR;
		} finally {
			data = null;
			canvas = null;
		}
	}

	private int readContents() {
		// 13 bytes is the 6-byte header plus the 7-byte screen descriptor; only the signature is
		// checked, and the version bytes are skipped.
		if (data.length < 13 || !new String(data, 0, 3).equals("GIF")) {
			return STATUS_FORMAT_ERROR;
		}
		pos = 6;
		width = readShort();
		height = readShort();
		int packed = readByte();
		pos += 2; // 背景色、像素宽高比
		// The low three bits give the table size as 2 << n: n = 0 gives 2 entries and n = 7 gives
		// 256.
		globalTable = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : null;
		canvas = new int[width * height];
		int lastDispose = 0;
		int lastX = 0, lastY = 0, lastW = 0, lastH = 0;
		int[] saved = null;
		while (true) {
			int code = readByte();
			if (code == 0x21) {
				readExtension();
			} else if (code == 0x2C) {
				// 先按上一帧的处置方式恢复画面
				if (lastDispose == 2) {
					// Clearing sets the pixels to 0, which is fully transparent, not the
					// background color.
					fillRect(lastX, lastY, lastW, lastH);
				} else if (lastDispose == 3 && saved != null) {
					canvas = saved;
				}
				lastX = readShort();
				lastY = readShort();
				lastW = readShort();
				lastH = readShort();
				// The copy must be taken before readImage draws, because disposal 3 means the
				// following frame starts from the canvas as it was before this frame.
				saved = dispose == 3 ? canvas.clone() : null;
				readImage(lastX, lastY, lastW, lastH);
				frames.add(new GifFrame(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888), delay));
				// Control values apply to one image only, so a frame without its own extension
				// gets delay 0, no disposal and no transparency.
				lastDispose = dispose;
				delay = 0;
				dispose = 0;
				transIndex = -1;
			} else if (code == 0x3B) {
				return STATUS_OK;
			} else {
				// An unknown block byte ends parsing; it counts as an error only when no frame has
				// been read.
				return frames.isEmpty() ? STATUS_FORMAT_ERROR : STATUS_OK;
			}
		}
	}

	private void readExtension() {
		int label = readByte();
		if (label == 0xF9) {
			pos++; // 块长度4
			int packed = readByte();
			// The disposal method is in bits 2 to 4 and the transparency flag is in bit 0: packed
			// 0x09 gives dispose 2 with transparency on.
			dispose = (packed >> 2) & 7;
			// The stored delay is in hundredths of a second, so a stored 10 becomes 100 ms.
			delay = readShort() * 10;
			int index = readByte();
			transIndex = (packed & 1) != 0 ? index : -1;
		}
		skipBlocks();
	}

	private void readImage(int ix, int iy, int iw, int ih) {
		int packed = readByte();
		int[] table = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : globalTable;
		boolean interlace = (packed & 0x40) != 0;
		byte[] pixels = decodeLzw(iw * ih);
		for (int i = 0; i < ih; i++) {
			int line = interlace ? interlacedLine(i, ih) : i;
			int y = iy + line;
			if (y >= height) {
				continue;
			}
			for (int x = 0; x < iw && ix + x < width; x++) {
				int index = pixels[i * iw + x] & 0xff;
				// Transparent pixels leave the canvas unchanged, which lets earlier frames show
				// through. Indexes past the end of the table, and all pixels when there is no
				// table, are skipped as well.
				if (index != transIndex && table != null && index < table.length) {
					canvas[y * width + ix + x] = table[index];
				}
			}
		}
	}

	/**
	 * 隔行存储时第row行数据所在的行：先0,8,16..，再4,12..，再2,6..，最后1,3..
	 */
	private static int interlacedLine(int row, int h) {
		int[] starts = { 0, 4, 2, 1 };
		int[] steps = { 8, 8, 4, 2 };
		for (int pass = 0; pass < 4; pass++) {
			int count = (h - starts[pass] + steps[pass] - 1) / steps[pass];
			if (row < count) {
				return starts[pass] + row * steps[pass];
			}
			row -= count;
		}
		return row;
	}

	/**
	 * 解出npix个颜色索引；数据提前结束时其余为0
	 */
	private byte[] decodeLzw(int npix) {
		int minCodeSize = readByte();
		byte[] block = readBlocks();
		byte[] pixels = new byte[npix];
		short[] prefix = new short[MAX_CODES];
		byte[] suffix = new byte[MAX_CODES];
		byte[] stack = new byte[MAX_CODES + 1];
		// For minCodeSize 8, clear is 256, end is 257, the first new code is 258, and codes start
		// 9 bits wide.
		int clear = 1 << minCodeSize;
		int end = clear + 1;
		int codeSize = minCodeSize + 1;
		int available = clear + 2;
		int oldCode = -1;
		int first = 0;
		for (int c = 0; c < clear; c++) {
			suffix[c] = (byte) c;
		}
		int datum = 0, bits = 0, bi = 0, top = 0, pi = 0;
		while (pi < npix) {
			if (top == 0) {
				// Codes are packed least significant bit first: whole bytes are added above the
				// bits already held in datum until a full code is there.
				while (bits < codeSize && bi < block.length) {
					datum |= (block[bi++] & 0xff) << bits;
					bits += 8;
				}
				if (bits < codeSize) {
					// The data ran out before the image was full; the remaining pixels stay 0.
					break;
				}
				int code = datum & ((1 << codeSize) - 1);
				datum >>= codeSize;
				bits -= codeSize;
				if (code == clear) {
					codeSize = minCodeSize + 1;
					available = clear + 2;
					oldCode = -1;
					continue;
				}
				// A code above available cannot be decoded, so it stops decoding just as end does.
				if (code == end || code > available) {
					break;
				}
				// The first code after a clear is a single character; it is output directly and
				// adds no table entry.
				if (oldCode == -1) {
					stack[top++] = suffix[code];
					oldCode = code;
					first = code;
					continue;
				}
				int inCode = code;
				// This code is being defined by this very step: its string is the previous string
				// plus that string's own first character.
				if (code == available) {
					stack[top++] = (byte) first;
					code = oldCode;
				}
				// The prefix chain is walked back to a root character, pushing characters in
				// reverse; the loop below pops one pixel per iteration.
				while (code > clear) {
					stack[top++] = suffix[code];
					code = prefix[code];
				}
				first = suffix[code] & 0xff;
				stack[top++] = (byte) first;
				// Once 4096 entries exist, no more are added and the width stays at 12 bits until
				// the next clear.
				if (available < MAX_CODES) {
					prefix[available] = (short) oldCode;
					suffix[available] = (byte) first;
					available++;
					// The width grows when available reaches a power of two: at 9 bits, once
					// available becomes 512, the next code is read with 10 bits.
					if ((available & ((1 << codeSize) - 1)) == 0 && available < MAX_CODES) {
						codeSize++;
					}
				}
				oldCode = inCode;
			}
			pixels[pi++] = stack[--top];
		}
		return pixels;
	}

	private int[] readColorTable(int size) {
		int[] table = new int[size];
		for (int i = 0; i < size; i++) {
			// Each RGB triple becomes an opaque ARGB value, in the form Bitmap.createBitmap
			// expects.
			table[i] = 0xff000000 | (readByte() << 16) | (readByte() << 8) | readByte();
		}
		return table;
	}

	private void fillRect(int x, int y, int w, int h) {
		for (int row = y; row < y + h && row < height; row++) {
			for (int col = x; col < x + w && col < width; col++) {
				canvas[row * width + col] = 0;
			}
		}
	}

	/** 连接若干数据子块 */
	private byte[] readBlocks() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int size;
		while ((size = readByte()) > 0) {
			// A size that runs past the end of data throws IndexOutOfBoundsException here, which
			// read reports as STATUS_FORMAT_ERROR.
			out.write(data, pos, size);
			pos += size;
		}
		return out.toByteArray();
	}

	private void skipBlocks() {
		int size;
		while ((size = readByte()) > 0) {
			pos += size;
		}
	}

	private int readByte() {
		return data[pos++] & 0xff;
	}

	private int readShort() {
		// Little-endian: the low byte comes first.
		return readByte() | (readByte() << 8);
	}

	public int getFrameCount() {
		return frames.size();
	}

	public Bitmap getFrame(int n) {
		return n >= 0 && n < frames.size() ? frames.get(n).image : null;
	}

	/**
	 * 第n帧的显示时长(毫秒)，没有该帧时为-1
	 */
	public int getDelay(int n) {
		return n >= 0 && n < frames.size() ? frames.get(n).delay : -1;
	}
}
