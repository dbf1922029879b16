/*
 * Opens the chat screen for a tapped support ticket: after a short vibration, it reads the pid and
 * uid that SupportListAdapter stored as tags on the row's title and time views and passes them to
 * ChatSupportActivity as string extras.
 */
package com.evlelor.mesharj.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.evlelor.mesharj.R;

class SupportItemClickListener implements AdapterView.OnItemClickListener {
    final SupportActivity activity;

    SupportItemClickListener(SupportActivity obj){
        activity=obj;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        activity.vibrator.vibrate(20L);

        // The tags are set only by SupportListAdapter.getView; toString turns the integer uid tag
        // into its decimal text.
        String pid = view.findViewById(R.id.tvTitle).getTag().toString();
        String uid = view.findViewById(R.id.tvTime).getTag().toString();

        //create stetement of wich ticket and message must open and send it by intent .
        Intent intent = new Intent(activity, ChatSupportActivity.class);
        intent.putExtra("com.evlelor.mesharj.pid", pid);
        intent.putExtra("com.evlelor.mesharj.uid", uid);
        activity.startActivity(intent);
    }
}
