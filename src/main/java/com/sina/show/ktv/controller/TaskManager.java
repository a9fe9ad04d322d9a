/*
 * Turns each request from the rest of the app into an InfoTask record and passes it to
 * ControllerService.addTask. No method here does the work itself or returns a result. Every static
 * method builds a fresh InfoTask and sets taskType to a number used by no other method in the
 * class. It may also attach the caller's Handler and a payload in taskObj. Whatever reads the task
 * must branch on that number and unpack taskObj in the exact shape written here: a boxed
 * primitive, a String, an InfoRoom, or an Object[] or int[] whose element order is fixed per
 * method.
 */
package com.sina.show.ktv.controller;

import android.os.Handler;

import com.sina.show.info.InfoRoom;
import com.sina.show.info.InfoTask;

/**
 * Holds no fields, so calls are independent as far as this class goes. Nothing here checks
 * arguments: null handlers, null strings and repeated calls all pass straight through, and each
 * call adds its own separate task.
 */
public class TaskManager {

    /**
     * Sends type 2 with only the type set, so handler and taskObj keep whatever values the
     * InfoTask constructor leaves.
     */
    public static void parseMarketTask(Handler handler) {
        InfoTask taskInfo = new InfoTask();
        taskInfo.taskType = 2;
        // Every field is filled in before the hand-off to addTask, and every method in this class
        // keeps that order.
        ControllerService.addTask(taskInfo);
    }
    /**
     * Same shape as parseMarketTask but with type 1; only the number tells the two apart.
     */
    public static void checkUpdateTask(Handler handler) {
        InfoTask taskInfo = new InfoTask();
        taskInfo.taskType = 1;
        ControllerService.addTask(taskInfo);
    }
    /**
     * Type 3, again with nothing attached but the type.
     */
    public static void firstInstallTask(Handler handler) {
        InfoTask taskInfo = new InfoTask();
        taskInfo.taskType = 3;
        ControllerService.addTask(taskInfo);
    }
    /**
     * Unlike the three methods above, this one stores the handler on the task, so the handler
     * travels with type 9; there is no payload.
     */
    public static void initUserStateChange(Handler handler) {
        InfoTask taskInfo = new InfoTask();
        taskInfo.taskType = 9;
        taskInfo.handler = handler;
        ControllerService.addTask(taskInfo);
    }
    /**
     * Type 6 carries the handler only; taskObj is not set.
     */
    public static void loadVcode(Handler handler) {
        InfoTask taskInfo = new InfoTask();
        taskInfo.taskType = 6;
        taskInfo.handler = handler;
        ControllerService.addTask(taskInfo);
    }
    /**
     * taskObj is typed Object, so the payload's real class is settled only by the caller and by
     * whatever reads type 5. The field holds the caller's reference, not a copy, so later changes
     * to a mutable payload show through the task.
     */
    public static void commitFeedback(Handler handler,Object taskObj) {
        InfoTask taskInfo = new InfoTask();
        taskInfo.taskType = 5;
        taskInfo.handler = handler;
        taskInfo.taskObj = taskObj;
        ControllerService.addTask(taskInfo);
    }
    /**
     * Type 7 has the same handler-plus-payload shape as commitFeedback; the payload is passed on
     * unchecked.
     */
    public static void userLoginTwitterTask(Handler handler,Object taskObj) {
        InfoTask taskInfo = new InfoTask();
        taskInfo.taskType = 7;
        taskInfo.handler = handler;
        taskInfo.taskObj = taskObj;
        ControllerService.addTask(taskInfo);
    }
    /**
     * Type 8 mirrors userLoginTwitterTask; the two differ only in the number.
     */
    public static void userLoginFacebookTask(Handler handler,Object taskObj) {
        InfoTask taskInfo = new InfoTask();
        taskInfo.taskType = 8;
        taskInfo.handler = handler;
        taskInfo.taskObj = taskObj;
        ControllerService.addTask(taskInfo);
    }

    /**
     * Type 10 follows the same handler-plus-payload pattern as the other login methods.
     */
    public static void userLoginTask(Handler handler,Object taskObj) {
        InfoTask taskInfo = new InfoTask();
        taskInfo.taskType = 10;
        taskInfo.handler = handler;
        taskInfo.taskObj = taskObj;
        ControllerService.addTask(taskInfo);
    }
    
    /**
     * The boolean is autoboxed to Boolean when stored in taskObj, so a reader must cast to
     * Boolean, not to a primitive wrapper of another kind. No handler is attached.
     */
    public static void userLogoutTask(boolean updateState) {
        InfoTask taskInfo = new InfoTask();
        taskInfo.taskType = 12;
        taskInfo.taskObj = updateState;
        ControllerService.addTask(taskInfo);
    }
    /**
     * Type 13, with the same handler-plus-payload layout as the login methods above.
     */
    public static void userLoginQQTask(Handler handler, Object taskObj) {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType=13;
        taskInfo.handler=handler;
        taskInfo.taskObj=taskObj;
        ControllerService.addTask(taskInfo);
    }
    /**
     * Type 14; this shape matches userLoginQQTask exactly.
     */
    public static void userLoginWeiboTask(Handler handler, Object taskObj) {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType=14;
        taskInfo.handler=handler;
        taskInfo.taskObj=taskObj;
        ControllerService.addTask(taskInfo);
    }
    /**
     * Type 15 carries whatever object the caller passes as its payload, without inspection.
     */
    public static void userRegistTask(Handler handler, Object taskObj) {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType=15;
        taskInfo.handler=handler;
        taskInfo.taskObj=taskObj;
        ControllerService.addTask(taskInfo);
    }
    /**
     * Type 16, with handler and untyped payload.
     */
    public static void updateUserMsg(Handler handler, Object taskObj) {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType=16;
        taskInfo.handler=handler;
        taskInfo.taskObj=taskObj;
        ControllerService.addTask(taskInfo);
    }
    /**
     * Distinct from userLogoutTask. This one sends type 17 with a handler and no payload; that one
     * sends type 12 with a Boolean payload and no handler.
     */
    public static void logoutUser(Handler handler) {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType=17;
        taskInfo.handler=handler;
        ControllerService.addTask(taskInfo);
    }

    /**
     * Type 18, handler only.
     */
    public static void userGetValue(Handler handler) {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType=18;
        taskInfo.handler=handler;
        ControllerService.addTask(taskInfo);
    }

    /**
     * The long is boxed to Long. For example, otherFansid 42 becomes Long 42, and a reader that
     * casts it to Integer would throw ClassCastException.
     */
    public static void userGetOtherInfo(Handler handler,long otherFansid) {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType=19;
        taskInfo.taskObj=otherFansid;
        taskInfo.handler=handler;
        ControllerService.addTask(taskInfo);
    }
    /**
     * Type 20, handler only.
     */
    public static void roomGetRoomThemeTask(Handler handler) {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType=20;
        taskInfo.handler=handler;
        ControllerService.addTask(taskInfo);
    }
    
    /**
     * The int roomId is boxed to Integer here, while roomAfterLogined and roomGuestLike box their
     * roomId as Long. A reader has to match the wrapper type per task type.
     */
    public static void roomGetRoomTask(Handler handler,int roomId) {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType=21;
        taskInfo.taskObj=roomId;
        taskInfo.handler=handler;
        ControllerService.addTask(taskInfo);
    }
    
    /**
     * Type 22, handler only.
     */
    public static void roomGetHostUser(Handler handler) {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType=22;
        taskInfo.handler=handler;
        ControllerService.addTask(taskInfo);
    }
    /**
     * Type 23, handler only.
     */
    public static void roomGetStore(Handler handler) {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType=23;
        taskInfo.handler=handler;
        ControllerService.addTask(taskInfo);
    }

    /**
     * 收藏的主播：放入 Constant.anchorStoreMap
     */
    public static void getStoreAnchor(Handler handler, String userId) {
        InfoTask taskInfo=new InfoTask();
        // Type 196 lies outside the run of numbers around it. The value must stay distinct from
        // every other type set in this class; its position in the file does not matter.
        taskInfo.taskType=196;
        taskInfo.taskObj=userId;
        taskInfo.handler=handler;
        ControllerService.addTask(taskInfo);
    }

    /**
     * Type 24, handler only.
     */
    public static void roomGetLatest(Handler handler) {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType=24;
        taskInfo.handler=handler;
        ControllerService.addTask(taskInfo);
    }
    /**
     * Takes no arguments, so type 25 goes out with neither handler nor payload.
     */
    public static void roomGetRoomTTLTask() {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType=25;
        ControllerService.addTask(taskInfo);
    }
    /**
     * The InfoRoom reference itself is stored, not a copy, so the task sees any later changes the
     * caller makes to that room object.
     */
    public static void roomRemoveLatest(Handler handler, InfoRoom infoRoom) {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType=29;
        taskInfo.taskObj=infoRoom;
        taskInfo.handler=handler;
        ControllerService.addTask(taskInfo);
    }
    
    /**
     * Type 28 carries the room name as a String. An empty or null name is passed through
     * unchanged.
     */
    public static void findRoomByNameTask(Handler handler,String roomName) {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType=28;
        taskInfo.taskObj=roomName;
        taskInfo.handler=handler;
        ControllerService.addTask(taskInfo);
    }
    /**
     * Type 27 carries the id as an Integer, unlike findRoomByNameTask's String, so the two
     * payloads need different casts.
     */
    public static void findRoomByIdTask(Handler handler,int roomId) {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType=27;
        taskInfo.taskObj=roomId;
        taskInfo.handler=handler;
        ControllerService.addTask(taskInfo);
    }
    /**
     * Type 30 with an untyped payload; its shape is set by the caller.
     */
    public static void roomLogin(Handler handler, Object taskObj) {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType=30;
        taskInfo.taskObj=taskObj;
        taskInfo.handler=handler;
        ControllerService.addTask(taskInfo);
    }
    /**
     * Type 31, handler only.
     */
    public static void roomLogout(Handler handler) {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType=31;
        taskInfo.handler=handler;
        ControllerService.addTask(taskInfo);
    }
    /**
     * roomId is a long here and is boxed to Long, although roomGetRoomTask takes an int for a room
     * id.
     */
    public static void roomAfterLogined(Handler handler,long roomId) {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType=32;
        taskInfo.handler=handler;
        taskInfo.taskObj=roomId;
        ControllerService.addTask(taskInfo);
    }
    /**
     * Type 33 and roomInitHandlerReconnected's type 36 differ only in the number; both carry just
     * the handler.
     */
    public static void roomInitHandler(Handler handler) {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType=33;
        taskInfo.handler=handler;
        ControllerService.addTask(taskInfo);
    }
    public static void roomInitHandlerReconnected(Handler handler) {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType=36;
        taskInfo.handler=handler;
        ControllerService.addTask(taskInfo);
    }
    /**
     * Type 34 carries no handler, so nothing passed by the caller travels with this task.
     */
    public static void roomReleaseHandler() {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType=34;
        ControllerService.addTask(taskInfo);
    }
    /**
     * Type 35; the long roomId is boxed to Long, as in roomAfterLogined.
     */
    public static void roomGuestLike(Handler handler,long roomId) {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType= 35;
        taskInfo.handler=handler;
        taskInfo.taskObj=roomId;
        ControllerService.addTask(taskInfo);
    }
    /**
     * Type 40 with handler and an untyped payload.
     */
    public static void roomSendFlower(Handler handler,Object taskObj) {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType= 40;
        taskInfo.handler=handler;
        taskInfo.taskObj=taskObj;
        ControllerService.addTask(taskInfo);
    }
    /**
     * The message String is stored as-is in taskObj, with no trimming and no length check.
     */
    public static void roomSendMsg(Handler handler,String msg) {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType= 41;
        taskInfo.handler=handler;
        taskInfo.taskObj=msg;
        ControllerService.addTask(taskInfo);
    }
    /**
     * Type 44's private message is untyped here; only its reader knows the class to cast to.
     */
    public static void roomSendMsgPrivate(Handler handler,Object msgPrivate) {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType= 44;
        taskInfo.handler=handler;
        taskInfo.taskObj=msgPrivate;
        ControllerService.addTask(taskInfo);
    }
    /**
     * Type 43 carries the store object unchanged.
     */
    public static void roomStoreChange(Handler handler,Object store) {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType= 43;
        taskInfo.handler=handler;
        taskInfo.taskObj=store;
        ControllerService.addTask(taskInfo);
    }
    /**
     * Type 42, handler only.
     */
    public static void userHideChange(Handler handler) {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType= 42;
        taskInfo.handler=handler;
        ControllerService.addTask(taskInfo);
    }
    /**
     * Packs five values into one Object[], so order is the contract. For example, roomSendGift(h,
     * 1001L, 7, "1", 1, 0) yields {Long 1001, Integer 7, "1", Integer 1, Integer 0}.
     */
    public static void roomSendGift(Handler handler,long touserid,int giftId,String giftcount,int num,int numtype) {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType= 45;
        // Primitives are autoboxed on entry. Reordering these elements, or changing a parameter's
        // type, would break any reader that indexes and casts them.
        Object object[] = {touserid,giftId,giftcount,num,numtype};
        taskInfo.taskObj=object;
        taskInfo.handler=handler;
        ControllerService.addTask(taskInfo);
    }
    /**
     * Type 46 carries an untyped payload.
     */
    public static void roomWageMsg(Handler handler, Object object) {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType= 46;
        taskInfo.handler=handler;
        taskInfo.taskObj=object;
        ControllerService.addTask(taskInfo);
    }
    /**
     * Type 47 has the same layout as roomWageMsg and differs only in the number.
     */
    public static void roomWageGet(Handler handler, Object object) {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType= 47;
        taskInfo.handler=handler;
        taskInfo.taskObj=object;
        ControllerService.addTask(taskInfo);
    }
    /**
     * Type 48, handler only.
     */
    public static void room360CleanDownUrl(Handler handler) {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType= 48;
        taskInfo.handler=handler;
        ControllerService.addTask(taskInfo);
    }
    /**
     * Type 50, handler only; the other meida methods below attach no handler.
     */
    public static void meidaOpen(Handler handler) {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType= 50;
        taskInfo.handler=handler;
        ControllerService.addTask(taskInfo);
    }
    /**
     * Stores a primitive int[], not an Object[], so a reader casts to int[]. For example, camera 1
     * and audio 0 give {1, 0}, with the camera value at index 0.
     */
    public static void meidaCreateMic(int camera,int audio) {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType= 51;
        int temp[] = {camera,audio};
        taskInfo.taskObj=temp;
        ControllerService.addTask(taskInfo);
    }
    /**
     * Type 52 has neither handler nor payload.
     */
    public static void meidaClose() {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType= 52;
        ControllerService.addTask(taskInfo);
    }
    /**
     * micId is boxed to Integer; types 53, 54, 56 and 57 all share this single-Integer payload.
     */
    public static void meidaOpenVideo(int micId) {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType= 53;
        taskInfo.taskObj=micId;
        ControllerService.addTask(taskInfo);
    }
    public static void meidaCloseVideo(int micId) {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType= 54;
        taskInfo.taskObj=micId;
        ControllerService.addTask(taskInfo);
    }
    /**
     * Another primitive int[], with the on value first. For example, meidaChangeMic(2, 1) stores
     * {2, 1}, so index 0 is onMic and index 1 is downMic.
     */
    public static void meidaChangeMic(int onMic, int downMic) {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType= 55;
        taskInfo.taskObj = new int[]{onMic,downMic};
        ControllerService.addTask(taskInfo);
    }
    public static void meidaOpenAudio(int micId) {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType= 56;
        taskInfo.taskObj=micId;
        ControllerService.addTask(taskInfo);
    }
    public static void meidaCloseAudio(int micId) {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType= 57;
        taskInfo.taskObj=micId;
        ControllerService.addTask(taskInfo);
    }
    /**
     * Type 58, handler only.
     */
    public static void netChange3G(Handler handler) {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType= 58;
        taskInfo.handler=handler;
        ControllerService.addTask(taskInfo);
    }
    /**
     * Type 59 has neither handler nor payload.
     */
    public static void applyMic() {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType= 59;
        ControllerService.addTask(taskInfo);
    }
    /**
     * Type 60 carries the message String as its payload.
     */
    public static void roomGetRecommendRoomTask(Handler handler,String message) {
		InfoTask taskInfo=new InfoTask();
		taskInfo.taskType= 60;
		taskInfo.handler=handler;
		taskInfo.taskObj=message;
		ControllerService.addTask(taskInfo);
	}    
    /**
     * Type 150 has an untyped payload, passed on unchecked.
     */
    public static void loadValueList(Handler handler,Object object) {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType= 150;
        taskInfo.handler=handler;
        taskInfo.taskObj=object;
        ControllerService.addTask(taskInfo);
    }
    /**
     * Types 100 and 101 each carry just the handler.
     */
    public static void loadHotRoom(Handler handler) {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType= 100;
        taskInfo.handler=handler;
        ControllerService.addTask(taskInfo);
    }
    public static void loadAppList(Handler handler) {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType= 101;
        taskInfo.handler=handler;
        ControllerService.addTask(taskInfo);
    }
    /**
     * Types 102, 103 and 104 share one shape, a handler plus a String. Only the number decides
     * which chart a task means.
     */
    public static void getChartsByRich(Handler handler,
            String message) {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType= 102;
        taskInfo.handler=handler;
        taskInfo.taskObj=message;
        ControllerService.addTask(taskInfo);
    }
    public static void getChartsByGift(Handler handler,
            String message) {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType= 103;
        taskInfo.handler=handler;
        taskInfo.taskObj=message;
        ControllerService.addTask(taskInfo);
    }
    public static void getChartsByPerson(Handler handler,
            String message) {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType= 104;
        taskInfo.handler=handler;
        taskInfo.taskObj=message;
        ControllerService.addTask(taskInfo);
    }
    
    /**
     * Type 26 is set here, well apart from the nearby room numbers; only the value matters, and it
     * must stay unique.
     */
    public static void activityListTask(Handler handler) {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType= 26;
        taskInfo.handler=handler;
        ControllerService.addTask(taskInfo);
    }
    
    /**
     * The egg methods (types 160 to 162) and loadDatasheet (163) each carry only a handler.
     */
    public static void eggGet(Handler handler) {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType= 160;
        taskInfo.handler=handler;
        ControllerService.addTask(taskInfo);
    }
    public static void eggCheck(Handler handler) {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType= 161;
        taskInfo.handler=handler;
        ControllerService.addTask(taskInfo);
    }
    public static void eggPay(Handler handler) {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType= 162;
        taskInfo.handler=handler;
        ControllerService.addTask(taskInfo);
    }
    public static void loadDatasheet(Handler handler) {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType= 163;
        taskInfo.handler=handler;
        ControllerService.addTask(taskInfo);
    }
    /**
     * From here the local variable is named task instead of taskInfo; the steps are the same.
     */
    public static void getStageRankingData(Handler handler){
        InfoTask task=new InfoTask();
        task.taskType=173;
        task.handler=handler;
        ControllerService.addTask(task);
    }
    /**
     * Types 167, 168 and 169 each carry only the handler.
     */
    public static void getStageUserSpacePersionalData(Handler handler) {
        InfoTask task = new InfoTask();
        task.taskType = 167;
        task.handler = handler;
        ControllerService.addTask(task);
    }
    public static void getStageUserSpacePraise(Handler handler) {
        InfoTask task = new InfoTask();
        task.taskType = 168;
        task.handler = handler;
        ControllerService.addTask(task);
    }
    public static void getStageUserSpaceComment(Handler handler) {
        InfoTask task = new InfoTask();
        task.taskType = 169;
        task.handler = handler;
        ControllerService.addTask(task);
    }
    /**
     * otherFansId is an int here and is boxed to Integer, whereas userGetOtherInfo boxes its id as
     * Long.
     */
    public static void getStageUserSpaceVisitors(Handler handler,int otherFansId) {
        InfoTask task = new InfoTask();
        task.taskType = 166;
        task.taskObj=otherFansId;
        task.handler = handler;
        ControllerService.addTask(task);
    }
    /**
     * Type 165 uses the same Integer payload as getStageUserSpaceVisitors.
     */
    public static void getStageUserSpacePersonalDynamic(Handler handler,int otherFansId) {
        InfoTask task = new InfoTask();
        task.taskType = 165;
        task.taskObj=otherFansId;
        task.handler = handler;
        ControllerService.addTask(task);
    }
    /**
     * Type 164, with an Integer payload.
     */
    public static void getStageUserSpaceTaPhotos(Handler handler,int otherFansId) {
        InfoTask task = new InfoTask();
        task.taskType = 164;
        task.taskObj=otherFansId;
        task.handler = handler;
        ControllerService.addTask(task);
    }
    /**
     * Type 171 carries no id, unlike type 172 just below, which carries one.
     */
    public static void getStageUserSpaceAttention(Handler handler) {
        InfoTask task=new InfoTask();
        task.taskType = 171;
        task.handler = handler;
        ControllerService.addTask(task);
    }
    public static void getStageUserSpaceMyAttention(Handler handler,int otherFansId) {
        InfoTask task=new InfoTask();
        task.taskType = 172;
        task.taskObj=otherFansId;
        task.handler = handler;
        ControllerService.addTask(task);
    }
    /**
     * Type 174, with an Integer payload.
     */
    public static void getStageUserSpaceLeaveMessage(Handler handler, int otherFansId) {
        InfoTask task=new InfoTask();
        task.taskType = 174;
        task.taskObj=otherFansId;
        task.handler = handler;
        ControllerService.addTask(task);
    }
    /**
     * Builds a two-element Object[]: index 0 is an Integer, index 1 is the String ID. For example,
     * (h, 5, "a1") gives {Integer 5, "a1"}.
     */
    public static void getStageUserSpaceLogDetails(Handler handler,int otherFansId, String ID) {
        InfoTask task=new InfoTask();
        task.taskType = 176;
        Object tasks[] = {otherFansId, ID};
        task.taskObj=tasks;
        task.handler = handler;
        ControllerService.addTask(task);
    }
    /**
     * Type 175 has the same two-element layout as type 176; only the number differs.
     */
    public static void getStageUserSpacePhotoDetails(Handler handler,int otherFansId, String id) {
        InfoTask task=new InfoTask();
        task.taskType = 175;
        Object tasks[] = {otherFansId, id};
        task.taskObj=tasks;
        task.handler = handler;
        ControllerService.addTask(task);
    }
    /**
     * Type 177 takes just the String id, not an array.
     */
    public static void getStageUserSpacePhotoDetailsList(Handler handler,String id) {
        InfoTask task=new InfoTask();
        task.taskType = 177;
        task.taskObj=id;
        task.handler = handler;
        ControllerService.addTask(task);
    }
    /**
     * Type 178, handler only.
     */
    public static void getStageUserSpaceTakePostionQueryList(Handler handler) {
        InfoTask task=new InfoTask();
        task.taskType = 178;
        task.handler = handler;
        ControllerService.addTask(task);
    }
    /**
     * Type 179 carries the portrait String.
     */
    public static void getStageUserSpaceTakePostionOrAdd(Handler handler, String portrait) {
        InfoTask task=new InfoTask();
        task.taskType = 179;
        task.taskObj=portrait;
        task.handler = handler;
        ControllerService.addTask(task);
    }
    /**
     * Delete, type 182, and send, type 181, below both pass a single String.
     */
    public static void getStageUserSpaceDelLeaveMessage(Handler handler, String leaveId) {
        InfoTask task=new InfoTask();
        task.taskType = 182;
        task.taskObj=leaveId;
        task.handler = handler;
        ControllerService.addTask(task);
    }
    public static void getStageUserSpaceSendLeaveMessage(Handler handler, String text) {
        InfoTask task=new InfoTask();
        task.taskType = 181;
        task.taskObj=text;
        task.handler = handler;
        ControllerService.addTask(task);
    }
    /**
     * Object[] {replyId, text}; the reply id comes first.
     */
    public static void getStageUserSpaceSendLeaveMessageReply(Handler handler, String replyId,String text) {
        InfoTask task=new InfoTask();
        task.taskType = 183;
        Object tasks[] = {replyId, text};
        task.taskObj=tasks;
        task.handler = handler;
        ControllerService.addTask(task);
    }
    /**
     * Type 180 carries the rose value as a String.
     */
    public static void getStageUserSpaceSendRose(Handler handler, String rose) {
        InfoTask task=new InfoTask();
        task.taskType = 180;
        task.taskObj=rose;
        task.handler = handler;
        ControllerService.addTask(task);
    }
    /**
     * Object[] {reply_userId, text}, in the same order as the parameters.
     */
    public static void getStageUserSpaceSendPhotoMessage(Handler handler,
            String reply_userId, String text) {
        InfoTask task=new InfoTask();
        task.taskType = 184;
        Object tasks[] = {reply_userId,text};
        task.taskObj=tasks;
        task.handler = handler;
        ControllerService.addTask(task);
    }
    /**
     * Type 185 carries only the message id String.
     */
    public static void getStageUserSpaceDelPhotoMessage(Handler handler, String messageId) {
        InfoTask task=new InfoTask();
        task.taskType = 185;
        task.taskObj=messageId;
        task.handler = handler;
        ControllerService.addTask(task);
    }
    /**
     * Object[] {reply_userId, messageId, text}; the user id is at index 0.
     */
    public static void getStageUserSpaceSendPhotoMessageReply(
            Handler handler, String reply_userId,String messageId, String text) {
        InfoTask task=new InfoTask();
        task.taskType = 186;
        Object tasks[] = {reply_userId,messageId,text};
        task.taskObj=tasks;
        task.handler = handler;
        ControllerService.addTask(task);
    }
    /**
     * Type 188 carries a single String log id.
     */
    public static void getStageUserSpaceDelLogMessage(Handler handler, String log_id) {
        InfoTask task=new InfoTask();
        task.taskType = 188;
        task.taskObj=log_id;
        task.handler = handler;
        ControllerService.addTask(task);
    }
    /**
     * Object[] {user_id, message}, with the user id at index 0.
     */
    public static void getStageUserSpaceSendLogMessage(Handler handler,
            String user_id, String message) {
        InfoTask task=new InfoTask();
        task.taskType = 187;
        Object tasks[] = {user_id,message};
        task.taskObj=tasks;
        task.handler = handler;
        ControllerService.addTask(task);
    }
    /**
     * Object[] {messageId, userId, text}. The order differs from
     * getStageUserSpaceSendPhotoMessageReply, where the user id comes first, so readers of 186 and
     * 189 must index differently.
     */
    public static void getStageUserSpaceSendLogMessageReply(
            Handler handler, String messageId,
            String userId, String text) {
        InfoTask task=new InfoTask();
        task.taskType = 189;
        Object tasks[] = {messageId,userId,text};
        task.taskObj=tasks;
        task.handler = handler;
        ControllerService.addTask(task);
    }
    /**
     * Types 190 and 191 both carry a single log id String.
     */
    public static void getStageUserSpaceLogContent(Handler handler,
            String log_id) {
        InfoTask task=new InfoTask();
        task.taskType = 190;
        task.taskObj=log_id;
        task.handler = handler;
        ControllerService.addTask(task);
    }
    public static void getStageUserSpacePraiseLog(Handler handler,
            String log_id) {
        InfoTask task=new InfoTask();
        task.taskType = 191;
        task.taskObj=log_id;
        task.handler = handler;
        ControllerService.addTask(task);
    }
    /**
     * Type 192 carries the photo id String.
     */
    public static void getStageUserSpacePraiseOhPhtoto(Handler handler,
            String photo_id) {
        InfoTask task=new InfoTask();
        task.taskType = 192;
        task.taskObj=photo_id;
        task.handler = handler;
        ControllerService.addTask(task);
    }
    /**
     * Type 193, handler only.
     */
    public static void getStageUserSpaceCannelAttention(Handler handler) {
        InfoTask task=new InfoTask();
        task.taskType = 193;
        task.handler = handler;
        ControllerService.addTask(task);
    }
    /**
     * Type 194 carries the phone number String unchecked; an empty or null value is passed on as
     * given.
     */
    public static void loadPhoneVcode(Handler handler,String phoneNumString) {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType= 194;
        taskInfo.handler=handler;
        taskInfo.taskObj=phoneNumString;
        ControllerService.addTask(taskInfo);
    }
    /**
     * Type 195 carries an untyped registration payload, shaped by the caller.
     */
    public static void userPhoneRegistTask(Handler handler,
            Object regist) {
        InfoTask taskInfo=new InfoTask();
        taskInfo.taskType=195;
        taskInfo.handler=handler;
        taskInfo.taskObj=regist;
        ControllerService.addTask(taskInfo);
	}
}
