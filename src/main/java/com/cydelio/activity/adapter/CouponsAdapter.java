/*
 * Binds coupon rows for a list. Each freshly inflated or recycled item_coupons row gets the coupon
 * name, an optional type badge drawn left of the name, a three-line info block, and an image
 * passed to the inherited loadImage. Views are looked up once per inflated row and kept in a
 * ViewHolder stored as the row's tag for reuse.
 */
package com.cydelio.activity.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvanex.zalvanex.R;
import com.zalvanex.model.VOCoupon;
import com.zalvanex.util.VeDate;

import java.util.ArrayList;

public class CouponsAdapter extends AbsListViewAdapter<VOCoupon> {

	private Context mContext;
	public CouponsAdapter(Context context, ArrayList<VOCoupon> list) {
		super(context,list);
		mContext = context;
	}
	/**
	 * Indexed by main type minus one, so a main type of 2 selects cp_type_2.
	 */
	private int[] tilteImag = new int[]{R.drawable.cp_type_1,R.drawable.cp_type_2,R.drawable.cp_type_3};

	@Override
	public View getView(int pos, View converView, ViewGroup parent) {
		ViewHolder holder;
		if(converView == null){
			holder = new ViewHolder();
			converView = mInflater.inflate(R.layout.item_coupons, null);
			holder.txt_coupon_name = (TextView)converView.findViewById(R.id.txt_coupon_name);
			holder.txt_coupon_info = (TextView)converView.findViewById(R.id.txt_coupon_info);
			holder.img_type = (ImageView)converView.findViewById(R.id.img_type);
            converView.setTag(holder);
		}else{
            holder = (ViewHolder)converView.getTag();
		}
		VOCoupon bean = mList.get(pos);
		holder.txt_coupon_name.setText(bean.name);
		if(bean.getMainType()!=-1){
			Drawable drawable = mContext.getResources().getDrawable(tilteImag[bean.getMainType()-1]);
			// setCompoundDrawables draws nothing unless bounds are set, so the badge is fixed at
			// 26 by 13 pixels.
			drawable.setBounds(0, 0, 26, 13);// 设置边界
			holder.txt_coupon_name.setCompoundDrawables(drawable, null, null, null);//画在左边
		} else {
			// Cleared so that a recycled row does not keep the badge of the coupon it showed
			// before.
			holder.txt_coupon_name.setCompoundDrawables(null, null, null, null);
		}
		
		StringBuilder sbinfo = new StringBuilder();
		// The lines read: coupon code, validity from the start day to the end day, then the
		// description, each ending in a newline.
		sbinfo.append(" • 优惠券编码：").append(bean.code).append("\n");
		sbinfo.append(" • 有效期：").append(VeDate.getDayFormat(bean.start_time)).append("至")
				.append(VeDate.getDayFormat(bean.end_time)).append("\n");
		sbinfo.append(" • ").append(bean.description).append("\n");
		holder.txt_coupon_info.setText(sbinfo.toString());
		
		loadImage( holder.img_type , bean.image);
		return converView;
	}

	private class ViewHolder { 
		public TextView txt_coupon_name;
		public TextView txt_coupon_info;
		public ImageView img_type;
	}

}
