/*
 * Turns the plan's USSD template into a code that can be dialed, once the user has filled the
 * dialog's inputs. Each placeholder text stored in the activity's fieldValues is replaced by the
 * matching input, and the result is opened as a tel: URI. It reads ussdCode, fieldValues, the
 * phoneInput fields and dialog straight from listOfEntryPlanActivity, so it only works after
 * activeUSSD has built the dialog and filled those fields. The number of placeholders, one to
 * three, decides how many inputs must be non-empty; with any other count a click does nothing.
 */
package com.evlelor.mesharj.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

class ActiveUssdClickListener implements View.OnClickListener {

    final listOfEntryPlanActivity activity;

    ActiveUssdClickListener(listOfEntryPlanActivity anActivity) {
        activity = anActivity;
    }

    @Override
    public void onClick(View v) {

        String completeUssdCode;

        // The placeholder count decides which inputs are required. Example: ussdCode "*100*PHONE#"
        // with field1 = "PHONE" and input "5" becomes "*100*5#", which is dialed as
        // "tel:*100*5%23".
        if (activity.fieldValues.size() == 1) {
            if (activity.phoneInput1.getText().toString().length() > 0) {
                completeUssdCode = activity.ussdCode.replace((CharSequence) activity.fieldValues.get("field1"),
                        activity.phoneInput1.getText().toString());
                Intent iUssd = new Intent("android.intent.action.VIEW", Uri.parse("tel:"
                        + completeUssdCode.replaceAll("#", "%23")));
                // The dialog is closed only on success; when an input is empty it stays open so
                // the user can correct it.
                activity.dialog.dismiss();
                activity.startActivity(iUssd);
            } else {
                // The warning names the placeholder text itself, so the user can see which field
                // is empty.
                Toast.makeText(activity, activity.fieldValues.get("field1") + " خالی است",
                        Toast.LENGTH_LONG).show();
            }

        } else if (activity.fieldValues.size() == 2) {
            if (activity.phoneInput1.getText().toString().length() > 0
                    && activity.phoneInput2.getText().toString().length() > 0) {
                // Each replace swaps every literal occurrence of that placeholder text, applied in
                // field order, first field1 and then field2.
                completeUssdCode = activity.ussdCode
                        .replace((CharSequence) activity.fieldValues.get("field1"), activity.phoneInput1
                                .getText().toString())
                        .replace((CharSequence) activity.fieldValues.get("field2"),
                                activity.phoneInput2.getText().toString());
                Intent iUssd = new Intent("android.intent.action.VIEW", Uri.parse("tel:"
                        + completeUssdCode.replaceAll("#", "%23")));
                activity.dialog.dismiss();
                activity.startActivity(iUssd);
            } else {
                Toast.makeText(activity, "لطفا فیلد ها را پر کنید", Toast.LENGTH_LONG).show();
            }

        } else if (activity.fieldValues.size() == 3) {
            if (activity.phoneInput1.getText().toString().length() > 0
                    && activity.phoneInput2.getText().toString().length() > 0
                    && activity.phoneInput3.getText().toString().length() > 0) {
                completeUssdCode = activity.ussdCode
                        .replace((CharSequence) activity.fieldValues.get("field1"), activity.phoneInput1
                                .getText().toString())
                        .replace((CharSequence) activity.fieldValues.get("field2"),
                                activity.phoneInput2.getText().toString())
                        .replace((CharSequence) activity.fieldValues.get("field3"),
                                activity.phoneInput3.getText().toString());
                Intent iUssd = new Intent("android.intent.action.VIEW", Uri.parse("tel:"
                        + completeUssdCode.replaceAll("#", "%23")));
                activity.dialog.dismiss();
                activity.startActivity(iUssd);
            } else {
                Toast.makeText(activity, "لطفا فیلد ها را پر کنید", Toast.LENGTH_LONG).show();
            }
        }

    }
}
