/*
 * Drives the hall kernel through AppKernelManager. Every test first calls initOMGJNISetting, and
 * three of them then send one request on jOBaseKernel. testLogin, testSetUserInfo, testSetState
 * and testStoreRoom stop after that setup call.
 */
package com.sina.show.junit;

import android.test.AndroidTestCase;

import com.sina.show.manager.AppKernelManager;

/**
 * 大厅内核功能测试类
 * 
 */
public class OMGTest extends AndroidTestCase {

	public void testLogin() {
		AppKernelManager.initOMGJNISetting();
	}

	public void testLogOut() {
		// Each test repeats the setup call itself instead of relying on another test having run
		// first, so jOBaseKernel is configured whatever the run order.
		AppKernelManager.initOMGJNISetting();
		AppKernelManager.jOBaseKernel.LogOut();
	}

	public void testGetRoomList() {
		AppKernelManager.initOMGJNISetting();
		AppKernelManager.jOBaseKernel.GetRoomList();
	}

	public void testGetUserInfo() {
		AppKernelManager.initOMGJNISetting();
		AppKernelManager.jOBaseKernel.GetUserInfo(299480415L);
	}

	public void testGetUserValue() {
		AppKernelManager.initOMGJNISetting();
		AppKernelManager.jOBaseKernel.GetUserValue(299480415L);
	}

	public void testSetUserInfo() {
		AppKernelManager.initOMGJNISetting();
	}

	public void testSetState() {
		AppKernelManager.initOMGJNISetting();
	}

	public void testStoreRoom() {
		AppKernelManager.initOMGJNISetting();
	}

}
