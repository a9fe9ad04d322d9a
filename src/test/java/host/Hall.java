package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sina.show.info.InfoRoom;
import com.sina.show.ktv.controller.TaskManager;

import java.util.ArrayList;
import java.util.List;

import standin.World;

/**
 * The hall sign-in for tests, as the login page does: the hall task, until its reply; and a room as
 * the hall's room list hands it to the room entry.
 */
public class Hall {

	public static void login(String name, String pwd) throws Exception {
		final List<Message> replies = new ArrayList<Message>();
		TaskManager.userLoginTask(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				replies.add(Message.obtain(msg));
			}
		}, new String[] { name, pwd });
		assertTrue(Looping.until(() -> !replies.isEmpty(), 20000));
		assertEquals(106, replies.get(0).what);
	}

	/** The room with this id as the hall lists it: id, name, lock, address and port */
	public static InfoRoom room(long id) {
		World.Room r = World.room(id);
		InfoRoom room = new InfoRoom();
		room.setId(r.id);
		room.setName(r.name);
		room.setLock(r.lock);
		room.setIp(r.ip);
		room.setPort(r.port);
		return room;
	}
}
