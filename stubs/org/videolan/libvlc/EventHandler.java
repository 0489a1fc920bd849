/*
 * Stand-in for LibVLC's EventHandler: passes engine events to the registered handlers, the event
 * code in the message data's "event" int.
 */
package org.videolan.libvlc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public class EventHandler {

	public static final int HardwareAccelerationError = 12288;

	private static EventHandler instance;

	private final ArrayList<Handler> handlers = new ArrayList<Handler>();

	public static synchronized EventHandler getInstance() {
		if (instance == null) {
			instance = new EventHandler();
		}
		return instance;
	}

	public synchronized void addHandler(Handler handler) {
		if (!handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	public synchronized void removeHandler(Handler handler) {
		handlers.remove(handler);
	}

	public synchronized void callback(int event, Bundle b) {
		b.putInt("event", event);
		for (Handler handler : handlers) {
			Message msg = handler.obtainMessage();
			msg.setData(new Bundle(b));
			handler.sendMessage(msg);
		}
	}
}
