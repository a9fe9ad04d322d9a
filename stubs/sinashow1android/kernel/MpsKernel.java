// Stands in for the native MPS push kernel: the only push is the notice that the account signed in elsewhere.
package sinashow1android.kernel;

import standin.World;

public class MpsKernel {

	/** How often the push server looks at the account's sign-ins. */
	private static final long WATCH_MS = 500;

	private Thread watcher;

	public void SetServerID(short id) {
	}

	/** Watches the hall session's account: a later sign-in elsewhere is pushed once, then the connection ends. */
	public synchronized void connectMps(String host, short port) {
		CloseMpsConnection();
		final long uid = Lib.hallUid;
		final int session = Lib.hallSession;
		watcher = new Thread() {
			public void run() {
				try {
					while (true) {
						Thread.sleep(WATCH_MS);
						World.Account a = World.account(uid);
						if (Lib.hallUid != uid || Lib.hallSession != session) {
							return;// 本机已登出或重新登录
						}
						if (a != null && a.session != session) {
							Lib.omg(new Runnable() {
								public void run() {
									Lib.oBaseProcess.onLoginElsewhere();
								}
							});
							return;
						}
					}
				} catch (InterruptedException e) {
					// 连接关闭
				}
			}
		};
		watcher.setDaemon(true);
		watcher.start();
	}

	public synchronized void CloseMpsConnection() {
		if (watcher != null) {
			watcher.interrupt();
			watcher = null;
		}
	}
}
