/*
 * Colours a stretch of text and, on click, takes one of three paths: it blocks guests with a
 * toast, opens the given intent, or forwards the intent's user to a handler. Which path runs
 * depends on whether an Activity was supplied. Without one, the intent is started; with one, the
 * intent is only read for its "bean" extra. All constructors fill the same fields, using -1 for
 * the default colour.
 */
package com.sina.show.ktv.activity.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import com.sina.show.ktv.R;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilSina;

import sinashow1android.info.UserInfo;

/**
 * 文字外联接对象,用于拓展textview功能
 * 可以将一些文字变色,并添加监听.
 *
 */
public class MyClickableSpan extends ClickableSpan{
	private Context context;
	private Activity activity;
	private Intent intent;
	private Handler handler;
	//默认白色
	int color=Color.WHITE;
	public MyClickableSpan(int color,Context context,Activity activity,Intent intent) {
		// -1 keeps the white default. Color.WHITE is itself -1 as an int, so either way the text
		// is white.
		if (color!=-1) {
			this.color=color;
		}
		this.context=context;
		this.activity=activity;
		this.intent=intent;
	}
	
	public MyClickableSpan(int color,Context context,Activity activity,Intent intent,Handler handler) {
		if (color!=-1) {
			this.color=color;
		}
		this.context=context;
		this.activity=activity;
		this.intent=intent;
		this.handler=handler;
	}
	
	public MyClickableSpan(Context context,Activity activity,Intent intent) {
		this(-1, context, activity, intent,null);

	}
	
	public MyClickableSpan(Context context,Activity activity,Intent intent,Handler handler) {
		this(-1, context, activity, intent,handler);
	}
	
	/**
	 * 旧一代的消息（utils.MsgUtil）用：点击打开 intent 所指的界面
	 */
	public MyClickableSpan(int color,Context context,Intent intent) {
		this(color, context, null, intent,null);
	}
	
	public MyClickableSpan(Context context,Intent intent) {
		this(-1, context, null, intent,null);
	}
	
	@Override
	public void onClick(View view) {
		if (Constant.isGuest) {
			Toast.makeText(context, R.string.msg_guest, Toast.LENGTH_SHORT).show();
		} else if (activity == null) {
			context.startActivity(intent);
		} else {
			UserInfo bean = (UserInfo) intent.getSerializableExtra("bean");
			// A message goes out only when the user passes UtilSina.isUserCanClick and a handler
			// was given; otherwise the click does nothing.
			if(UtilSina.isUserCanClick(bean) && handler != null)
			{
				Message msg = new Message();
				msg.what = 17;
				msg.obj = bean;
				handler.sendMessage(msg);
			}
		}
	}
	
	@Override
	public void updateDrawState(TextPaint ds) {
		// Because super is not called, the default link colour and underline of ClickableSpan are
		// not applied.
		if (color==-1) {
			ds.setColor(Color.WHITE);
		}else {
			ds.setColor(color);
		}
	}

}
