package com.sina.show.info;

import android.os.Handler;

/**
 * 交给 ControllerService 的任务：任务号、参数、回复结果的 Handler
 */
public class InfoTask {

	public int taskType;
	public Object taskObj;
	public Handler handler;
}
