/*
 * Binds worker rows: a star rating from comment_star, a work-type line joined from work_type_list,
 * the applicant's real name, and a distance label bucketed from the distance string. Views are
 * found once per inflated item_worker row and reused through a ViewHolder tag. The icon and phone
 * views are looked up but not filled here.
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

public class WorkerItemAdapter extends AbsListViewAdapter<VOWorker>{
	public WorkerItemAdapter(Context context, ArrayList<VOWorker> list) {
		super(context,list);
	}
	@Override
	public View getView(int pos, View converView, ViewGroup parent) {
		WorkerViewHolder holder;
		if(converView == null){
			holder = new WorkerViewHolder();
			converView = mInflater.inflate(R.layout.item_worker, null);
			holder.icon = (ImageView)converView.findViewById(R.id.icon);
			holder.textView_realname = (TextView)converView.findViewById(R.id.textView_realname);
			holder.textView_worktype = (TextView)converView.findViewById(R.id.textView_worktype);
			holder.textView_tel = (TextView)converView.findViewById(R.id.textView_tel);
			holder.ratingBar_star = (RatingBar)converView.findViewById(R.id.ratingBar_star);
			holder.textView_dis = (TextView)converView.findViewById(R.id.textView_dis); 
			converView.setTag(holder);
		}else{
			holder = (WorkerViewHolder)converView.getTag();
		}
		VOWorker bean = mList.get(pos);

		// A null bean or comment_star, or a comment_star that fails to parse as a float, falls back
		// to a rating of 3.
		try {
			holder.ratingBar_star.setRating(bean==null||bean.comment_star==null?3:Float.parseFloat(bean.comment_star));
		} catch (NumberFormatException e) {
			holder.ratingBar_star.setRating(3);
			e.printStackTrace();
		}
		StringBuffer workTypeSB = new StringBuffer();

		// An empty or missing list shows the placeholder text. Otherwise the names follow a
		// leading dot and are separated by "|", with none after the last, as in ·A|B.
		if(bean==null||bean.work_type_list==null||bean.work_type_list.size()<1){
			workTypeSB.append("无工种");
		}else{
			workTypeSB.append("·");
			for (int i=0;i<bean.work_type_list.size();i++) {
				workTypeSB.append(bean.work_type_list.get(i).name);
				if(i!=bean.work_type_list.size()-1){
					workTypeSB.append("|");
				}
			}
		}
		holder.textView_worktype.setText(workTypeSB.toString());
		holder.textView_realname.setText(bean.apply_object.real_name);

		// A null distance leaves the label empty; otherwise the value is parsed as whole meters
		// with Integer.parseInt.
		String disContent = "";
		if(bean.distance == null){
			disContent = "";
		}else{
			int dis = Integer.parseInt(bean.distance);
			if(dis<100){
				disContent = "<100m";
			}else if (dis>=100&&dis<1000 ){
				disContent = dis+"m";
			}else if (dis>=1000&&dis<10000 ){
				// Integer division floors the value: 2500 becomes 2 and shows "2km". Likewise 99
				// shows "<100m" and 12000 shows ">10km".
				dis =dis/1000;
				disContent = dis+"km";
			}else if(dis>=10000){
				disContent = ">10km";
			}
		}
		holder.textView_dis.setText(disContent);
		return converView;
	} 

	private static class WorkerViewHolder {
		public ImageView icon;
		public TextView textView_realname;
		public RatingBar ratingBar_star;
		public TextView textView_worktype;
		public TextView textView_tel;
		public TextView textView_dis;
	}

}
