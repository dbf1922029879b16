/*
 * Shows support tickets, a list of ChatMessage objects passed in through setItems, as rows of
 * list_chatsupport_layout. getView reuses a row and its SupportItemHolder when it can, tags the
 * title and time views with the ticket's pid and uid for SupportItemClickListener, and fills the
 * date, title and status views. A ticket's status indexes four parallel three-entry arrays of
 * icons, backgrounds, texts and colour strips, so it has to be 0, 1 or 2. Date formatting, the
 * font and the open-topic flag all go through settings held statically on SupportActivity.
 */
package com.evlelor.mesharj.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlelor.mesharj.R;
import com.evlelor.mesharj.model.ChatMessage;
import com.evlelor.mesharj.network.PersianText;

import java.util.List;

class SupportListAdapter extends BaseAdapter
{
    private final LayoutInflater inflater;
    /**
     * Holds ChatMessage elements; setItems has to run before the list asks for getCount, which
     * reads its size.
     */
    private List items;
    /**
     * These four arrays are indexed by status; e.g. status 2 picks the last entry of each.
     */
    private final int[] listBackgrounds ;
    private final int[] statusIcons ;
    private final String[] statusTexts ;
    private final  int[] priceBackgrounds ;
    @Override
    public Object getItem(int i) {return getTicketAt(i);}

    public  SupportListAdapter(Context context)
    {
        inflater = LayoutInflater.from(context);
        listBackgrounds = new int[] {R.drawable.bg_listsupport_lred,R.drawable.bg_listsupport_lorenge,R.drawable.bg_listsupport_lgreen};
        statusIcons = new int[] {R.drawable.notok,R.drawable.mallomnist,R.drawable.ok};
        statusTexts =   new String[] {"بررسی نشده","تحت بررسی","بررسی شده"};
        priceBackgrounds = new int[] {R.drawable.bg_support_priceitemred,R.drawable.bg_support_priceitemorenge,R.drawable.bg_support_priceitemgreen};
    }

    @Override
    public int getCount() {
        return items.size();
    } //number of items in list

    /**
     * Returns null while no list is set; otherwise i must lie within the list.
     */
    public ChatMessage getTicketAt(int i) {
        return (items == null) ? null : ((ChatMessage) items.get(i));
    }

    @Override
    public long getItemId(int i) {
        return i;
    } //get item Id

    @Override
    public View getView(int i, View newView, ViewGroup viewGroup) {
        SupportItemHolder holder;

        // A null view means a new row: inflate it and keep its children in a holder set as its
        // tag; a recycled row gets its holder back from that tag.
        if (newView == null) {
            newView = inflater.inflate(R.layout.list_chatsupport_layout, viewGroup, false);
            holder = new SupportItemHolder();
            holder.timeView = (TextView) newView.findViewById(R.id.tvTime);
            holder.colorView = (TextView) newView.findViewById(R.id.tvColorRight);
            holder.titleView = (TextView) newView.findViewById(R.id.tvTitle);
            holder.statusIcon = (ImageView) newView.findViewById(R.id.ivStatus);
            holder.statusText = (TextView) newView.findViewById(R.id.tvivStatus);
            holder.statusWrap = (LinearLayout) newView.findViewById(R.id.wrap_ivStatus);
            newView.setTag(holder);
        } else
            holder = (SupportItemHolder) newView.getTag();

        int uid = ((ChatMessage) items.get(i)).getUid();
        holder.titleView.setTag(((ChatMessage) items.get(i)).getPid());
        // These tags are what SupportItemClickListener reads when the row is tapped.
        holder.timeView.setTag(uid);

        String rawDate = ((ChatMessage) items.get(i)).getDate();

        // The raw date string is converted by the shared settings object, then reshaped for
        // display.
        String formattedDate = SupportActivity.appSettings.formatDateTime(rawDate, false);

        holder.timeView.setText(PersianText.reshape(formattedDate));
        holder.titleView.setText(PersianText.reshape(((ChatMessage) items.get(i)).getTitle()));
        int status =  ((ChatMessage) items.get(i)).getStatus();

        // A ticket with status 0 or 1 marks a support topic as open in the shared settings; status
        // 2 leaves the flag as it was and never clears it.
        if((status == 1) || (status == 0))
           SupportActivity.appSettings.setSupportTopicOpen(true);

        holder.statusIcon.setImageResource(statusIcons[status]);
        holder.statusWrap.setBackgroundResource(listBackgrounds[status]);
        holder.statusText.setText(statusTexts[status]);
        holder.colorView.setBackgroundResource(priceBackgrounds[status]);

        // The font is applied on every bind, including reused rows.
        SupportActivity.appSettings.applyFont(newView);
        return newView;
    }

    public void setItems(List chatMessageList) {
        this.items= chatMessageList;
    }
}
