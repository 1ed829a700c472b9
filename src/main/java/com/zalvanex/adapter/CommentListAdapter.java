/*
 * ListView adapter that fills one u_item_comment row per VOComment and reuses rows through a
 * ViewHolder kept in the view's tag. When showStars is set, the three star fields are parsed by
 * star and averaged into the RatingBar; otherwise the bar is removed from the layout.
 */
package com.zalvanex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalvanex.model.VOComment;
import com.zalvanex.zalvanex.R;

import java.util.List;

/**
 * Comment rows (layout u_item_comment): time, content and, when showStars is set, the average of
 * the three star ratings.
 */
public class CommentListAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	/**
	 * The list is held as given, so changes the caller makes to it show up after
	 * notifyDataSetChanged.
	 */
	private final List<VOComment> comments;
	private final boolean showStars;

	public CommentListAdapter(Context context, List<VOComment> comments, boolean showStars) {
		this.inflater = LayoutInflater.from(context);
		this.comments = comments;
		this.showStars = showStars;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public VOComment getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when the ListView has none to recycle; the holder spares the
		// findViewById lookups on later reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.u_item_comment, parent, false);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.u_comment_time);
			holder.star = (RatingBar) convertView.findViewById(R.id.u_comment_star);
			holder.content = (TextView) convertView.findViewById(R.id.u_comment_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VOComment item = getItem(position);
		holder.time.setText(item.create_time);
		holder.content.setText(item.content);
		if (showStars) {
			holder.star.setVisibility(View.VISIBLE);
			// Example: quality "5", attitude "4" and an empty time give (5 + 4 + 0) / 3 = 3.0
			// stars.
			holder.star.setRating((star(item.star_quality) + star(item.star_attitude) + star(item.star_time)) / 3f);
		} else {
			// GONE rather than INVISIBLE, so the bar takes no space in the row.
			holder.star.setVisibility(View.GONE);
		}
		return convertView;
	}

	/** A star rating text as a number; an empty or unreadable one counts as 0. */
	private static float star(String value) {
		try {
			return Float.parseFloat(value);
		} catch (Exception e) {
			// Catching Exception also covers a null value, which parseFloat rejects with
			// NullPointerException.
			return 0;
		}
	}

	private static class ViewHolder {
		TextView time;
		RatingBar star;
		TextView content;
	}
}
