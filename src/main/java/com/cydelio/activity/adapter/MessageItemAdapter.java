/*
 * Fills item_message rows with a message's creation time and content, and shows an unread marker
 * when the message is not flagged as viewed. Row views are found once per inflation and cached in
 * a ViewHolder stored as the row's tag.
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

public class MessageItemAdapter extends AbsListViewAdapter<MessageItemBean>{
	public MessageItemAdapter(Context context, ArrayList<MessageItemBean> list) {
		super(context,list);
	}
	@Override
	public View getView(int pos, View converView, ViewGroup parent) {
		ViewHolder holder;
		if(converView == null){
			holder = new ViewHolder();
			converView = mInflater.inflate(R.layout.item_message, null);
			holder.img_unread = (ImageView)converView.findViewById(R.id.img_unread);
			holder.create_time = (TextView)converView.findViewById(R.id.txt_create_time);
			holder.content = (TextView)converView.findViewById(R.id.txt_content);
            converView.setTag(holder);
		}else{
            holder = (ViewHolder)converView.getTag();
		}
		MessageItemBean bean = mList.get(pos);
		holder.create_time.setText(bean.create_time);
		holder.content.setText(bean.content);
		// Only a view_flag of "1" hides the marker; null or any other value shows it, and calling
		// equals on the constant keeps a null flag from throwing.
		holder.img_unread.setVisibility("1".equals(bean.view_flag)?View.INVISIBLE:View.VISIBLE);
		return converView;
	}

	private static class ViewHolder { 
		public ImageView img_unread;
		public TextView create_time;
		public TextView content;
	}

}
