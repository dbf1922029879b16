/*
 * Feeds a ListView with saved charge entries (HistoryEntry) and wires each row's buttons to dial,
 * share or delete actions. getView inflates or recycles a row, caches its views in a
 * BankEntryViewHolder, colors it by operator and attaches new listener objects that capture the
 * entry's pin, name, operator or position. Those listeners call back into dialUssd, shareRecord or
 * the owning SharjBankActivity, so the adapter links the rows to the activity. setItems must be
 * called before the list asks for getCount, which reads items directly.
 */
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
import com.evlelor.mesharj.model.HistoryEntry;

import java.util.List;

class BankEntryAdapter extends BaseAdapter {
    final SharjBankActivity activity;
	 private final LayoutInflater inflater;
	 	private final Context ctx;
     /**
      * Raw list of HistoryEntry objects, replaced as a whole by setItems. DeleteBankEntryListener
      * reads it at click time, so a delete uses the list current when the icon is clicked, not
      * when the row was bound.
      */
     List items;
    
 	

     public BankEntryAdapter(SharjBankActivity activity,final Context context) {
    	 this.activity = activity;
         this.inflater = LayoutInflater.from(context);
        this.ctx=context;
     }
     @Override
     public Object getItem(int position) {
         return this.getBankRecord(position);
     }
     @Override
     public int getCount() {
         return this.items.size();
     }
     public HistoryEntry getBankRecord(final int position) {
         // Returns null when no list has been set; otherwise the entry at that index.
         return this.items == null ? null : (HistoryEntry) this.items.get(position);
     }
     @Override
     public long getItemId(final int id) {
         // The row position doubles as its id, so ids are not stable when the list changes.
         return id;
     }
     @Override
     public View getView(int position, View convertView, final ViewGroup parent) {
    	 final BankEntryViewHolder holder;
         // Only a newly inflated row is searched with findViewById; recycled rows reuse the holder
         // saved as their tag.
         if (convertView == null) {
             convertView = this.inflater.inflate(R.layout.bank_list_row, parent, false);
             // Font is applied once at inflation; a recycled row keeps the font it already has.
             this.activity.appSettings.applyFont(convertView);
             holder = new BankEntryViewHolder(this);
             holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
             holder.pinView = (TextView) convertView.findViewById(R.id.tvPinDisplay);
             holder.dateView = (TextView) convertView.findViewById(R.id.tvDate);
             holder.sharjView = (TextView) convertView.findViewById(R.id.tvDoSharj);
             holder.amazingIcon = (ImageView) convertView.findViewById(R.id.ivAmazing);
             holder.specialIcon = (ImageView) convertView.findViewById(R.id.ivSpecial);
             holder.deleteIcon=(ImageView)convertView.findViewById(R.id.ivDelete);
             holder.sendIcon=(ImageView)convertView.findViewById(R.id.ivSendCharge);
             holder.toggleButton = (Button)convertView.findViewById(R.id.expandable_toggle_button);  
             convertView.setTag(holder);
             
    
         } else {
             holder = (BankEntryViewHolder) convertView.getTag();
         }
         final String pCode = ((HistoryEntry) this.items.get(position)).getPin();
         final String pName = ((HistoryEntry) this.items.get(position)).getName();
         final int pType = ((HistoryEntry) this.items.get(position)).getOperator();
       
      // groups the pin into blocks of four digits
      StringBuilder pinDisp = new StringBuilder(pCode);
      // The step of five skips the space just inserted: a 16-digit pin 1234567890123456 gets
      // spaces at 4, 9 and 14, giving 1234 5678 9012 3456, while a pin of four or fewer digits is
      // left unchanged.
      for (int i=4; i < pinDisp.length(); i=i+5)
          pinDisp.insert(i, " ");
      // One operator color tints the name background, the dial text, the pin and the toggle
      // button.
      final int textColor = this.getOperatorColor(pType);
         holder.nameView.setBackgroundColor(textColor);
         holder.sharjView.setTextColor(textColor);
         holder.pinView.setTextColor(textColor);
         holder.toggleButton.setTextColor(textColor);
         holder.nameView.setTag(((HistoryEntry) this.items.get(position)).getId());
         
         holder.nameView.setText(pName);
         holder.pinView.setText(pinDisp);
       final  String date = activity.appSettings.formatDateTime(((HistoryEntry) this.items.get(position)).getDate(),true);
         holder.dateView.setText(date);
         // Listeners are replaced on every bind, and a recycled row's icons are enabled again.
         holder.amazingIcon.setEnabled(true);
         holder.amazingIcon.setImageDrawable(null);
         holder.specialIcon.setEnabled(true);
         holder.specialIcon.setImageDrawable(null);
         // Operators 1 and 2 get the second dial action; only operator 1 gets the third, and every
         // other operator shows both icons disabled.
         if(pType==1 ||pType==2){
        	    holder.amazingIcon.setOnClickListener(new DialMagicListener(this,pCode,pType));
        	    if(pType==1)
        	    holder.specialIcon.setOnClickListener(new DialSpecialListener(this,pCode,pType));
        	    else{
       	        holder.specialIcon.setEnabled(false);
       	        holder.specialIcon.setImageResource(R.drawable.star_disable);
      	        }
        	   
         }else{
   	        holder.amazingIcon.setEnabled(false);
   	        holder.amazingIcon.setImageResource(R.drawable.magic_disable);
   	          holder.specialIcon.setEnabled(false);
            holder.specialIcon.setImageResource(R.drawable.star_disable);
	 
         }
          
         // The main dial text is wired for every operator, unlike the two icons above.
         holder.sharjView.setOnClickListener(new DialSharjListener(this,pCode,pType));
              
              holder.sendIcon.setOnClickListener(new ShareEntryListener(this,pCode,pName));
       
              // Delete captures the position, not the id; the id is looked up only when the icon
              // is clicked.
              holder.deleteIcon.setOnClickListener(new DeleteBankEntryListener(this,position));
     
         return convertView;
     }
    // builds the operator's USSD code around the pin and dials it
    final void dialUssd(String pinCode, int ussdCode, int operatorId ) {
     	String ussdCall = null;
     	switch (operatorId) {
     	case 1: {
     		switch (ussdCode) {
     		case 1: {
     			ussdCall = "*141*";
     			break;
     		}
     		case 2: {
     			ussdCall = "*144*";
     			break;
     		}
     		case 3: {
     			ussdCall = "*145*";
     			break;
     		}
     		}
     		break;
     	}
     	case 2: {
     		ussdCall = ussdCode == 2 ? "*142*#" : "*140*#";
			break;
     	}
     	case 3: {
     		ussdCall = "*141*";
     		break;
     	}
     	case 4: {
     		ussdCall = "*140*";
     		break;
     	}
     	}
     	final String ussd=new StringBuilder()
     	    .append(ussdCall)
     	    .append(pinCode)
     	    .append("#")
     	    .toString();
     	// Uri.encode keeps * but turns # into %23, so the code's # marks are not read as a URI
     	// fragment.
     	this.activity.dialNumber(Uri.encode(
     			ussd));
     }

    public void setItems(final List items) {
         this.items = items;
     }
    /**
     * Any operator other than 1 to 4 yields 0, a fully transparent color.
     */
    private int getOperatorColor(final int operatorId) {
        int color = 0;
        switch (operatorId) {
        case 1: {
            color = this.ctx.getResources().getColor(R.color.irancell);
            break;
        }
        case 2: {
            color = this.ctx.getResources().getColor(R.color.hamrahaval);
            break;
        }
        case 3: {
            color = this.ctx.getResources().getColor(R.color.rightel);
            break;
        }
        case 4: {
            color = this.ctx.getResources().getColor(R.color.taliya);
            break;
        }
        }
        return color;
    }
   /**
    * Builds a plain-text send intent with text like "name   PIN: 1234" and lets the user pick the
    * receiving app through a chooser.
    */
   final  void shareRecord(String pinCode,String pName) {	
	 	final  Intent sendIntent = new Intent(Intent.ACTION_SEND);
	 	sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_TEXT,new StringBuilder().append(pName).append("   PIN: ").append(pinCode).toString());
		this.activity.startActivity(Intent.createChooser(sendIntent, "Share using"));
		
	}
 }
