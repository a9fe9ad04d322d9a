package com.sina.show.ktv.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sina.show.info.InfoRoom;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import host.Looping;
import standin.WebServerRule;

@RunWith(RobolectricTestRunner.class)
public class ControllerServiceTest {

	@Rule
	public WebServerRule server = new WebServerRule();

	@Test
	public void queuedTaskIsAnswered() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		app.startService(new Intent(app, ControllerService.class));
		final List<Message> replies = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				replies.add(Message.obtain(msg));
			}
		};
		TaskManager.roomGetRoomTask(handler, 2);
		assertTrue(Looping.until(() -> !replies.isEmpty(), 10000));
		assertEquals(185, replies.get(0).what);
		List<InfoRoom> rooms = (List<InfoRoom>) replies.get(0).obj;
		assertEquals(2, rooms.size());
		assertEquals("天籁之音", rooms.get(0).getName());
		assertEquals("秘密花园", rooms.get(1).getName());
	}
}
