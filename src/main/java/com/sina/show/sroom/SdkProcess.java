package com.sina.show.sroom;

/**
 * 房间内核的任务通知：内核有待处理的任务时，交给主线程（BaseActivity 的静态 handler 收到 2 后调
 * jRoomKernel.solveTask()，任务在主线程上调用各 Process 的 on* 方法）。
 */
public class SdkProcess {

	public void taskNotify() {
		BaseProcess.toMainThread(2);
	}
}
