/*
 * Side-menu fragment that builds a fixed list of seven rows and shows them through
 * MenuListAdapter. Tapping a row opens a screen, the dialer or a terms web page. The first row's
 * subtitle is the mobile number stored in default shared preferences. A broadcast receiver
 * registered with the activity rebuilds the list on each matching broadcast, so the number shown
 * can change while the menu is open.
 */
package com.zalvanex.zalvanex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.cydelio.activity.Activity_Address;
import com.cydelio.activity.Activity_Order_new;
import com.zalvanex.adapter.MenuListAdapter;
import com.zalvanex.model.VOMenu;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.velbelio.utils.LogUtil;
import com.velbelio.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载左侧栏的列表
 */
public class LeftMenuFragment extends SherlockListFragment {
	protected static final String TAG = "LeftMenuFragment";
	/**
	 * Root view from onCreateView. onActivityCreated looks up the list inside it, so the view must
	 * have been inflated by then.
	 */
	View view;
	ListView listview;
	/**
	 * 侧显菜单数据列表
	 */
	List<VOMenu> menuList = new ArrayList<VOMenu>();
	
	/**
	 * Set only by the one-argument constructor; the no-argument constructor leaves it null.
	 */
	SlidingMenu slidingMenu;
	public LeftMenuFragment() {
		
	}
	public LeftMenuFragment(SlidingMenu slidingMenu){
		this.slidingMenu = slidingMenu;
	}
	/**
	 * Clears and refills the list, or creates a new one when it is null or empty. A fresh adapter
	 * is then set on every call so a rebuild shows the new rows. Row order here must match the
	 * position cases in the click listener.
	 */
	final void initMenu() {
		if (menuList != null && menuList.size() > 0)
			menuList.clear();
		else
			menuList = new ArrayList<VOMenu>();

		VOMenu menu;

		menu = new VOMenu();
		menu.name = "常用手机号";
		menu.iconRes = R.drawable.menu1;
		// Read again on every rebuild, so the subtitle follows the currently saved number.
		menu.phone = SharedPreferencesUtil.getDefaultSharedPreferencesString(getSherlockActivity(), "mobile");
		menuList.add(menu);

		menu = new VOMenu();
		menu.name = "常用地址";
		menu.iconRes = R.drawable.menu2;
		menuList.add(menu);

		menu = new VOMenu();
		menu.name = "订单记录";
		menu.iconRes = R.drawable.menu8;
		menuList.add(menu);

		menu = new VOMenu();
		menu.name = "意见反馈";
		menu.iconRes = R.drawable.menu3;
		menuList.add(menu);
		
		menu = new VOMenu();
		menu.name = "更多";
		menu.iconRes = R.drawable.menu_9;
		menuList.add(menu);
		menu = new VOMenu();
		menu.name = "电话报修";
		menu.iconRes = R.drawable.menu_8;
		menuList.add(menu);
		menu = new VOMenu();
		menu.name = "服务条款";
		menu.iconRes = R.drawable.menu5;
		menuList.add(menu);

		setListAdapter(new MenuListAdapter(getSherlockActivity(),menuList));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needs the inflated layout to contain a ListView with android.R.id.list, as ListFragment
		// requires for a custom layout.
		listview = (ListView) view.findViewById(android.R.id.list);

		initMenu();
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// 根据位置判断
				LogUtil.e(TAG, "position="+position);
				// Positions index the rows built by initMenu: 0 phone number, 1 address, 2 order
				// history, 3 feedback, 4 more, 5 phone repair, 6 terms. Any other position does
				// nothing.
				switch (position) {
				case 0:
					startActivity(new Intent(getSherlockActivity(),
							Activity_Mobile.class));
					break;
				case 1: // 常用地址
					startActivity(new Intent(getSherlockActivity(),
							Activity_Address.class));
					break;
				case 2:
					startActivity(new Intent(getSherlockActivity(),
							Activity_Order_new.class));
					break;
				case 3:
					startActivity(new Intent(getSherlockActivity(),
							Activity_FeedBack.class));
					break;
				case 4:
					startActivity(new Intent(getSherlockActivity(),
							Activity_More.class));
					break;
				case 5:
					// ACTION_DIAL opens the dialer with the number; it needs no CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
					startActivity(intent);
					break;
				case 6:
					
					Intent termsIntent = new Intent(getSherlockActivity(),Activity_WebView.class);
					
					// The terms page address travels in the extras under the key url.
					Bundle bundle = new Bundle();
					bundle.putString("url", "http://terms.example/service");
					termsIntent.putExtras(bundle);
					
					startActivity(termsIntent);
					break;

				default:
					break;
				}
			}
		});

		// Any broadcast with the matching action rebuilds the menu and reads the stored number
		// again.
		menuRefreshReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				initMenu();
			}
		};
		// Registered on the activity rather than on the fragment, so its lifetime is managed by
		// hand through onDestroyView.
		getSherlockActivity().registerReceiver(menuRefreshReceiver,new IntentFilter("com.velbelio.broadcast"));
	}
	BroadcastReceiver menuRefreshReceiver;

	@Override
	public void onDestroyView() {
		// registered in onActivityCreated, which runs again for a new view
		getSherlockActivity().unregisterReceiver(menuRefreshReceiver);
		super.onDestroyView();
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so layout parameters from the container are not applied to the
		// root view.
		view = inflater.inflate(R.layout.list, null);
		return view;
	}

	/**
	 * Adapter that binds a VOMenu to the row layout, showing its icon, its name, and its phone as
	 * a subtitle.
	 */
	public class LeftMenuAdapter extends ArrayAdapter<VOMenu> {

		public LeftMenuAdapter(Context context) {
			super(context, 0);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given and inflates a new row otherwise. Child
			// views are looked up again on every call.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.row, null);
			}
			VOMenu item = getItem(position);
			ImageView icon = (ImageView) convertView
					.findViewById(R.id.row_icon);
			icon.setImageResource(item.iconRes);
			TextView title = (TextView) convertView
					.findViewById(R.id.row_title);
			title.setText(item.name);

			TextView subtitle = (TextView) convertView
					.findViewById(R.id.row_subtitle);
			// A null phone, as on every row except the first, leaves the subtitle empty.
			subtitle.setText(item.phone);
			return convertView;
		}

	}
}
