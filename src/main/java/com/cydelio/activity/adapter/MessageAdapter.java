/*
 * Binds messages to list rows showing creation time, content and an unread marker.
 */
package com.cydelio.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvanex.zalvanex.R;
import com.cydelio.model.MessageItemBean;

import java.util.ArrayList;

public class MessageAdapter extends BaseImageAdapter<MessageItemBean> {

    public MessageAdapter(Context context, ArrayList<MessageItemBean> items) {
        super(context, items);
    }

    @Override
    public View getView(int i, View itemView, ViewGroup viewGroup) {
        MessageViewHolder viewHolder;

        if (itemView == null) {
            viewHolder = new MessageViewHolder();
            itemView = inflater.inflate(R.layout.item_message, null);
            viewHolder.unreadIcon = (ImageView) itemView.findViewById(R.id.img_unread);
            viewHolder.timeText = (TextView) itemView.findViewById(R.id.txt_create_time);
            viewHolder.contentText = (TextView) itemView.findViewById(R.id.txt_content);
            itemView.setTag(viewHolder);
        } else {
            viewHolder = (MessageViewHolder) itemView.getTag();
        }

        MessageItemBean messageItem = items.get(i);

        // Time and content are shown as stored, with no formatting.
        viewHolder.timeText.setText(messageItem.create_time);
        viewHolder.contentText.setText(messageItem.content);

        // Only view_flag "1" hides the marker; any other value, null included, shows it. INVISIBLE
        // rather than GONE keeps the marker's space in read rows.
        if ("1".equals(messageItem.view_flag)) {
            viewHolder.unreadIcon.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.unreadIcon.setVisibility(View.VISIBLE);
        }

        return itemView;
    }

    /**
     * Caches the three child views of an inflated row.
     */
    private static class MessageViewHolder {
        public ImageView unreadIcon;
        public TextView timeText;
        public TextView contentText;
    }
}
