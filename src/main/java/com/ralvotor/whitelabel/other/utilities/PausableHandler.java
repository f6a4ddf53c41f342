/*
 * While paused, handleMessage keeps copies of incoming messages on a stack. resume re-sends them
 * at the front of the queue, and popping in reverse keeps their order: A then B end up queued A,
 * B.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.os.Handler;
import android.os.Message;

import java.util.Stack;

/**
 * Handler class which holds on to events and processes them after being
 * resumed.
 * 
 */
public class PausableHandler extends Handler {
	Stack<Message> pendingMessages;
	boolean paused;

	public PausableHandler() {
		pendingMessages = new Stack<Message>();
		paused = false;
	}

	public synchronized void pause() {
		paused = true;
	}

	public synchronized void resume() {
		paused = false;
		while(!pendingMessages.empty()) {
			sendMessageAtFrontOfQueue(pendingMessages.pop());
		}
	}

	@Override
	public void handleMessage(Message message) {
		if(paused) {
			// A copy is stored because the looper recycles the original message after dispatch.
			pendingMessages.push(Message.obtain(message));
		} else {
			super.handleMessage(message);
		}
	}
}
