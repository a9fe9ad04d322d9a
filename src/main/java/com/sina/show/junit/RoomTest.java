/*
 * Sends one request per test to the room kernels held by AppKernelManager: setup on jRoomKernel,
 * microphone and voice calls on jMediaKernel, room and user management on jBaseKernel, connection
 * on jMpsKernel and gifts on jValueAddedKernel. Only testInit and testLoginRoom set up user info
 * and process handlers; every other test uses the kernels in whatever state it finds them.
 */
package com.sina.show.junit;

import android.test.AndroidTestCase;

import com.sina.show.manager.AppKernelManager;
import com.sina.show.sroom.BaseProcess;
import com.sina.show.sroom.MediaProcess;
import com.sina.show.sroom.MpsProcess;
import com.sina.show.sroom.SdkProcess;
import com.sina.show.sroom.ValueAddedProcess;

/**
 * 房间相关对外功能接口测试类
 * 
 */
public class RoomTest extends AndroidTestCase {

	public void testInit() {
		// Sets the user identity first, then gives the kernel one handler per area. BaseProcess
		// and ValueAddedProcess come from getInstance, while the SDK, media and MPS handlers are
		// created new on each call.
		AppKernelManager.jRoomKernel.initUserInfo(299480415, "demo_user",
				"PASSWORD_PLACEHOLDER", (short) 2, "2.1.216.0", false, (short) (11));
		AppKernelManager.jRoomKernel.initRoomProcess(new SdkProcess(),
				BaseProcess.getInstance(), new MediaProcess(),
				ValueAddedProcess.getInstance(), new MpsProcess());
	}

	/**
	 * Makes exactly the same two calls as testInit and sends no further login request.
	 */
	public void testLoginRoom() {
		AppKernelManager.jRoomKernel.initUserInfo(299480415, "demo_user",
                "PASSWORD_PLACEHOLDER", (short) 2, "2.1.216.0", false, (short) (11));
		AppKernelManager.jRoomKernel.initRoomProcess(new SdkProcess(),
				BaseProcess.getInstance(), new MediaProcess(),
				ValueAddedProcess.getInstance(), new MpsProcess());
	}

	/**
	 * There is no setup here, so the call runs against whatever state jMediaKernel already holds.
	 */
	public void testStopSpeak() {
		AppKernelManager.jMediaKernel.stopSpeak();
	}

	public void testStopVoiceChat() {
		AppKernelManager.jMediaKernel.stopVoiceChat(2222222);
	}

	public void testChangeNodify() {
		AppKernelManager.jMediaKernel.changeAvsNodify(1, (short) 2);
	}

	public void testApplyMic() {
		AppKernelManager.jMediaKernel.applyMic();
	}

	public void testManageMic() {
		AppKernelManager.jMediaKernel.manageMic(222222222, (byte) 1, (byte) 2);
	}

	public void testChangeMicTime() {
		AppKernelManager.jMediaKernel.changeMicTime((byte) 1, (byte) 2);
	}

	public void testUserChangeState() {
		AppKernelManager.jMediaKernel.userChangeState((short) 1, (byte) 1);
	}

	public void testChangeRecvState() {
		AppKernelManager.jMediaKernel.changeRecvState((byte) 1, (byte) 2, true);
	}

	public void testVoickChatRQ() {
		AppKernelManager.jMediaKernel.voiceChatRQ(2222222);
	}

	public void testImsertMic() {
		AppKernelManager.jMediaKernel.insertMic(222222222, (byte) 0);
	}

	public void testManageMicState() {
		AppKernelManager.jMediaKernel.manageMicState((byte) 1, (byte) 1, true);
	}

	public void testUserStateRQ() {
		AppKernelManager.jMediaKernel.userStateRQ(22222222);
	}

	public void testVoiceChatRS() {
		AppKernelManager.jMediaKernel.voiceChatRS(22222222);
	}

	public void testSendSpeakerInfo() {
		// Passes null as the speaker info argument.
		AppKernelManager.jMediaKernel.sendSpeakerInfo(null);
	}

	public void testChangeHermitState() {
		AppKernelManager.jBaseKernel.changeHermitState(true);
	}

	public void testLogOut() {
		// Uses the same room id, 440099, that UtilTest passes to requestUrlRoomInfo.
		AppKernelManager.jBaseKernel.logOut(440099);
	}

	public void testGetBlackIPList() {
		AppKernelManager.jBaseKernel.getBlackIPList();
	}

	public void testGetBlackList() {
		AppKernelManager.jBaseKernel.getBlackList();
	}

	public void testModifyRoomProperty() {
		// The boolean flag comes first, followed by three strings in the order the kernel's
		// signature takes them.
		AppKernelManager.jBaseKernel.modifyRoomProperty(true, "1234", "test",
				"testModifyRoomProperty");
	}

	public void testModifyRoomStateRQ() {
		AppKernelManager.jBaseKernel.modifyRoomStateRQ((short) 1, false);
	}

	public void testManageUser() {
		AppKernelManager.jBaseKernel.manageUser(222222222, (byte) 1, 2,
				"testManagerUser");
	}

	public void testSendBroadCast() {
		AppKernelManager.jBaseKernel.sendBroadCast("hehehehehehhehe");
	}

	public void testSendChat() {
		AppKernelManager.jBaseKernel.sendChat((byte) 1, 222222222, "11", "222",
				"testSendChat");
	}

	public void testConnecMps() {
		// Connects using a literal address string and a short port value.
		AppKernelManager.jMpsKernel.connectMps("127.0.0.0", (short) 8);
	}

	public void testSendGift() {
		AppKernelManager.jValueAddedKernel.sendGift(2222222L, 12, "飞机", 20);
	}

	public void testSendLoudSpeaker() {
		AppKernelManager.jValueAddedKernel.sendLoudSpeaker((byte) 1,
				"testSendLoudSpeaker", "test");
	}

	public void testModifyUserInfo() {
		// Passes null for the user info argument, with a type byte of 1.
		AppKernelManager.jBaseKernel.modifyUserInfo(null, (byte) 1);
	}

	public void testSendFlower() {
		AppKernelManager.jBaseKernel.sendFlower(299480415, (byte) 1);
	}

	public void testSendGeneralInfo() {
		// The explicit long cast sends the same id that testSendFlower and initUserInfo pass as an
		// int literal.
		AppKernelManager.jBaseKernel.sendGeneralInfo((long) 299480415,
				(short) 1);
	}
}
