// Stands in for the native audio/video library (libmcore, libtrans, libtransSL): a plain stand-in that opens only for a user in the room and plays nothing.
package sinashow1android.kernel;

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

	public void MySetMicState(short mic, short video, short audio) {
	}

	public void setMicStateSL(short mic, short video, short audio) {
	}

	public void close() {
	}

	public void closeSL() {
	}

	public void mediaClose() {
	}
}
