// Stands in for the room favourites call (store.api.php): adds a room to, or removes it from, the World account's stored rooms.
package standin;

import java.util.Map;

public class StoreEndpoints {

	/** ac=add or del room_id for user_id (pwd = base64(md5(password))): "succ" or "fail". */
	static String answer(Map<String, String> q) {
		World.Account a = EggEndpoints.user(q);
		World.Room r = World.room(EggEndpoints.number(q.get("room_id")));
		if (a == null || r == null) {
			return "fail";
		}
		if ("add".equals(q.get("ac"))) {
			if (!a.stored.contains(r.id)) {
				a.stored.add(r.id);
			}
		} else {
			a.stored.remove(r.id);
		}
		return "succ";
	}
}
