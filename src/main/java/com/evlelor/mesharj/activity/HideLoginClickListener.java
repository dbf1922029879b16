/*
 * Switches the login screen to its sign-up form by hiding the first scroll view and showing the
 * second; HideSignUpClickListener does the reverse, so the two toggle between the forms.
 */
package com.evlelor.mesharj.activity;

import android.view.View;

import com.evlelor.mesharj.R;

/**
 * Swaps the login form for the sign-up form.
 */
class HideLoginClickListener implements View.OnClickListener {
    final LoginActivity activity;

    HideLoginClickListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.findViewById(R.id.scrollView1).setVisibility(View.GONE);
        this.activity.findViewById(R.id.scrollView2).setVisibility(View.VISIBLE);
    }
}
