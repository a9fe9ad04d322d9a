/*
 * Static registry of the native kernel wrappers and the logged-in user. initOMGJNISetting connects
 * the hall kernel to its event processor. After login has filled localUserInfo, initSDkJNISetting
 * gives that user's identity to the room kernel and registers the room event processors.
 */
package com.sina.show.manager;

import android.content.Context;
import android.widget.Toast;

import com.sina.show.info.LocalUserInfo;
import com.sina.show.sroom.BaseProcess;
import com.sina.show.sroom.MediaProcess;
import com.sina.show.sroom.MpsProcess;
import com.sina.show.sroom.OBaseProcess;
import com.sina.show.sroom.SdkProcess;
import com.sina.show.sroom.ValueAddedProcess;

import sinashow1android.kernel.BaseKernel;
import sinashow1android.kernel.JkBaseKernel;
import sinashow1android.kernel.Media;
import sinashow1android.kernel.MediaKernel;
import sinashow1android.kernel.MpsKernel;
import sinashow1android.kernel.OBaseKernel;
import sinashow1android.kernel.OmgKernel;
import sinashow1android.kernel.SdkKernel;
import sinashow1android.kernel.ValueAddedKernel;

/**
 * 内核管理：本地库（OMGKernel、SdkKernel、mcore、trans、JKW）的内核对象与当前登录的用户。
 * 内核的事件由 com.sina.show.sroom 的各 Process 接收。
 */
public class AppKernelManager {

	/** 房间内核（SdkKernel）：本地用户、事件处理者、主线程处理任务 */
	public static SdkKernel jRoomKernel = new SdkKernel();

	/** 房间基本功能：进出房间、聊天、隐身 */
	public static BaseKernel jBaseKernel = new BaseKernel();

	/** 房间麦序 */
	public static MediaKernel jMediaKernel = new MediaKernel();

	/** 房间增值业务：礼物、喇叭 */
	public static ValueAddedKernel jValueAddedKernel = new ValueAddedKernel();

	/** MPS 推送 */
	public static MpsKernel jMpsKernel = new MpsKernel();

	/** 大厅内核（OMGKernel）：登录、用户信息、财富、收藏房间 */
	public static OBaseKernel jOBaseKernel = new OBaseKernel();

	/** 大厅内核的主线程处理任务 */
	public static OmgKernel jOmgKernel = new OmgKernel();

	/** 关键词过滤（JKW） */
	public static JkBaseKernel jkBaseKernel = new JkBaseKernel();

	/** 音视频（mcore、trans/transSL） */
	public static Media jMedia = new Media();

	/** 当前登录的用户，未登录为 null */
	public static LocalUserInfo localUserInfo;

	public static Toast getToast(Context context, String text) {
		// Creates a short toast without showing it, so the caller must call show().
		return Toast.makeText(context, text, Toast.LENGTH_SHORT);
	}

	/**
	 * 初始化大厅内核：大厅的事件交给 OBaseProcess
	 */
	public static void initOMGJNISetting() {
		// Sends hall events to the shared OBaseProcess instance.
		jOBaseKernel.initOMGProcess(OBaseProcess.getInstance());
	}

	/**
	 * 登录大厅成功后初始化房间内核：当前用户的身份与房间事件的处理者
	 */
	public static void initSDkJNISetting() {
		// Needs localUserInfo to be set; the photo number is narrowed to short before it is
		// passed.
		jRoomKernel.initUserInfo(localUserInfo.getAiUserId(), localUserInfo.getApszNickName(),
				localUserInfo.getPassword(), (short) localUserInfo.getAusPhotoNumber(), "2.41.390", false,
				(short) 13);
		// The base and value-added processors are shared singletons, while the SDK, media and MPS
		// processors are created anew on each call.
		jRoomKernel.initRoomProcess(new SdkProcess(), BaseProcess.getInstance(), new MediaProcess(),
				ValueAddedProcess.getInstance(), new MpsProcess());
	}
}
