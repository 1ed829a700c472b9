/*
 * Serves a fixed list of fragments to a ViewPager and records the tag of each page it
 * instantiates. refreshPage uses those tags to find a page's fragment in the FragmentManager and
 * ask it to reload.
 */
package com.cydelio.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.cydelio.activity.orders.BaseFragment;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private FragmentManager fragmentManager;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<String> fragmentTags = new ArrayList<>();

    public TabPagerAdapter(ArrayList<Fragment> fragmentList, FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
        fragments = fragmentList;
    }

    /**
     * Builds the tag FragmentPagerAdapter gives the fragments it adds: "android:switcher:" plus
     * the container id and the item id. The item id equals the position because getItemId is not
     * overridden.
     */
    public static String getPageTag(int viewId, int position) {
        StringBuilder strb = new StringBuilder();
        strb.append("android:switcher:").append(viewId).append(":").append(position);
        return strb.toString();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String tag = getPageTag(container.getId(), position);
        fragmentTags.add(tag);
        return super.instantiateItem(container, position);
    }

    /**
     * Does nothing until some page has been instantiated; the fragment found must be a
     * BaseFragment or the cast fails.
     */
    public void refreshPage(int position) {
        if (fragmentTags.size() > 0) {
            Fragment fragment = fragmentManager.findFragmentByTag(fragmentTags.get(position));
            if (fragment != null) {
                ((BaseFragment) fragment).reload();
            }
        }
    }
}
