/*
 * FragmentPagerAdapter whose fragments and tab titles come from public fields the creator fills
 * in. getCount always reports two pages, so both fragments and titles must hold at least two
 * entries before the pager is attached.
 */
package com.selravik.productdetail;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {
    public List<Fragment> fragments;
    public String[] titles;

    @NonNull
    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return   2;
    }

    protected ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
