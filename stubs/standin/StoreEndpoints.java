// Stands in for the favourites call (store.api.php): adds a room to, or removes it from, the World account's stored rooms, and lists the account's stored anchors.
package standin;

import static standin.WebServer.number;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreEndpoints {

	/**
	 * For user_id (pwd = base64(md5(password))): ac=add or del room_id, "succ" or "fail"; ac=anchor, the stored
	 * anchors as {"result":"succ","list":[{uid, nick, pic, room_id, mic, num (users in the room)}]}.
	 */
	static String answer(Map<String, String> q) throws JSONException {
		World.Account a = EggEndpoints.user(q);
		if (a != null && "anchor".equals(q.get("ac"))) {
			JSONArray arr = new JSONArray();
			for (World.Anchor anchor : World.anchors) {
				World.Room room = World.room(anchor.roomId);
				if (a.storedAnchors.contains(anchor.uid) && room != null) {
					arr.put(new JSONObject().put("uid", anchor.uid).put("nick", World.account(anchor.uid).nick)
							.put("pic", "http://img.example/hot/" + anchor.uid + ".png").put("room_id", anchor.roomId)
							.put("mic", anchor.mic).put("num", room.users.size()));
				}
			}
			return new JSONObject().put("result", "succ").put("list", arr).toString();
		}
		World.Room r = World.room(number(q.get("room_id")));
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
