/*
 * Validates the login form and starts a login through the activity's authHelper. Checks run in
 * order (empty phone, phone format, network), and the first failure stops the click with a field
 * error or the no-internet dialog.
 */
package com.evlelor.mesharj.activity;

import android.view.View;
import android.widget.EditText;

import com.evlelor.mesharj.R;

/**
 * Checks the login form's phone and sends the login request, with the password when its row is shown.
 */
class LoginClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginClickListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onClick(View v) {
        EditText etPhone = (EditText) this.activity.findViewById(R.id.etPhoneLogin);
        String phone = etPhone.getText().toString();
        String pass = "";
        // The password is read only while its row is visible, which PasswordLoginClickListener
        // turns on; otherwise an empty password is sent.
        if (this.activity.findViewById(R.id.rl_master_wrap).getVisibility() == View.VISIBLE) {
            pass = ((EditText) this.activity.findViewById(R.id.etPassLogin)).getText().toString();
        }
        if (phone.length() == 0) {
            etPhone.setError(this.activity.getString(R.string.empty_phone));
        } else if (phone.length() < 11 || !phone.startsWith("0")) {
            etPhone.setError(this.activity.getString(R.string.not_corect_phonenum));
        } else if (!this.activity.userPrefs.isNetworkConnected()) {
            this.activity.userPrefs.showNoInternetDialog();
        } else {
            // The phone is stored before the request is sent, and only once every check has
            // passed.
            this.activity.userPrefs.setPhoneNumber(phone);
            this.activity.authHelper.login(phone, pass);
        }
    }
}
