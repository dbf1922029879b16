/*
 * Feeds a ListView with PurchaseRecord rows for PurchaseLogActivity. getView inflates or recycles
 * a row, caches its views in a PurchaseLogViewHolder, then fills name, price, status icon, phone,
 * bank and time, formatting price, time and font through the activity's session. Helper methods
 * turn the numeric operator, type and bank codes into a color and display strings. Unlike the bank
 * adapter it attaches no listeners; it only leaves the record id, UUID and type as view tags for
 * click handlers elsewhere.
 */
package com.evlelor.mesharj.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlelor.mesharj.R;
import com.evlelor.mesharj.model.PurchaseRecord;

import java.util.List;

class PurchaseLogAdapter extends BaseAdapter {
    final PurchaseLogActivity activity;
 	private final LayoutInflater inflater;
     /**
      * Raw list set by setItems; getCount reads it directly, so a list must be set before the
      * adapter is attached.
      */
     private List items;
   
 	

     public PurchaseLogAdapter(PurchaseLogActivity activity,final Context context) {
    	 this.activity = activity;
         this.inflater = LayoutInflater.from(context);

     }
     @Override
     public Object getItem(int position) {
         return this.getPurchase(position);
     }
     @Override
     public int getCount() {
         return this.items.size();
     }
     public PurchaseRecord getPurchase(final int position) {
         // Returns null when no list has been set.
         return this.items == null ? null : (PurchaseRecord) this.items.get(position);
     }
     @Override
     public long getItemId(final int id) {
         // Position is returned as the id, so it changes when rows move.
         return id;
     }
     @Override
     public View getView(int position, View convertView, final ViewGroup parent) {
    
    	 final PurchaseLogViewHolder holder;
         // Views are looked up only for a new row; recycled rows get their holder back from the
         // tag.
         if (convertView == null) {
             convertView = this.inflater.inflate(R.layout.list_purchaselog_layout, parent, false);
             holder = new PurchaseLogViewHolder(this);
             holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
             holder.priceView = (TextView) convertView.findViewById(R.id.tvPrice);
             holder.statusView = (ImageView) convertView.findViewById(R.id.tvStatus);
             holder.phoneView = (TextView) convertView.findViewById(R.id.tvPhoneNumber);
             holder.bankView = (TextView) convertView.findViewById(R.id.tvBank);
             holder.timeView =(TextView) convertView.findViewById(R.id.tvTime);
             convertView.setTag(holder);
    
         } else {
             holder = (PurchaseLogViewHolder) convertView.getTag();
         }
         final int pOperator = ((PurchaseRecord) this.items.get(position)).getOperator();
         final int pType = ((PurchaseRecord) this.items.get(position)).getChtype();//typ
         final int pStatus = ((PurchaseRecord) this.items.get(position)).getState();//status
         // The stored price is divided by ten with integer division before display, so 125000
         // shows as 12500 and 12345 as 1234.
         final int pAmount = ((PurchaseRecord) this.items.get(position)).getPrice()/10;//amount
         final int pBank = ((PurchaseRecord) this.items.get(position)).getBank();//bank
         final String pPhone = ((PurchaseRecord) this.items.get(position)).getPhone();//mobile
         final String pTime = ((PurchaseRecord) this.items.get(position)).getDatetime();//time

        final String pName = this.buildPurchaseLabel(pOperator, pType);
        final int textColor = this.getOperatorColor(pOperator);
         holder.nameView.setTextColor(textColor);
         holder.priceView.setTextColor(textColor);
         // Tags carry record id, UUID and type so click handlers can read them from the views.
         holder.nameView.setTag(((PurchaseRecord) this.items.get(position)).getTid());
         final String uuid=((PurchaseRecord) this.items.get(position)).getUuid();
         holder.priceView.setTag(uuid);
         holder.statusView.setTag(((PurchaseRecord) this.items.get(position)).getChtype());
         
         holder.nameView.setText(pName);
         holder.priceView.setText(this.activity.session.formatPrice(pAmount)+" تومان ");
         // Only state 1 counts as success, with the green background and ok icon; every other
         // state, including 0, gets the red background and notok icon.
         if(pStatus==1){
         holder.statusView.setBackgroundResource(R.drawable.bg_listcredit_lgreen);
         holder.statusView.setImageResource(R.drawable.ok);
         }else{
        	        holder.statusView.setBackgroundResource(R.drawable.bg_listcredit_lred);
        	        holder.statusView.setImageResource(R.drawable.notok);
         }
         
         holder.phoneView.setText(pPhone);
         holder.bankView.setText(this.getBankName(pBank));
         holder.timeView.setText(this.activity.session.formatDateTime(pTime,false));
        	// Font is reapplied on every bind, for new and recycled rows alike.
        	this.activity.session.applyFont(convertView);
         return convertView;
     }
     
     public void setItems(final List items) {
         this.items = items;
     }
     
     /**
      * Maps bank codes 0 to 4 to display names; any other code returns an empty string rather than
      * null.
      */
     private String getBankName(final int bankTypeId) {
         String bankName = "";
         switch (bankTypeId) {
         case 0: {
             bankName = "اعتبار";
             break;
         }
         case 1: {
             bankName = "بانک ملت";
             break;
         }
         case 2: {
             bankName = "بانک پارسیان";
             break;
         }
         case 3: {
             bankName = "بانک ملی";
             break;
         }
         case 4: {
             bankName = "آفلاین (USSD)";
             break;
         }
         }
         return bankName;
     }
     
     /**
      * Any operator outside 1 to 4 gets 0, a fully transparent color.
      */
     private int getOperatorColor(final int operatorId) {
         int color = 0;
         switch (operatorId) {
         case 1: {
             color = this.activity.getResources().getColor(R.color.irancell);
             break;
         }
         case 2: {
             color = this.activity.getResources().getColor(R.color.hamrahaval);
             break;
         }
         case 3: {
             color = this.activity.getResources().getColor(R.color.rightel);
             break;
         }
         case 4: {
             color = this.activity.getResources().getColor(R.color.taliya);
             break;
         }
         }
         return color;
     }
     
     /**
      * Type 4 returns its word at once, ignoring the operator. Types 1 and 2 prefix their word to
      * the operator name, so type 1 with operator 3 yields " پین رایتل", and an operator outside 1
      * to 4 leaves only the type word.
      */
     private String buildPurchaseLabel(final int operator, final int type) {
         String result = null;
       
         switch (type) {
         case 1: {
             result = " پین ";
             break;
         }
         case 2: {
             result = " اتوشارژ ";
             break;
         }
         case 4: {
         	result = "قبض";
             return result;
         }
         default:
        	 break;
         }
         switch (operator) {
         case 1: {
             result = String.valueOf(result) + "ایرانسل";
             break;
         }
         case 2: {
             result = String.valueOf(result) + "همراه اول";
             break;
         }
         case 3: {
             result = String.valueOf(result) + "رایتل";
             break;
         }
         case 4: {
             result = String.valueOf(result) + "تالیا";
             break;
         }
         }
         return result;
     }

    
    
 }
