// Stands in for the native library's data class RoomInfo (a room's address).
package sinashow1android.info;

public class RoomInfo {

	private long id;
	private String name;
	private String ip;
	private int port;

	public RoomInfo(long id, String name, String ip, int port) {
		this.id = id;
		this.name = name;
		this.ip = ip;
		this.port = port;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}

	@Override
	public String toString() {
		return "RoomInfo [id=" + id + ", name=" + name + ", ip=" + ip + ", port=" + port + "]";
	}
}
