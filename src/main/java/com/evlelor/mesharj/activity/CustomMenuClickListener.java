/*
 * Starts the activity class that setCustomMenu stored on the menu, using a left slide transition,
 * then closes the menu so it is hidden on return.
 */
package com.evlelor.mesharj.activity;

import android.content.Intent;
import android.view.View;

import com.evlelor.mesharj.R;

class CustomMenuClickListener implements View.OnClickListener{
    final BillMenu menu;

    CustomMenuClickListener(BillMenu obj){
        menu=obj;
    }

    @Override
    public void onClick(View view) {
        Intent custom = new Intent(menu.activity, menu.targetClass);
        menu.activity.startActivity(custom);
        menu.activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        menu.closeMenu();
    }
}
