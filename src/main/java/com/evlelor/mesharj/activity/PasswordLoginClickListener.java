/*
 * Reveals the login form's password row. After that, LoginClickListener reads the password and
 * sends it with the login; nothing here hides the row again.
 */
package com.evlelor.mesharj.activity;

import android.view.View;

import com.evlelor.mesharj.R;

/**
 * Shows the login form's password row.
 */
class PasswordLoginClickListener implements View.OnClickListener {
    final LoginActivity activity;

    PasswordLoginClickListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.findViewById(R.id.rl_master_wrap).setVisibility(View.VISIBLE);
    }
}
