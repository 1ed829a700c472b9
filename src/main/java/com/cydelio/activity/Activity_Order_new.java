/*
 * Shows two order lists, repair and clean, as pages of a ViewPager, with two radio buttons acting
 * as their tabs. Each radio button gets a listener built with this activity, and the pager gets a
 * page-change listener the same way. An "orderlist" broadcast reloads whichever page is showing
 * through the adapter. The first page is chosen from MainActivity's order mode. The receiver lives
 * from onCreate to onDestroy.
 */
package com.cydelio.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.zalvanex.zalvanex.R;
import com.cydelio.activity.adapter.TabPagerAdapter;
import com.cydelio.activity.orders.CleanOrderFragment;
import com.cydelio.activity.orders.RepairOrderFragment;
import com.cydelio.base.BaseFragmentActivity;

import java.util.ArrayList;

public class Activity_Order_new extends BaseFragmentActivity {

    /**
     * The order of this list sets the page indices: 0 is repair and 1 is clean. The initial
     * selection in onCreate and the refreshed position both rely on this.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private TabPagerAdapter pageAdapter;
    RadioButton repairRadio, cleanRadio;
    private OrderRefreshReceiver refreshReceiver;
    ViewPager viewPager;
    private void initViews() {
        repairRadio = (RadioButton) findViewById(R.id.rad_repair);
        cleanRadio = (RadioButton) findViewById(R.id.rad_clean);
        repairRadio.setOnCheckedChangeListener(new OrderFirstTabListener(
                this));
        cleanRadio.setOnCheckedChangeListener(new OrderSecondTabListener(
                this));
        RepairOrderFragment firstFragment = new RepairOrderFragment();
        fragments.add(firstFragment);
        CleanOrderFragment secondFragment = new CleanOrderFragment();
        fragments.add(secondFragment);
        pageAdapter = new TabPagerAdapter(fragments, getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pageAdapter);
        // The limit equals the fragment count (2), so both pages stay alive while the user
        // switches between them.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setOnPageChangeListener(new OrderPageChangeListener(this));
    }

    private void registerRefreshReceiver() {
        refreshReceiver = new OrderRefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("orderlist");
        // The receiver is registered once per onCreate and must be unregistered in onDestroy, or
        // the activity leaks it.
        registerReceiver(refreshReceiver, filter);
    }

    // Back presses are handled by the hosting parent activity
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so this activity never finishes itself on a back
        // press.
        Activity parent = getParent();
            parent.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_order);
        // These action bar fields come from BaseFragmentActivity. They are looked up only after
        // setContentView, because findViewById needs the inflated layout.
        actionbarTitle = (Button)findViewById(R.id.title);
        buttonBack = (ImageView)findViewById(R.id.button_back);
        buttonRight = (Button) findViewById(R.id.button_right);

        actionbarTitle.setText("订单");
        buttonBack.setVisibility(View.INVISIBLE);
        initViews();
        registerRefreshReceiver();
        // If MainActivity has no instance, no radio button is checked and the pager stays on its
        // default page, 0.
        if (MainActivity.getInstance() != null){

            // The constant sits first, so a null mode falls through to repair. For example, mode
            // "3" checks clean and shows page 1, while "1" or null shows page 0.
            if ("3".equals(MainActivity.getInstance().takeOrderMode())){
                cleanRadio.setChecked(true);
                viewPager.setCurrentItem(1);
            }else {
                repairRadio.setChecked(true);
                viewPager.setCurrentItem(0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private class OrderRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The null check covers a broadcast that arrives before initViews has assigned the
            // pager.
            if (viewPager != null) {
                int position = viewPager.getCurrentItem();
                // Only the visible page reloads. For example, if the clean tab is showing,
                // position 1 is refreshed and the repair list is left as it was.
                pageAdapter.refreshPage(position);
            }
        }

    }
}
