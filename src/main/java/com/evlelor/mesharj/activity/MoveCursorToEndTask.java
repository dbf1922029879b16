/*
 * Runnable that puts the edit field's cursor after the last character by selecting at the current
 * text length, e.g. index 5 for five characters.
 */
package com.evlelor.mesharj.activity;

import android.widget.EditText;

class MoveCursorToEndTask implements Runnable {
    final AddTicket activity;
    private final EditText editText;

    MoveCursorToEndTask(AddTicket activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void run() {
        String cText = editText.getText().toString();
        editText.setSelection(cText.length());
    }
}
