/*
 * Sends the typed reply to support under the subject given at construction, after it rejects blank
 * input.
 */
package com.evlelor.mesharj.activity;

import android.view.View;
import android.view.View.OnClickListener;

class ChatSendClickListener implements OnClickListener {
	final ChatSupportActivity activity;
	private final String subject;
	ChatSendClickListener(ChatSupportActivity activity, String subject) {
		this.activity = activity;
		this.subject = subject;
	}
	
	public void onClick(View v) {
		// The reply text is kept in replyText, and that is what sendMessage sends as the message.
		activity.replyText = activity.replyInput.getText().toString();

        // Text that is only whitespace counts as empty and only sets an error on the input field.
        if(activity.replyText.trim().length() < 1 ) {
        	activity.replyInput.setError("\u0627\u06cc\u0646 \u0642\u0633\u0645\u062a \u0646\u0628\u0627\u06cc\u062f \u062e\u0627\u0644\u06cc \u0628\u0627\u0634\u062f");

        } else {

            if (ChatSupportActivity.userSession.isNetworkConnected()) {

            	activity. requestSender.sendMessage(subject , activity.uid , activity.replyText);
                // The send button is disabled right after the request is issued so a second tap
                // cannot send again; this listener never enables it again.
                activity.sendButton.setEnabled(false);
            } else {
                ChatSupportActivity.userSession.showNoInternetDialog();
            }
        }
       

	}
}
