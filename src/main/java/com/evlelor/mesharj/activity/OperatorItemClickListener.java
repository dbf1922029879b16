/*
 * Item click handler for the operators list. After a 20 ms vibration it reads the tapped row's
 * hidden operator key and opens ListOfPlanActivity with that key in the "operator" extra, using a
 * fade transition.
 */
package com.evlelor.mesharj.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evlelor.mesharj.R;

class OperatorItemClickListener implements AdapterView.OnItemClickListener {
    final OperatorsActivity activity;

    OperatorItemClickListener(OperatorsActivity operatorsActivity) {
        this.activity = operatorsActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.activity.vibrator.vibrate(20);
        // The key is read from the row view, so it is whatever the adapter bound there for this
        // position.
        TextView operatorKeyView = (TextView) view.findViewById(R.id.openametextgone);
        String operator = operatorKeyView.getText().toString();
        Intent intent = new Intent(this.activity, ListOfPlanActivity.class);
        intent.putExtra("operator", operator);
        this.activity.startActivity(intent);
        // overridePendingTransition must follow startActivity to replace the default animation
        // with a fade.
        this.activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
