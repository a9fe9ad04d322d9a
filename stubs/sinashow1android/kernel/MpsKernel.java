// Stands in for the native MPS push kernel: a plain stand-in; no pushes come.
package sinashow1android.kernel;

public class MpsKernel {

	public void SetServerID(short id) {
	}

	public void connectMps(String host, short port) {
	}

	public void CloseMpsConnection() {
	}
}
