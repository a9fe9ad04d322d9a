/*
 * Runs requests from anywhere in the app on one background worker thread owned by a service.
 * Callers put an InfoTask on a static FIFO queue with addTask. The worker that onCreate starts
 * takes tasks one at a time, switches on the integer taskType, casts taskObj to the shape that
 * case expects, and forwards it with the task's handler to one component of the BinManager built
 * in onCreate. onDestroy clears the running flag and wakes the worker so it can exit. Because the
 * queue is static, tasks added before the service exists wait there until a worker starts.
 */
package com.sina.show.ktv.controller;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.sina.show.bin.BinManager;
import com.sina.show.info.InfoRoom;
import com.sina.show.info.InfoTask;
import com.sina.show.util.UtilManager;
import com.sina.show.utils.LogUtil;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.Queue;

public class ControllerService extends Service implements Serializable {
	private static final String TAG = ControllerService.class.getSimpleName();
	/**
	 * Handed out unchanged by every onBind, so all bound clients in this process reach the same
	 * service instance through it.
	 */
	private ServiceBinder binder = new ServiceBinder();
	/**
	 * Static, so it outlives any one service instance and addTask needs no instance to reach it;
	 * LinkedList add and poll give first-in, first-out order, so tasks run in the order they were
	 * added.
	 */
	private static Queue<InfoTask> taskQuene = new LinkedList<InfoTask>();
	/**
	 * Set to the service itself in onCreate and passed to the components whose calls need a
	 * Context, such as the update check, first install, the data sheet load and most of the star
	 * space cases.
	 */
	private Context _context;
	/**
	 * Stop signal for the worker: set to true in onCreate before the thread starts, cleared under
	 * lock in onDestroy, and read by TaskThread before each pass and again before it waits.
	 */
	private boolean isRunning;
	/**
	 * Monitor that the worker thread waits on and addTask notifies. Queue reads and writes and the
	 * wait/notify handshake are done under it.
	 */
	public static final Object lock = new Object();
	/**
	 * Built and initialized in onCreate before the worker starts, so every task the worker runs
	 * sees the fully set-up components; it stays null until onCreate runs.
	 */
	private BinManager _binManager;

	/**
	 * Adds the task, then wakes every thread waiting on lock: a thread whose service was destroyed
	 * only leaves, so the running one still takes the task. It can be called from any thread
	 * without a service instance, because the queue and lock are static.
	 */
	public static void addTask(InfoTask task) {
		synchronized (lock) {
			taskQuene.add(task);
			lock.notifyAll();
		}
	}


	/**
	 * Returns the manager created in onCreate, or null when called before onCreate, so bound
	 * clients should only use it after the service is created.
	 */
	public BinManager get_binManager() {
		return _binManager;
	}

	@Override
	public IBinder onBind(Intent intent) {
		LogUtil.log(TAG, "ControllerService onBind");
		// Returns the same binder on every bind; a client calls getService on it to get this
		// instance directly, which works only within the same process.
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.log(TAG, "ControllerService onCreate");
		// The service is its own Context; it is stored here so the worker thread can pass it on
		// without a reference back to the caller.
		_context = this;
		isRunning = true;
		_binManager = new BinManager();
		// The manager must be initialized before the thread starts on the next line; Thread.start
		// makes these writes visible to the new thread, so the first task never finds components
		// that are not ready.
		_binManager.initManager();
		// Each onCreate starts a new worker. If the service is destroyed and created again, the
		// old worker stops once it sees the cleared flag, and the new one takes the tasks still on
		// the static queue.
		new Thread(new TaskThread()).start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.log(TAG, "ControllerService onDestroy");
		// Clearing the flag and notifying under the same monitor the worker waits on means the
		// worker cannot miss the wake: either it holds the lock first and is already in wait when
		// notified, or it gets the lock after and sees isRunning false before it would wait.
		synchronized (lock) {
			isRunning = false;
			lock.notifyAll();
		}
	}

	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.log(TAG, "ControllerService onStartCommand");
		// Logs and then returns whatever start mode the Service base class reports; no intent
		// extras are read here.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LogUtil.log(TAG, "ControllerService onUnbind");
		// TaskThread keeps running while no client is bound; onDestroy stops it.
		return super.onUnbind(intent);
	}

	/**
	 * Binder for local binding only: it returns the outer service object, not a cross-process
	 * interface.
	 */
	public class ServiceBinder extends Binder {

		public ControllerService getService() {
			return ControllerService.this;
		}
	}

	/**
	 * Inner class so it reads the outer service's isRunning, _binManager and _context directly;
	 * one instance runs per onCreate.
	 */
	private class TaskThread implements Runnable {

		@Override
		public void run() {
			// isRunning is checked at the top of each pass and before waiting. After onDestroy
			// clears it, the thread still finishes the current task. A thread blocked in wait is
			// woken by onDestroy, then exits.
			while (isRunning) {
				// The size check is a cheap test made outside the lock; the poll below, under the
				// lock, is what actually removes the head task.
				if (taskQuene.size() > 0) {
					InfoTask task;
					synchronized (lock) {
						task = taskQuene.poll();
					}
					// A null task falls through to waiting, like an empty queue
					if (task != null) {
						// Each case expects a fixed shape for taskObj, for example String[] for
						// logins, boxed values for single arguments, Object[] for mixed ones and
						// int[] for the mic cases. A wrong shape throws ClassCastException or
						// ArrayIndexOutOfBoundsException, and nothing in run catches it, so the
						// worker thread ends. A taskType that matches no case is dropped silently
						// and the loop goes on.
						switch (task.taskType) {
							case 10: {
								LogUtil.log(TAG, "Task TYPE_USER_LOGIN......");
								// Needs a String[] with at least two entries; entries 0 and 1 are
								// passed in order, and any extra entries are ignored.
								String[] taskObj = (String[]) task.taskObj;
								_binManager._userHallBin.loginHall(task.handler, taskObj[0], taskObj[1]);
								break;
							}
							case 15: {
								LogUtil.log(TAG, "Task TYPE_USER_REGIST......");
								String[] taskObj = (String[]) task.taskObj;
								// Needs a String[] with at least five entries, passed in index
								// order 0 through 4.
								_binManager._userHallBin.userRegist(task.handler, taskObj[0], taskObj[1], taskObj[2], taskObj[3], taskObj[4]);
								break;
							}
							case 12: {
								LogUtil.log(TAG, "Task TYPE_USER_LOGOUT......");
								// taskObj holds a Boolean here and the handler is not passed, so
								// any result must come back through other means.
								_binManager._userHallBin.logoutHall((Boolean)task.taskObj);
								break;
							}
							case 18: {
								LogUtil.log(TAG, "Task TYPE_USER_GETVALUE......");
								_binManager._userHallBin.getUserValue(task.handler);
								break;
							}
							case 19: {
								LogUtil.log(TAG, "Task TYPE_USER_GETOTHERINFO......");
								// The cast needs a java.lang.Long object: a task built with the
								// Integer 5 instead of 5L fails here with ClassCastException, even
								// though the number would fit.
								_binManager._userHallBin.getOtherUserInfo(task.handler, (Long)task.taskObj);
								break;
							}
							case 16: {
								LogUtil.log(TAG, "Task TYPE_USER_UPDATEUSERMSG......");
								Object[] taskObj = (Object[]) task.taskObj;
								// Object[] whose entry 0 is an Integer and entry 1 is passed on
								// uncast, so its type is decided by updateUserMsg.
								_binManager._userHallBin.updateUserMsg(task.handler, (Integer) taskObj[0], taskObj[1]);
								break;
							}
							case 17: {
								LogUtil.log(TAG, "Task TYPE_USER_LOGOUT_USER......");
								_binManager._userHallBin.logoutUser(task.handler);
								break;
							}
							case 9: {
								LogUtil.log(TAG, "Task TYPE_USER_STATECHANGE......");
								// Unlike the request cases, this hands the task's handler to the
								// state change component rather than asking for data.
								_binManager._userStatusChangeBin.initHandler(task.handler);
								break;
							}
							case 5: {
								LogUtil.log(TAG, "Task TYPE_USER_FEEDBACK......");
								_binManager._userHallBin.commitFeedback(task.handler, (String)task.taskObj);
								break;
							}
							case 6: {
								LogUtil.log(TAG, "Task TYPE_USER_REGIST_VCODE......");
								_binManager._userHallBin.loadVcode(task.handler);
								break;
							}
							case 13: {
								LogUtil.log(TAG, "Task TYPE_USER_LOGIN_QQ......");
								String[] taskObj = (String[]) task.taskObj;
								_binManager._userHallBin.loginHallQQ(task.handler, taskObj[0], taskObj[1]);
								break;
							}
							case 14: {
								LogUtil.log(TAG, "Task TYPE_USER_LOGIN_WEIBO......");
								String[] taskObj = (String[]) task.taskObj;
								_binManager._userHallBin.loginHallWeibo(task.handler, taskObj[0], taskObj[1]);
								break;
							}
							case 20: {
								LogUtil.log(TAG, "Task TYPE_ROOM_GETROOMTHEME......");							
								_binManager._roomMsgBin.loadRoomTheme(task.handler);
								break;
							}
							case 21: {
								LogUtil.log(TAG, "Task TYPE_ROOM_GETROOM......");
								_binManager._roomMsgBin.loadRoom(task.handler,
										(Integer) task.taskObj);
								break;
							}
							case 23: {
								LogUtil.log(TAG, "Task TYPE_ROOM_STORE......");
								_binManager._roomMsgBin.loadStoreRoom(task.handler);
								break;
							}
							case 196: {
								LogUtil.log(TAG, "Task TYPE_ANCHOR_STORE......");
								_binManager._roomMsgBin.loadStoreAnchor(task.handler, (String) task.taskObj);
								break;
							}
							case 24: {
								LogUtil.log(TAG, "Task TYPE_ROOM_LATEST......");
								_binManager._roomMsgBin.loadLatestRoom(task.handler);
								break;
							}
							case 22: {
								LogUtil.log(TAG, "Task TYPE_ROOM_HOTUSER......");
								_binManager._roomMsgBin.loadHotUser(task.handler);
								break;
							}
							case 27: {
								LogUtil.log(TAG, "Task TYPE_ROOM_FINDBYID......");
								_binManager._roomMsgBin.findRoomById(task.handler, (Integer) task.taskObj);
								break;
							}
							case 28: {
								LogUtil.log(TAG, "Task TYPE_ROOM_FINDBYNAME......");
								_binManager._roomMsgBin.findRoomByName(task.handler, (String) task.taskObj);
								break;
							}
							case 60: {
								LogUtil.log(TAG, "Task TYPE_ROOM_GETRECOMMENDROOM......");
								_binManager._roomMsgBin.loadRecommendRoom(task.handler, (String) task.taskObj);
								break;
							}
							case 100:{
								LogUtil.log(TAG, "Task TYPE_PIAZZA_HOTROOM......");
								_binManager._roomMsgBin.loadHotRoom(task.handler);
								break;
							}
							case 102:{
								LogUtil.log(TAG, "Task TYPE_CHARTS_RICH......");
								_binManager._roomMsgBin.getChartsByRich(task.handler,(String) task.taskObj);
								break;
							}
							case 48:{
								LogUtil.log(TAG, "Task TYPE_ROOM_360CLEAN_APK......");
								// This case uses the service Context instead of taskObj, which is
								// ignored.
								_binManager._roomMsgBin.clean360Url(task.handler, _context);
								break;
							}
							case 29: {
								LogUtil.log(TAG, "Task TYPE_ROOM_LATEST_REMOVE......");
								_binManager._roomMsgBin.removeLatestRoom(task.handler, (InfoRoom) task.taskObj);
								break;
							}
							case 103:{
								LogUtil.log(TAG, "Task TYPE_CHARTS_GIFT......");
								_binManager._roomMsgBin.getChartsByGift(task.handler,(String) task.taskObj);
								break;
							}
							case 104:{
								LogUtil.log(TAG, "Task TYPE_CHARTS_PERSON......");
								_binManager._roomMsgBin.getChartsByPerson(task.handler,(String) task.taskObj);
								break;
							}
							case 26:{
								LogUtil.log(TAG, "Task TYPE_ACTIVITYLIST......");
								_binManager._roomMsgBin.loadActivityList(task.handler);
								break;
							}
							case 101:{
								LogUtil.log(TAG, "Task TYPE_PIAZZA_APPLIST......");
								_binManager._roomMsgBin.loadAppList(task.handler);
								break;
							}
							case 150:{
								LogUtil.log(TAG, "Task TYPE_MORE_VALUELIST......");
								String[] taskObj = (String[]) task.taskObj;
								_binManager._roomMsgBin.loadValueList(task.handler,taskObj[0],taskObj[1]);
								break;
							}
							case 3:{
								LogUtil.log(TAG, "Task TYPE_FIRSTINSTALL......");
								// Only the Context is used; the task's handler and taskObj are
								// ignored, so no reply goes to a handler from this case.
								_binManager._promotionBin.firstInstall(_context);
								break;
							}
							case 2:{
								LogUtil.log(TAG, "Task TYPE_PARSEMARKET......");
								// Reads the meta-data value under the key shown through the
								// UtilManager singleton and hands it on; the task carries no data
								// for this case.
								_binManager._promotionBin.parsePromotionId(UtilManager.getInstance()._utilPhone.getMetaData("UMENG_CHANNEL"));
								break;
							}
							case 25:{
								LogUtil.log(TAG, "Task TYPE_ROOM_TTL......");
								// Takes no arguments at all, so the task only needs its type set.
								_binManager._roomMsgBin.loadRoomTTL();
								break;
							}
							case 30:{
								LogUtil.log(TAG, "Task TYPE_ROOM_LOGIN......");
								Object[] taskObj = (Object[]) task.taskObj;
								// Object[] with an InfoRoom at 0 and a String at 1; the InfoRoom
								// cast fails if entry 0 is any other type.
								_binManager._roomBin.loginRoom(task.handler, (InfoRoom) taskObj[0], (String) taskObj[1]);
								break;
							}
							case 32:{
								LogUtil.log(TAG, "Task TYPE_ROOM_AFTERLOGINED......");
								_binManager._roomBin.afterLogined(task.handler,(Long) task.taskObj);
								break;
							}
							case 31:{
								LogUtil.log(TAG, "Task TYPE_ROOM_LOGOUT......");
								_binManager._roomBin.logoutRoom(task.handler);
								break;
							}
							case 33:{
								LogUtil.log(TAG, "Task TYPE_ROOM_INITHANDLER......");
								_binManager._roomInBin.initHandler(task.handler);
								break;
							}
							case 36:{
								LogUtil.log(TAG, "Task TYPE_ROOM_INITHANDLERRECONNECTED......");
								_binManager._roomInBin.initHandlerReconnected(task.handler);
								break;
							}
							case 34:{
								LogUtil.log(TAG, "Task TYPE_ROOM_RELEASEHANDLER......");
								// Takes nothing from the task; handler and taskObj may be null for
								// this type.
								_binManager._roomInBin.releaseHandler();				
								break;
							}
							case 35:{
								LogUtil.log(TAG, "Task TYPE_ROOM_GUESTLICK......");
								_binManager._roomBin.guestLike(task.handler, (Long)task.taskObj);
								break;
							}
							case 40: {
								LogUtil.log(TAG, "Task TYPE_ROOM_SEND_FLOWER......");
								Object[] taskObj = (Object[]) task.taskObj;
								_binManager._roomInBin.sendFlower(task.handler, (Long)taskObj[0], (Integer)taskObj[1]);
								break;
							}
							case 45: {
								LogUtil.log(TAG, "Task TYPE_ROOM_SEND_GIFT......");
								Object[] taskObj = (Object[]) task.taskObj;
								// Object[] of five entries typed in order Long, Integer, String,
								// Integer, Integer; each is cast separately, so one wrong type
								// fails the whole task.
								_binManager._roomInBin.sendGift(task.handler, (Long)taskObj[0], (Integer)taskObj[1],(String)taskObj[2],(Integer)taskObj[3],(Integer)taskObj[4]);
								break;
							}
							case 41: {
								LogUtil.log(TAG, "Task TYPE_ROOM_SEND_MSG......");
								_binManager._roomInBin.sendMsg(task.handler, (String)task.taskObj);
								break;
							}
							case 44: {
								LogUtil.log(TAG, "Task TYPE_ROOM_SEND_MSG_PRIVATE......");
								Object[] taskObj = (Object[]) task.taskObj;
								// Object[] of three entries typed String, Boolean and Long.
								_binManager._roomInBin.sendMsgPrivate(task.handler, (String)taskObj[0], (Boolean)taskObj[1], (Long)taskObj[2]);
								break;
							}
							case 42: {
								LogUtil.log(TAG, "Task TYPE_ROOM_HIDE_CHANGE......");
								_binManager._roomInBin.userHideChange(task.handler);
								break;
							}
							case 43: {
								LogUtil.log(TAG, "Task TYPE_ROOM_STORE_CHANGE......");
								Object[] taskObj = (Object[]) task.taskObj;
								// Object[] whose entry 0 is a Boolean and entry 1 an Integer.
								_binManager._roomInBin.roomStoreChange(task.handler, (Boolean)taskObj[0], (Integer)taskObj[1]);
								break;
							}						
							case 7: {
								LogUtil.log(TAG, "Task TYPE_USER_LOGIN_TWITTER......");
								String[] taskObj = (String[]) task.taskObj;
								_binManager._userHallBin.loginHallTwitter(task.handler, taskObj[0], taskObj[1], taskObj[2], taskObj[3]);
								break;
							}
							case 8: {
								LogUtil.log(TAG, "Task TYPE_USER_LOGIN_FACEBOOK......");
								String[] taskObj = (String[]) task.taskObj;
								_binManager._userHallBin.loginHallFacebook(task.handler, taskObj[0], taskObj[1]);
								break;
							}
							case 46: {
								LogUtil.log(TAG, "Task TYPE_ROOM_WAGE_MSG......");
								Object[] taskObj = (Object[]) task.taskObj;
								_binManager._roomMsgBin.wageMsg(task.handler, (Long)taskObj[0], (Long)taskObj[1]);
								break;
							}
							case 47: {
								LogUtil.log(TAG, "Task TYPE_ROOM_WAGE_GET......");
								Object[] taskObj = (Object[]) task.taskObj;
								_binManager._roomMsgBin.wageGet(task.handler, (Long)taskObj[0], (Long)taskObj[1]);
								break;
							}
							case 160: {
								LogUtil.log(TAG, "Task TYPE_EGG_GET......");
								_binManager._gameBin.eggGet(task.handler);
								break;
							}
							case 161: {
								LogUtil.log(TAG, "Task TYPE_EGG_CHECK......");
								_binManager._gameBin.eggCheck(task.handler);
								break;
							}
							case 162: {
								LogUtil.log(TAG, "Task TYPE_EGG_PAY......");
								_binManager._gameBin.eggPay(task.handler);
								break;
							}
							case 163: {
								LogUtil.log(TAG, "Task TYPE_DATASHEET_LOAD......");
								_binManager._roomMsgBin.loadDatasheet(task.handler, _context);
								break;
							}
							case 50: {
								LogUtil.log(TAG, "Task TYPE_ROOM_MEIDA_OPEN......");
								_binManager._roomInBin.openMeida(task.handler);
								break;
							}
							case 51: {
								LogUtil.log(TAG, "Task TYPE_ROOM_MEIDA_CREATEMIC......");
								// Must be a primitive int[]: an Integer[] with the same numbers
								// fails this cast, since the two array types are unrelated.
								int[] taskObj = (int[]) task.taskObj;
								_binManager._roomInBin.createMicIndex(taskObj[0], taskObj[1]);
								break;
							}						
							case 53: {
								LogUtil.log(TAG, "Task TYPE_ROOM_MEIDA_OPENVIDEO......");
								// The mic index arrives as a boxed Integer; cases 53, 54, 56 and
								// 57 all use this single-Integer shape and pass no handler.
								_binManager._roomInBin.openVideo((Integer)task.taskObj);
								break;
							}
							case 54: {
								LogUtil.log(TAG, "Task TYPE_ROOM_MEIDA_CLOSEVIDEO......");
								_binManager._roomInBin.closeVideo((Integer)task.taskObj);
								break;
							}
							case 56: {
								LogUtil.log(TAG, "Task TYPE_ROOM_MEIDA_OPENAUDIO......");
								_binManager._roomInBin.openAudio((Integer)task.taskObj);
								break;
							}
							case 57: {
								LogUtil.log(TAG, "Task TYPE_ROOM_MEIDA_CLOSEAUDIO......");
								_binManager._roomInBin.closeAudio((Integer)task.taskObj);
								break;
							}
							case 55: {
								LogUtil.log(TAG, "Task TYPE_ROOM_MEIDA_CHANGEMIC......");
								int[] taskObj = (int[]) task.taskObj;
								_binManager._roomInBin.changeMic(taskObj[0], taskObj[1]);
								break;
							}
							case 52: {
								LogUtil.log(TAG, "Task TYPE_ROOM_MEIDA_CLOSE......");
								_binManager._roomInBin.closeMedia();
								break;
							}
							case 58: {
								LogUtil.log(TAG, "Task TYPE_ROOM_NETCHANGE......");
								_binManager._roomInBin.netChange3G(task.handler);
								break;
							}
							case 59: {
								LogUtil.log(TAG, "Task TYPE_ROOM_APPLYMIC......");
								_binManager._roomInBin.applyMic();
								break;
							}						
							case 1:{
								LogUtil.log(TAG, "Task checkUpdate......");
								// Only the Context is passed; handler and taskObj are unused.
								_binManager._updateBin.checkUpdate(_context);
								break;
							}

							// ****************************明星主播空间*********************************
							case 164: {
								// The star space cases from here on log nothing before dispatch,
								// unlike the cases above, so they leave no trace of which task
								// ran.
								_binManager._StageUserSpaceBin.loadStageUserPhotos(_context, task.handler, (Integer) task.taskObj);
								break;
							}
							case 165: {
								_binManager._StageUserSpaceBin.loadStageUserPersionalDynamic(_context, task.handler, (Integer) task.taskObj);
								break;
							}
							case 166: {
								_binManager._StageUserSpaceBin.loadStageUserVisitors(_context, task.handler, (Integer) task.taskObj);
								break;
							}
							case 167: {
								_binManager._StageUserSpaceBin.loadStageUserPersionData(_context, task.handler);
								break;
							}
							case 168: {
								_binManager._StageUserSpaceBin.sendStageUserPraise(_context, task.handler);
								break;
							}
							case 169: {
								_binManager._StageUserSpaceBin.sendStageUserComment(_context, task.handler);
								break;
							}
							
							case 171: {
								_binManager._StageUserSpaceBin.sendStageUserAttention(_context, task.handler);
								break;
							}
							case 172: {
								_binManager._StageUserSpaceBin.loadStageUserMyAttention(_context,task.handler,(Integer)task.taskObj);
								break;
							}
							case 173: {
								_binManager._StageUserSpaceBin.loadStageRankingData(task.handler);
								break;
							}
							case 174: {
								_binManager._StageUserSpaceBin.loadStageUserLeaveMessage(_context,task.handler,(Integer)task.taskObj);
								break;
							}
							case 175: {
								Object[] taskObj = (Object[]) task.taskObj;
								// Object[] with an Integer at 0 and a String at 1; case 176 below
								// uses the same shape but passes no Context.
								_binManager._StageUserSpaceBin.loadStageTaPhotoDetailsData(_context,task.handler,(Integer)taskObj[0], (String) taskObj[1]);
								break;
							}
							case 176: {
								Object[] taskObj = (Object[]) task.taskObj;
								_binManager._StageUserSpaceBin.loadStageTaLogDetailsData(task.handler,(Integer)taskObj[0], (String) taskObj[1]);
								break;
							}
							case 177: {
								_binManager._StageUserSpaceBin.loadStagePhotoDetailsListData(_context,task.handler, (String)task.taskObj);
								break;
							}
							case 178: {
								_binManager._StageUserSpaceBin.loadStageTakePositionQueryListData(task.handler);
								break;
							}
							case 179: {
								_binManager._StageUserSpaceBin.loadStageTakePositionOrAddData(task.handler,(String)task.taskObj);
								break;
							}
							case 180: {
								_binManager._StageUserSpaceBin.loadStageTakePositionSendRose(task.handler,(String)task.taskObj);
								break;
							}
							case 181: {
								_binManager._StageUserSpaceBin.loadStageSendLeaveMessage(task.handler,(String)task.taskObj);
								break;
							}
							case 182: {
								_binManager._StageUserSpaceBin.loadStageDelLeaveMessage(task.handler,(String)task.taskObj);
								break;
							}
							case 183: {
								Object[] taskObj = (Object[]) task.taskObj;
								_binManager._StageUserSpaceBin.loadStageSendLeaveMessageReply(task.handler,(String) taskObj[0], (String) taskObj[1]);
								break;
							}
							case 184: {
								Object[] taskObj = (Object[]) task.taskObj;
								_binManager._StageUserSpaceBin.loadStageSendPhotoMessage(task.handler,(String) taskObj[0], (String) taskObj[1]);
								break;
							}
							case 185: {
								_binManager._StageUserSpaceBin.loadStageDelPhotoMessage(task.handler,(String)task.taskObj);
								break;
							}
							case 186: {
								Object[] taskObj = (Object[]) task.taskObj;
								// Object[] holding three Strings, passed in index order; case 189
								// uses the same shape.
								_binManager._StageUserSpaceBin.loadStageSendPhotoMessageReply(task.handler,(String) taskObj[0], (String) taskObj[1],(String) taskObj[2]);
								break;
							}
							case 187: {
								Object[] taskObj = (Object[]) task.taskObj;
								_binManager._StageUserSpaceBin.loadStageSendLogMessage(task.handler,(String) taskObj[0], (String) taskObj[1]);
								break;
							}
							case 188: {
								_binManager._StageUserSpaceBin.loadStageDelLogMessage(task.handler,(String)task.taskObj);
								break;
							}
							case 189: {
								Object[] taskObj = (Object[]) task.taskObj;
								_binManager._StageUserSpaceBin.loadStageSendLogMessageReply(task.handler,(String) taskObj[0], (String) taskObj[1],(String) taskObj[2]);
								break;
							}
							case 190: {
								_binManager._StageUserSpaceBin.loadStageGetLogMessage(task.handler,(String)task.taskObj);
								break;
							}
							case 191: {
								_binManager._StageUserSpaceBin.loadStagePraiseLog(task.handler,(String)task.taskObj);
								break;
							}
							case 192: {
								_binManager._StageUserSpaceBin.loadStagePraisePhoto(task.handler,(String)task.taskObj);
								break;
							}
							case 193: {
								_binManager._StageUserSpaceBin.loadStageCannelAttention(task.handler);
								break;
							}
							case 194: {
								// Single String argument; the user hall component handles this
								// case even though it sits among the star space cases.
								_binManager._userHallBin.loadPhoneVcode(task.handler,(String) task.taskObj);
								break;
							}
							case 195: {
								String[] taskObj = (String[]) task.taskObj;
								// Needs a String[] with at least five entries, the same shape as
								// case 15.
								_binManager._userHallBin.loadPhoneRegister(task.handler,taskObj[0], taskObj[1], taskObj[2], taskObj[3], taskObj[4]);
								break;
							}
						}
						// After a dispatched task the loop goes straight back to the isRunning
						// check and skips the wait, so a backlog drains without blocking between
						// tasks.
						continue;
					}
				}
				try {
					synchronized (lock) {
						// Rechecking both conditions under the lock closes the gap after the
						// unlocked size check. Example: the queue is empty at the check, then
						// addTask adds a task and notifies before this block runs; isEmpty is now
						// false, so the worker skips the wait and takes the task on the next pass.
						// A spurious wakeup is harmless because the outer loop checks again.
						if (isRunning && taskQuene.isEmpty()) {
							lock.wait();
						}
					}
				} catch (InterruptedException e) {
					// An interrupt is only printed; the loop continues and rechecks isRunning, so
					// interrupting the thread does not stop it, only onDestroy does.
					e.printStackTrace();
				}
			}
		}
	}
}
