/*
 * Switches the login screen back to its login form by hiding the second scroll view and showing
 * the first, the reverse of HideLoginClickListener.
 */
package com.evlelor.mesharj.activity;

import android.view.View;

import com.evlelor.mesharj.R;

/**
 * Swaps the sign-up form for the login form.
 */
class HideSignUpClickListener implements View.OnClickListener {
    final LoginActivity activity;

    HideSignUpClickListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.findViewById(R.id.scrollView2).setVisibility(View.GONE);
        this.activity.findViewById(R.id.scrollView1).setVisibility(View.VISIBLE);
    }
}
