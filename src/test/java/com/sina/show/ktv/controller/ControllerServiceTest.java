/*
 * Starts ControllerService, queues a room search through TaskManager with a main-looper handler,
 * and waits up to 5000 ms for the reply. It then checks the reply's what code and the id of the
 * first InfoRoom in the result.
 */
package com.sina.show.ktv.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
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

	/** A task queued through TaskManager runs on the service's worker and its reply reaches the handler. */
	@SuppressWarnings("unchecked")
	@Test
	public void queuedTaskIsAnswered() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The service must be started before the task is queued, so that its worker thread can run
		// it.
		app.startService(new Intent(app, ControllerService.class));
		final List<Message> replies = new ArrayList<Message>();
		TaskManager.findRoomByNameTask(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// A copy is kept because the Looper recycles the original Message after
				// handleMessage returns.
				replies.add(Message.obtain(msg));
			}
		}, "午夜");
		assertTrue(Looping.until(() -> !replies.isEmpty(), 5000));
		assertEquals(182, replies.get(0).what);
		assertEquals(440002, ((List<InfoRoom>) replies.get(0).obj).get(0).getId());
	}
}
