/*
 * Keeps a static stack of live activities so the app can close them all at once. Activities are
 * pushed in and removed individually, and clearActivtyStack finishes them from top to bottom and
 * then empties the stack. The two peek methods return the most recently pushed activity and throw
 * EmptyStackException when the stack is empty.
 */
package com.sina.show.manager;

import com.sina.show.BaseActivity;
import com.sina.show.ktv.activity.UserLoginActivity;
import com.sina.show.utils.Constant;
import com.sina.show.utils.LogUtil;

import java.util.Stack;

public class ActivityManager {
    private static final String TAG = ActivityManager.class.getSimpleName();

    /** 用于管理activity，在退出时直接关闭*/
    private static Stack<BaseActivity> activityStack = new Stack<BaseActivity>();
    /**
     * 出栈
     */
    public static void removeActivityFromStack(BaseActivity baseActivity) {
        // remove drops the first matching entry wherever it sits, not only the top entry.
        activityStack.remove(baseActivity);
        LogUtil.log(TAG, "当前窗口移除：" + baseActivity.getClass().getName());
    }

    /**
     * 入栈
     */
    public static void pushActivityToStack(BaseActivity baseActivity) {
        activityStack.push(baseActivity);
        LogUtil.log(TAG, "当前窗口增加：" + baseActivity.getClass().getName());
    }

    /**
     * 关闭所有窗口
     */
    public static void clearActivtyStack() {
        LogUtil.log(TAG, "关闭窗口：" + activityStack.size());
        // The loop walks from the top down, so the newest activity is finished first.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            LogUtil.log(TAG, "准备关闭" + i);
            BaseActivity ba = activityStack.get(i);
            if (ba != null) {
                if(ba instanceof UserLoginActivity){
                    ((UserLoginActivity)ba).cancle();
                }
                ba.finish();
            }
            LogUtil.log(TAG, "关闭窗口：" + ba.getClass().getName());
            // Only after the bottom entry at index 0 is the shared progress dialog dismissed and
            // the process possibly killed.
            if (i == 0) {
                if(BaseActivity.pd!=null){
                    BaseActivity.pd.dismiss();
                }
                if (Constant.isExit && !Constant.isUpdating) {
                    // The process is killed only when an exit was requested and no update is in
                    // progress.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        }
        // Entries are cleared only after the loop, so the indexes used inside it stay valid.
        activityStack.clear();
    }
    
    /**
     * 获取当前的 activtity 名字
     */
    public static String getStackTopActivityClsName(){
    	return activityStack.peek().getClass().getName();
    }
    
    public static BaseActivity getTopActivityFromStack(){
    	return activityStack.peek();
    }
    

}
