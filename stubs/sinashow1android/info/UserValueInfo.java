// Stands in for the native library's data class UserValueInfo (the user's wealth).
package sinashow1android.info;

import java.io.Serializable;

public class UserValueInfo implements Serializable {

	private long value;

	public UserValueInfo(long value) {
		this.value = value;
	}

	public long getValue() {
		return value;
	}
}
