/*
 * On click, checks the signed-in user id from the activity's helper, then requires a non-blank
 * title and message, then passes title, message and the selected division to the activity's
 * presenter if the network is up. The listener keeps the two input fields passed in at
 * construction. It reaches the spinner, helper and presenter through the activity.
 */
package com.evlelor.mesharj.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.evlelor.mesharj.R;
import com.devspark.appmsg.AppMsg;

/**
 * Validates and submits a support ticket; a sign-up check and a network check both apply.
 */
class AddTicketSubmitListener implements View.OnClickListener {
    final AddTicket activity;
    private final EditText messageField;
    private final EditText titleField;

    AddTicketSubmitListener(AddTicket addTicket, EditText titleInput, EditText messageInput) {
        this.activity = addTicket;
        this.titleField = titleInput;
        this.messageField = messageInput;
    }

    @Override
    public void onClick(View view) {
        // The user id must be an integer string or this throws; ids under 200 (guests) block
        // sending.
        if (Integer.parseInt(this.activity.helper.getUsername()) < 200) {
            AppMsg signupMsg = AppMsg.makeText(this.activity, R.string.signup_to_use_this_service, AppMsg.STYLE_ALERT);
            // The alert stays ten seconds (10000 ms) and is centred, and the early return means no
            // field is validated.
            signupMsg.setDuration(10000);
            signupMsg.setLayoutGravity(Gravity.CENTER);
            signupMsg.show();
            return;
        }
        String subject = this.titleField.getText().toString();
        String body = this.messageField.getText().toString();
        // Trimming means a title of only spaces counts as empty. Only the first failing field gets
        // an error, so the message is checked only after the title passes.
        if (subject.trim().length() < 1) {
            this.titleField.setError("عنوان تیکت را وارد نمایید");
        } else if (body.trim().length() < 1) {
            this.messageField.setError("متن پیام را وارد کنید");
        } else {
            // The division is sent as its zero-based spinner position in string form, not as the
            // entry's text; for example, the third entry becomes "2".
            String selectedDiv = String.valueOf(this.activity.divisionSpinner.getSelectedItemPosition());
            if (this.activity.helper.isNetworkConnected()) {
                this.activity.presenter.submitTicket(subject, body, selectedDiv);
            } else {
                this.activity.helper.showNoInternetDialog();
            }
        }
    }
}
