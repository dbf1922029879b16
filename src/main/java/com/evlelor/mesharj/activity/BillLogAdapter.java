/*
 * Fills the bill log list from a list of BillLogItem objects. Each row recomputes its bill name,
 * icon, amount and ids from the item's bill id and pay id with BillCalculator. The row's views
 * also carry tags that BillLogItemClickListener reads back. setItems must supply the list before
 * rows are requested, and the activity's userSession formats the price and date.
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
import com.evlelor.mesharj.model.BillLogItem;
import com.evlelor.mesharj.model.SharjInfo;
import com.evlelor.mesharj.network.BillCalculator;

import java.util.List;

class BillLogAdapter extends BaseAdapter {
	
	  private final LayoutInflater inflater;
	  /**
	   * Raw list whose elements are cast to BillLogItem on every access; setItems replaces it as a
	   * whole.
	   */
	  private  List items;
	  final BillLogActivity activity;
		@Override
		public Object getItem(int position) {
			return getBillLogItem(position);
		}
	
	  public BillLogAdapter(BillLogActivity activity, Context context) {
		this.activity = activity;
	    inflater = LayoutInflater.from(context);
	  }
	
	  
	  public int getCount() {
	    
		return items.size();
	  }
	
	  
	  /**
	   * Returns null only when no list has been set; a position out of range still throws from
	   * List.get.
	   */
	  public BillLogItem getBillLogItem(int position) {
		return (items == null) ? null : (BillLogItem) items.get(position);
	  }
	
	    
	  public long getItemId(int position) {
	    
		return position;
	  }
	
	  public View getView(int position, View convertView, ViewGroup parent) {
		BillLogViewHolder holder;
		// Only a new row is inflated and searched with findViewById; a recycled row gets its
		// holder back from the view tag.
		if (convertView == null) {
		
		  convertView = inflater.inflate(R.layout.list_billlog_layout, parent, false);
		  holder = new BillLogViewHolder(this);
		  holder.name = (TextView) convertView.findViewById(R.id.tvName);
		  holder.price = (TextView) convertView.findViewById(R.id.tvPrice);
		  holder.statusIcon = (ImageView) convertView.findViewById(R.id.tvStatus);
		  holder.phone = (TextView) convertView.findViewById(R.id.tvPhoneNumber);
		  holder.time = (TextView) convertView.findViewById(R.id.tvTime);
		  holder.billIcon = (ImageView) convertView.findViewById(R.id.imgghabz);
		  convertView.setTag(holder);
		  
		} else {
		  holder = (BillLogViewHolder) convertView.getTag();
		}
		
		String bill_id = ((BillLogItem) items.get(position)).getBillId();
			String bill_payId = ((BillLogItem) items.get(position)).getBillPayId();
			// The shown name, icon, amount and bill id come from the calculator's result, not from
			// fields stored on the item.
			SharjInfo info = new BillCalculator().calculate( bill_id, bill_payId);
			int status = ((BillLogItem) items.get(position)).getState();
		 	// getAmount must hold a numeric string; integer division drops the last digit, e.g.
		 	// "125009" gives 12500.
		 	int price = Integer.parseInt(info.getAmount()) / 10;
		 	String bill_name =info.getTypeName();
		 	String timeStamp = ((BillLogItem) items.get(position)).getDatetime();
			
		 	// Only state 1 gets the green ok icon, and every other value gets the red one.
		 	if (status == 1 ){
                holder.statusIcon.setBackgroundResource(R.drawable.bg_listcredit_lgreen);
                holder.statusIcon.setImageResource(R.drawable.ok);
            }else{
                holder.statusIcon.setBackgroundResource(R.drawable.bg_listcredit_lred);
                holder.statusIcon.setImageResource(R.drawable.notok);
            }

            // The tid on tvName and the uuid on tvPrice are read back by the item click listener.
            holder.name.setTag( ((BillLogItem) items.get(position)).getTid() );
            String uuid = ((BillLogItem) items.get(position)).getUuid();
            holder.price.setTag(uuid);
            holder.statusIcon.setTag( ((BillLogItem) items.get(position)).getChtype() );

			holder.name.setText(bill_name);
			holder.billIcon.setImageResource(info.getIcon());
			// The status stored here lets the click listener send rows whose status is not 1
			// straight to the details screen.
			holder.billIcon.setTag(status);
			holder.price.setText(activity.userSession.formatPrice(price) + " \u062a\u0648\u0645\u0627\u0646 ");
			holder.phone.setText(info.getBillId());
			holder.phone.setTag(info.getBillId());
			holder.time.setText(activity.userSession.formatDateTime( timeStamp , false));
			// The time view's tag holds the pay id, not the timestamp. The click listener passes
			// it on as IntentKeys.BILL_PAY_ID.
			holder.time.setTag(info.getPayId());

            // The font is applied again on every bind, recycled rows included.
            activity.userSession.applyFont(convertView);
		
		return convertView;
	  }
	
	  public void setItems( List items) {
	    this.items = items;
	  }
	  
	}
