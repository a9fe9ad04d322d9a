// Stands in for the native library's data class UserProfession (a user's profession in the room).
package sinashow1android.info;

import java.io.Serializable;

public class UserProfession implements Serializable {

	private byte type;

	public byte getType() {
		return type;
	}
}
