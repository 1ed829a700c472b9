/*
 * Adapter for a city list grouped by index string: each row shows a city name, and the first city
 * of each group also shows the group's index. The constructor builds selector, which maps each
 * index to the position of its first city so a caller can scroll to that group.
 */
package com.cydelio.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvanex.zalvanex.R;
import com.cydelio.model.CityBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CityItemAdapter extends AbsListViewAdapter<CityBean> {

	Map<String, Integer> selector;
	String[] index;

	public CityItemAdapter(Context context, ArrayList<CityBean> list,
			String[] indexs) {
		super(context, list);
		this.index = indexs;

		selector = new HashMap<String, Integer>();
		// A key keeps its original case, while the match uses the upper-cased form, and an index
		// with no matching city is left out. For indexs {"a","B"} and cities indexed A, A, B,
		// selector becomes {a=0, B=2}.
		for (int j = 0; j < indexs.length; j++) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getIndex().equals(indexs[j].toUpperCase())) {
					selector.put(indexs[j], i);
					break;
				}
			}
		}
	}

	@Override
	public View getView(int pos, View converView, final ViewGroup parent) {
		ViewHolder holder;

		if (converView == null) {
			holder = new ViewHolder();
			converView = mInflater.inflate(R.layout.item_city_list, null);
			holder.name = (TextView) converView.findViewById(R.id.tv1);
			holder.index = (TextView) converView.findViewById(R.id.tv_index);
			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}
		CityBean bean = this.mList.get(pos);
		holder.name.setText(bean.city_name);
		String currentStr = bean.getIndex();
		// A header shows only where the index differs from the previous row, so the list must be
		// grouped by index. Position 0 compares against a single space, so it always shows its
		// header.
		String previewStr = (pos - 1) >= 0 ? mList.get(pos - 1).getIndex()
				: " ";
		if (!previewStr.equals(currentStr)) {
			holder.index.setVisibility(View.VISIBLE);
			holder.index.setText(currentStr);
		} else {
			holder.index.setVisibility(View.GONE);
		}
		return converView;
	}

	public Map<String, Integer> getSelector() {
		return selector;
	}

	public void setSelector(Map<String, Integer> selector) {
		this.selector = selector;
	}

	public String[] getIndex() {
		return index;
	}

	public void setIndex(String[] index) {
		this.index = index;
	}

	private static class ViewHolder {
		TextView index;
		TextView name;
	}
}
