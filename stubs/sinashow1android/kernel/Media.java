// Stands in for the native audio/video library (libmcore, libtrans, libtransSL): a plain stand-in that opens only for a user in the room, plays no sound and shows a mic's video as one frame of the speaker's colour.
package sinashow1android.kernel;

import android.os.Bundle;

import java.util.Arrays;

import standin.World;

public class Media {

	/** 1 when the user is in the room, else -1. */
	public int MyOpen(long uid, int roomId, int product) {
		World.Room r = World.room(roomId);
		return r != null && r.users.contains(uid) ? 1 : -1;
	}

	public int openSL(long uid, int roomId, int product) {
		return MyOpen(uid, roomId, product);
	}

	public void MyCreateMic(short mic) {
	}

	public void createMicSL(short mic) {
	}

	/** Frame size of the stand-in's video. */
	static final int WIDTH = 176;
	static final int HEIGHT = 144;

	/** state 1 opens, 0 closes; type 1 video, 0 audio. Opening a mic's video with a speaker on it sends one frame. */
	public void MySetMicState(short mic, short state, short type) {
		if (state != 1 || type != 1) {
			return;
		}
		long[] mics = Lib.mics(Lib.roomId);
		if (mic < 0 || mic >= mics.length || mics[mic] == 0) {
			return;
		}
		final Bundle frame = new Bundle();
		int[] pixels = new int[WIDTH * HEIGHT];
		Arrays.fill(pixels, 0xFF000000 | (int) (mics[mic] * 2654435761L & 0xFFFFFF));
		frame.putIntArray("videoBuffer", pixels);
		frame.putInt("index", mic);
		frame.putInt("width", WIDTH);
		frame.putInt("height", HEIGHT);
		Lib.sdk(new Runnable() {
			public void run() {
				Lib.mediaProcess.onVideoData(frame);
			}
		});
	}

	public void setMicStateSL(short mic, short state, short type) {
		MySetMicState(mic, state, type);
	}

	public void close() {
	}

	public void closeSL() {
	}

	public void mediaClose() {
	}
}
