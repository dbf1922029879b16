package com.evlelor.mesharj.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlelor.mesharj.R;
import com.devspark.appmsg.AppMsg;

import java.util.List;

/**
 * Shows the list of purchased pins with dial, save and share actions on each row.
 */
class PinListAdapter extends BaseAdapter {

    final int pinType;
    final int pinPrice;
    final PinResultActivity activity;
    /**
     * Stays null until setPins is called; getCount and getView read it without a null check.
     */
    private List pins;
    private final LayoutInflater inflater;

    public PinListAdapter(PinResultActivity activity, Context context, int pinType, int pinPrice) {
        this.activity = activity;
        inflater = LayoutInflater.from(context);
        this.pinType = pinType;
        this.pinPrice = pinPrice;
    }

    @Override
    public int getCount() {
        return pins.size();
    }

    @Override
    public Object getItem(int i) {
        return getPin(i);
    }

    public String getPin(int i) {
        return ((pins == null) ? null : (String) pins.get(i));
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View v, ViewGroup parent) {

        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        PinViewHolder holder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the view supplied by ListView is null.
        if (v == null) {
            v = inflater.inflate(R.layout.list_bonus_layout, parent, false);

            // Only a newly inflated view at position 0 gets its toggle clicked, so a reused view
            // for row 0 is not expanded again.
            if (i == 0) {
                // Opens the first row.
                ((Button) v.findViewById(R.id.expandable_toggle_button)).performClick();
            }

            // Keeps reference
            holder = new PinViewHolder(this);
            holder.pinDisplayText = (TextView) v.findViewById(R.id.tvPinDisplay);
            holder.doSharjText = (TextView) v.findViewById(R.id.tvDoSharj);
            holder.magicIcon = (ImageView) v.findViewById(R.id.ivAmazing);
            holder.bankIcon = (ImageView) v.findViewById(R.id.ivBankSharj);
            holder.specialIcon = (ImageView) v.findViewById(R.id.ivSpecial);
            holder.sendIcon = (ImageView) v.findViewById(R.id.ivSendCharge);

            // Memorizes the view holder in the row view.
            v.setTag(holder);
        } else {
            // Gets the holder item
            holder = (PinViewHolder) v.getTag();
        }

        // Each row is rebuilt from the pin string, so reused rows get new listeners.
        String pin = (String) pins.get(i);

        // Modifies pin code (ADDING SPACES TO THE CODE)
        StringBuilder spaceCode = new StringBuilder(pin);

        // Inserts a space every four characters; after each insert the index moves by 5. Example:
        // "1234567890" becomes "1234 5678 90".
        for (int n = 4; n < spaceCode.length(); n += 5) {
            spaceCode.insert(n, " ");
        }

        // Displays pin code
        holder.pinDisplayText.setText(spaceCode.toString());

        // Only types 1 and 2 get the second dial action, and only type 1 gets the third.
        if (pinType == 1 || pinType == 2) {

            holder.magicIcon.setOnClickListener(new DialPinType2Listener(this, pin));

            // Disables the special option for every pin type except 1
            if (pinType == 1) {
                holder.specialIcon.setOnClickListener(new DialPinType3Listener(this, pin));
            } else {
                // Disabled icons are set on each bind of these types and are never enabled again
                // in this method, so a reused row may keep them disabled.
                holder.specialIcon.setEnabled(false);
                holder.specialIcon.setImageResource(R.drawable.star_disable);// Sets the disabled image resource
            }
        } else {
            holder.magicIcon.setEnabled(false);
            holder.magicIcon.setImageResource(R.drawable.magic_disable);// Sets the disabled image resource
            holder.specialIcon.setEnabled(false);
            holder.specialIcon.setImageResource(R.drawable.star_disable);// Sets the disabled image resource
        }

        // Dials the charge code with the pin
        holder.doSharjText.setOnClickListener(new DialPinType1Listener(this, pin));

        // Save sharj to local database
        holder.bankIcon.setOnClickListener(new SavePinToBankListener(this, pin));

        // Shares the pin code
        holder.sendIcon.setOnClickListener(new SharePinListener(this, pin));

        // Applies font
        activity.appUtils.applyFont(v);

        return v;
    }

    public void setPins(List nPins) {
        pins = nPins;
    }


    /**
     * Builds the USSD string from pinType and mode, then hands it to the activity to call.
     * Example: type 1, mode 2, pin "123" gives "*144*123#".
     */
    final void dialPinCode(String pin, int mode, int pinType) {
        String code;
        switch (pinType) {
            case 1:
                switch (mode) {
                    case 1:
                        code = "*141*";
                        break;
                    case 2:
                        code = "*144*";
                        break;
                    case 3:
                        code = "*145*";
                        break;
                    default:
                        code = null;
                        break;
                }
                break;
            case 2:
                // Type 2 codes already end in "#" before the pin is appended.
                code = (mode == 2) ? "*142*#" : "*140*#";
                break;
            case 3:
                code = "*141*";
                break;
            case 4:
                code = "*140*";
                break;
            default:
                code = null;
                break;
        }
        // If no prefix matched, code is null and this concatenation gives "null" + pin + "#".
        code = code + pin + "#";
        // Uri.encode turns "*" and "#" into percent-escapes so they survive as a tel URI.
        activity.callNumber(Uri.encode(code));
    }

    /**
     * The date argument is not passed to the pin manager.
     */
    final void savePinToBank(String pin, int pinType, String operatorName, String date) {
        activity.pinManager.insertCard(pinType, operatorName, pin);
        AppMsg.makeText(activity, R.string.sharj_saved_in_bank, AppMsg.STYLE_INFO).show();
    }

    final void sharePin(String pin) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // Sends the operator name and pin as plain text through the system chooser.
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, activity.operatorName + "   PIN: " + pin);
        activity.startActivity(Intent.createChooser(sharingIntent, "Share using"));
    }
}
