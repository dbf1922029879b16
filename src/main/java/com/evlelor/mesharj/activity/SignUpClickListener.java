/*
 * Validates the sign-up form and starts the sign-up through the activity's authHelper. Checks run
 * in order (phone empty, phone format, email, password length, repeat match, network), and only
 * the first failing one is reported. On success the phone and email go into userPrefs and the
 * password is kept on the activity before the request is sent.
 */
package com.evlelor.mesharj.activity;

import android.view.View;
import android.widget.EditText;

import com.evlelor.mesharj.R;

/**
 * Checks the sign-up form and sends the sign-up request.
 */
class SignUpClickListener implements View.OnClickListener {
    final LoginActivity activity;

    SignUpClickListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onClick(View v) {
        EditText etPhone = (EditText) this.activity.findViewById(R.id.etPhoneSignUp);
        EditText etEmail = (EditText) this.activity.findViewById(R.id.etEmailSignUp);
        EditText etPass = (EditText) this.activity.findViewById(R.id.etPassSignUp);
        EditText etRepeat = (EditText) this.activity.findViewById(R.id.etRepeatPassSignUp);
        String phone = etPhone.getText().toString();
        String email = etEmail.getText().toString();
        String pass = etPass.getText().toString();
        if (phone.length() == 0) {
            etPhone.setError(this.activity.getString(R.string.empty_phone));
        } else if (phone.length() < 11 || !phone.startsWith("0")) {
            etPhone.setError(this.activity.getString(R.string.not_corect_phonenum));
        } else if (!this.activity.userPrefs.isValidEmail(email)) {
            etEmail.setError(this.activity.getString(R.string.enter_valid_email));
        } else if (pass.length() < 5) {
            etPass.setError(this.activity.getString(R.string.not_corect_lengthpass));
        } else if (!pass.equals(etRepeat.getText().toString())) {
            etRepeat.setError(this.activity.getString(R.string.not_equal_pass));
        } else if (!this.activity.userPrefs.isNetworkConnected()) {
            this.activity.userPrefs.showNoInternetDialog();
        } else {
            // The plain password is kept on the activity for use after the sign-up reply; the
            // phone and email are saved before the request goes out.
            this.activity.savedPassword = pass;
            this.activity.userPrefs.setPhoneNumber(phone);
            this.activity.userPrefs.setEmail(email);
            // The friend code is optional and is sent as typed, even when empty.
            this.activity.authHelper.signup(phone, email, pass,
                    ((EditText) this.activity.findViewById(R.id.etCodeFriend)).getText().toString());
        }
    }
}
