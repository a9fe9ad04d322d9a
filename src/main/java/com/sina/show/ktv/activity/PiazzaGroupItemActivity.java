/*
 * Base for screens hosted in PiazzaActivityGroup. Navigation goes through the parent group instead
 * of starting activities directly, and empty hooks (initVars, initComponent, loadData, clear,
 * goBack) are provided for subclasses to override. startIntent and startIntentForResult forward
 * only when the intent's explicit component resolves to a PiazzaGroupItemActivity subclass and the
 * parent is the group; otherwise the call is silently ignored. mActivityForResult links a screen
 * to the one waiting for its result.
 */
package com.sina.show.ktv.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.sina.show.service.UserBehaviorService;

public class PiazzaGroupItemActivity extends BaseActivity{
	/**
	 * The screen that asked for a result; goBackForResult notifies it.
	 */
	private PiazzaGroupItemActivity mActivityForResult;
	
	public void goBack(Intent intent, int type, boolean isClear){
		if(getParent() instanceof PiazzaActivityGroup)
			((PiazzaActivityGroup)getParent()).startIntent(this, intent, type, true);
	}
	
	public void goBackForResult(Intent intent, int type, boolean isClear){
		if(getParent() instanceof PiazzaActivityGroup){
			// Before the group switches screens, the earlier screen gets handlerForResult with
			// request code 1 and RESULT_OK.
			PiazzaGroupItemActivity pre = getmActivityForResult();
			if(pre != null)
				pre.handlerForResult(1, Activity.RESULT_OK, intent);
			((PiazzaActivityGroup)getParent()).startIntent(this, intent, type, isClear);
		}
	}
    
    private Class getTargetClass(Intent intent) {
        // An implicit intent has no component, so this returns null and both start methods do
        // nothing.
        ComponentName component = intent.getComponent();
        Class clazz = null;
        try {
            if(component != null)
                clazz = Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return clazz;
    }
    
    /**
     * 启动一个新的Activity
     * 
     * @param intent
     * @param type
     * @param isClear
     * 			是否需要清除当前的Activity，新的Activity启动之后
     */
	public void startIntent(Intent intent, int type, boolean isClear){
		// For example, an intent aimed at a plain Activity subclass fails the isAssignableFrom
		// check and is dropped.
		if(getTargetClass(intent) != null
				&& PiazzaGroupItemActivity.class.isAssignableFrom(getTargetClass(intent))
				&& getParent() instanceof PiazzaActivityGroup)
			((PiazzaActivityGroup)getParent()).startIntent(this, intent, type, isClear);
	}
	
	/**
	 * 启动一个Activity 且 希望返回值
	 * @param intent
	 * 			想要启动的界面的intent
	 * @param requestCode
	 * 			请求码
	 */
	public void startIntentForResult(Intent intent, int requestCode){
		if(getTargetClass(intent) != null
				&& PiazzaGroupItemActivity.class.isAssignableFrom(getTargetClass(intent))
				&& getParent() instanceof PiazzaActivityGroup)
			((PiazzaActivityGroup)getParent()).startIntentForResult(this, intent, requestCode);
	}
	
	/**
	 * 处理返回值
	 * @param requestCode
	 * 			请求码
	 * @param resultCode
	 * 			结果码
	 * @param intent
	 * 			返回值intent
	 */
	public void handlerForResult(int requestCode, int resultCode, Intent intent){
	}
	
	/**
	 * 释放资源
	 */
	public void clear(){
		
	}
	
	public void goBack(){
		
	}
	
	public void initVars(){
		
	}
	
	public void initComponent(){
		
	}
	
	public void loadData(){
		
	}

	public PiazzaGroupItemActivity getmActivityForResult() {
		return mActivityForResult;
	}

	public void setmActivityForResult(PiazzaGroupItemActivity previousActivity) {
		this.mActivityForResult = previousActivity;
	}

	/**
	 * 退出所在的房间（可在工作线程中调用）
	 */
	public void logoutRoom() {
		UserBehaviorService.logoutRoom();
	}
}
