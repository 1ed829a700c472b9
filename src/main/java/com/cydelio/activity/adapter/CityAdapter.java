/*
 * Shows cities as a list grouped under index letters and records where each letter's group starts,
 * so a letter bar can jump to a list position. A row draws a letter header only when its index
 * differs from the previous row's, so items must be ordered by index.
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

public class CityAdapter extends BaseImageAdapter<CityBean> {

    String[] letters;
    Map<String, Integer> letterPositions;

    public CityAdapter(Context context, ArrayList<CityBean> items, String[] letters) {
        super(context, items);
        this.letters = letters;

        letterPositions = new HashMap<String, Integer>();

        // For each letter, the first item whose index equals the upper-cased letter is stored
        // under the letter as given; letters with no city are left out. With indexes A, A, B, the
        // letters "a" and "b" map to 0 and 2.
        for (int i = 0; i < letters.length; i++) {
            for (int j = 0; j < items.size(); j++) {
                String letter = letters[i].toUpperCase();
                if (items.get(j).getIndex().equals(letter)) {
                    letterPositions.put(letters[i], j);
                    break;
                }
            }
        }
    }

    public Map<String, Integer> getLetterPositions() {
        return letterPositions;
    }

    @Override
    public View getView(int i, View itemView, ViewGroup viewGroup) {
        CityViewHolder viewHolder;

        if (itemView == null) {
            viewHolder = new CityViewHolder();
            itemView = inflater.inflate(R.layout.item_city_list, null);
            viewHolder.nameText = (TextView) itemView.findViewById(R.id.tv1);
            viewHolder.indexText = (TextView) itemView.findViewById(R.id.tv_index);
            itemView.setTag(viewHolder);
        } else {
            viewHolder = (CityViewHolder) itemView.getTag();
        }

        CityBean cityItem = items.get(i);

        // 城市名称
        viewHolder.nameText.setText(cityItem.city_name);
        // 分类字母
        String index = cityItem.getIndex();
        // Position 0 compares against a single space, so the first row shows its header.
        String lastIndex = i - 1 >= 0 ? items.get(i - 1).getIndex() : " ";
        if (!lastIndex.equals(index)) {
            viewHolder.indexText.setVisibility(View.VISIBLE);
            viewHolder.indexText.setText(index);
        } else {
            viewHolder.indexText.setVisibility(View.GONE);
        }

        return itemView;
    }

    private static class CityViewHolder {
        TextView nameText;
        TextView indexText;
    }
}
