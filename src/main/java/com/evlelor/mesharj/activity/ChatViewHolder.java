/*
 * Holds a chat row's date and message views so ChatSupportAdapter can reuse them.
 */
package com.evlelor.mesharj.activity;

import android.widget.TextView;

class ChatViewHolder {
		TextView dateText;
		TextView msgText;
	}
