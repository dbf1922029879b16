/*
 * Moves the chat list selection to its last row, count minus one, which brings the newest message
 * into view.
 */
package com.evlelor.mesharj.activity;

class ScrollToBottomRunnable implements Runnable {
	final ChatSupportActivity activity;
	ScrollToBottomRunnable(ChatSupportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.messageList.setSelection( activity.chatAdapter.getCount() - 1);

	}
}
