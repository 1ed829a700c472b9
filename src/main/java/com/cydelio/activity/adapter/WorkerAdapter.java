/*
 * Shows workers as list rows with a name, a star rating, a joined list of work types and a
 * bucketed distance. Every field is derived from the VOWorker on each bind. Views are inflated
 * once per new row and cached in a holder tag. The rating and the distance are stored as strings
 * on the model and parsed here.
 */
package com.cydelio.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalvanex.zalvanex.R;
import com.zalvanex.model.VOWorker;

import java.util.ArrayList;

public class WorkerAdapter extends BaseImageAdapter<VOWorker> {

	public WorkerAdapter(Context context, ArrayList<VOWorker> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WorkerViewHolder holder;

		if (convertView == null) {
			holder = new WorkerViewHolder();
			convertView = inflater.inflate(R.layout.item_worker, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.icon);
			holder.realName = (TextView) convertView
					.findViewById(R.id.textView_realname);
			holder.workType = (TextView) convertView
					.findViewById(R.id.textView_worktype);
			holder.tel = (TextView) convertView.findViewById(R.id.textView_tel);
			holder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.ratingBar_star);
			holder.distance = (TextView) convertView
					.findViewById(R.id.textView_dis);

			convertView.setTag(holder);
		} else {
			holder = (WorkerViewHolder) convertView.getTag();
		}

		VOWorker item = items.get(position);
		// A missing star value shows 3 stars. An unparsable value is caught and also shows 3, so
		// the rating step never ends getView with a NumberFormatException.
		try {
			float newRating = 0;
			if (item == null || item.comment_star == null) {
				newRating = 3;
			} else {
				newRating = Float.parseFloat(item.comment_star);
			}
			holder.ratingBar.setRating(newRating);

		} catch (NumberFormatException ex) {
			holder.ratingBar.setRating(3);
			ex.printStackTrace();
		}

		StringBuffer workType = new StringBuffer();
		// Names are joined with "|" after a leading "·", so types 电工 and 水工 give "·电工|水工". A null
		// or empty list shows 无工种.
		if (item != null && item.work_type_list != null
				&& item.work_type_list.size() >= 1) {
			workType.append("·");
			for (int i = 0; i < item.work_type_list.size(); i++) {
				workType.append(item.work_type_list.get(i).name);

				if (i != item.work_type_list.size() - 1) {
					workType.append("|");
				}
			}
		} else {
			workType.append("无工种");
		}
		holder.workType.setText(workType.toString());

		holder.realName.setText(item.apply_object.real_name);
		String distanceStr = null;
		if (item.distance == null) {
			distanceStr = "";
		} else {
			// The distance is an integer string sorted into buckets: 50 shows "<100m", 350 shows
			// "350m", and 12000 shows ">10km". 1500 shows "1km", because integer division drops
			// the remainder. A null distance shows an empty string.
			int distance = Integer.parseInt(item.distance);
			if (distance < 100) {
				distanceStr = "<" + 100 + "m";
			} else if (distance >= 100 && distance < 1000) {
				distanceStr = distance + "m";
			} else if (distance >= 1000 && distance < 10000) {
				distanceStr = distance / 1000 + "km";
			} else if (distance >= 10000) {
				distanceStr = ">" + 10 + "km";
			}
		}
		holder.distance.setText(distanceStr);

		return convertView;
	}

	// 每行要显示的item holder
	private static class WorkerViewHolder {
		public ImageView avatar;

		public TextView realName;

		public TextView workType;

		public TextView tel;

		public RatingBar ratingBar;

		public TextView distance;
	}
}
