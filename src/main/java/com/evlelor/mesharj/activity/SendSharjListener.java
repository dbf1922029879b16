/*
 * Stores a top-up card typed in by the user in the local charge bank. The operator and amount come
 * from two spinners and the pin from the activity's field. Once all three are valid, it inserts a
 * card through orderDao, confirms and goes back.
 */
package com.evlelor.mesharj.activity;

import android.view.View;
import android.widget.Spinner;

import com.evlelor.mesharj.R;
import com.devspark.appmsg.AppMsg;

/**
 * Saves the chosen operator, amount and pin as a card in the charge bank.
 */
class SendSharjListener implements View.OnClickListener {
    final AddNewSharj activity;
    private final Spinner operatorSpinner;
    private final Spinner priceSpinner;

    SendSharjListener(AddNewSharj addNewSharj, Spinner spOperator, Spinner spPrice) {
        this.activity = addNewSharj;
        this.operatorSpinner = spOperator;
        this.priceSpinner = spPrice;
    }

    @Override
    public void onClick(View v) {
        int op = operatorSpinner.getSelectedItemPosition();
        int priceIndex = priceSpinner.getSelectedItemPosition();
        String pin = activity.pinField.getText().toString();
        // Position 0 of each spinner is a placeholder, so choosing nothing shows an alert and
        // saves nothing.
        if (op == 0 || priceIndex == 0) {
            AppMsg.makeText(activity, R.string.error_check_input, AppMsg.STYLE_ALERT).show();
        } else if (pin.length() < 1) {
            activity.pinField.setError("رمز شارژ را وارد کنید");
        } else {
            // These arrays are indexed by spinner position, so their order must match the
            // spinners' entries, with the empty first slot matching the placeholder.
            String[] ops = {"", "ایرانسل", "همراه اول", "رایتل", "تالیا"};
            String[] prices = {"", "۱۰۰۰", "۲۰۰۰", "۵۰۰۰", "۱۰۰۰۰", "۲۰۰۰۰", "۵۰۰۰۰"};
            // The operator position is stored as the operator code. For example, op 1 with
            // priceIndex 3 builds the title "کارت شارژ ۵۰۰۰ تومانی ایرانسل".
            activity.orderDao.insertCard(op, "کارت شارژ " + prices[priceIndex] + " تومانی " + ops[op], pin);
            AppMsg.makeText(activity, R.string.sharj_saved_in_bank, AppMsg.STYLE_CONFIRM).show();
            activity.goBack(v);
        }
    }
}
