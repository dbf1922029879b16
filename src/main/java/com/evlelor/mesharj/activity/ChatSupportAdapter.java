/*
 * Builds the support chat rows. Each ChatMessage shows its formatted date and its text, and the
 * message bubble is laid out again on every bind, with margins and side chosen by the sender type.
 * The adapter reads the static userSession and displayMetrics of ChatSupportActivity, so both must
 * be set, and setItems must be called, before the list draws.
 */
package com.evlelor.mesharj.activity;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlelor.mesharj.R;
import com.evlelor.mesharj.model.ChatMessage;

import java.util.List;

class ChatSupportAdapter extends BaseAdapter {
	
	  private final LayoutInflater inflater;
	  private  List items;

	  @Override
	  public Object getItem(int position) {
		return getChatItem(position);
	  }
	
	  public ChatSupportAdapter(Context context) {
		  
	    inflater = LayoutInflater.from(context);
	  }
	
	  
	  public int getCount() {
		  
	    return items.size();
	  }
	
	  
	  /**
	   * Returns null when no list has been set; getItem goes through this method.
	   */
	  public ChatMessage getChatItem(int position) {
		return (items == null) ? null : (ChatMessage) items.get(position);
	  }
	
	  
	  public long getItemId(int position) {
	    
		return position;
	  }
	
	
	  public View getView(int position, View convertView, ViewGroup parent) {
		ChatViewHolder holder;
		// A recycled row keeps its holder in its tag, so only new rows inflate the layout and look
		// up their views.
		if (convertView == null) {
		
		  convertView = inflater.inflate(R.layout.list_support_layout, parent, false);
		  holder = new ChatViewHolder();
		  holder.dateText = (TextView) convertView.findViewById(R.id.tvDateMsg);
		  holder.msgText = (TextView) convertView.findViewById(R.id.tvMsg);
		  convertView.setTag(holder);
		  
		} else {
		  holder = (ChatViewHolder) convertView.getTag();
		}
		
		String timeStamp = ((ChatMessage) items.get(position)).getDate();
		holder.dateText.setText(ChatSupportActivity.userSession.formatDateTime(timeStamp, false));
		holder.msgText.setText(((ChatMessage) items.get(position)).getText());
		
		// New layout params are built on each bind, so a recycled row never keeps the alignment
		// rule of the other side.
		RelativeLayout.LayoutParams msgTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        convertView.findViewById(R.id.wrapTvMsg);
      
        
        msgTextParams.addRule(RelativeLayout.BELOW , R.id.tvDateMsg);
        msgTextParams.topMargin = dpToPixels(7);
        // Sender types above 10 get the right-side bubble with the wide 50dp margin on its left,
        // and 10 or below get the mirrored layout; the text gravity is right in both cases.
        if( ((ChatMessage) items.get(position)).getSenderType() > 10 ) {
        	holder.msgText.setGravity(Gravity.RIGHT);
            msgTextParams.leftMargin = dpToPixels(50);
            msgTextParams.rightMargin =dpToPixels(5);
            msgTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            holder.msgText.setLayoutParams(msgTextParams);
            holder.msgText.setBackgroundResource(R.drawable.support_chat_right);

        }else{
        	holder.msgText.setGravity(Gravity.RIGHT);
            msgTextParams.rightMargin = dpToPixels(50);
            msgTextParams.leftMargin = dpToPixels(5);
            msgTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            holder.msgText.setLayoutParams(msgTextParams);
            holder.msgText.setBackgroundResource(R.drawable.support_chat_left);

        }
        
        // The font is applied again to the whole row on every bind.
        ChatSupportActivity.userSession.applyFont(convertView);
		return convertView;
	  }
		
	  
	  public void setItems(List items) {
	    this.items = items;
	  }
	  
	  /**
	   * Converts dp using densityDpi / 160. For example, at densityDpi 320, 7dp gives 14px. This
	   * depends on the static displayMetrics being set.
	   */
	  private int dpToPixels(int dpValue){
	        int pixelValue ;
	        float densityDpi = ChatSupportActivity.displayMetrics.densityDpi;
	        // Math.round rounds halves up, e.g. 5dp at densityDpi 240 gives 7.5, which becomes
	        // 8px.
	        pixelValue = Math.round(dpValue * (densityDpi / DisplayMetrics.DENSITY_DEFAULT )) ;
	        return pixelValue;
	   }
	  
	}
