/*
 * Serves a fixed list of fragments to a ViewPager through FragmentStatePagerAdapter and passes the
 * behavior flag through to the base class.
 */
package com.selravik.home.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import java.util.ArrayList

class HomeHgMonthTabAdapter(fragmentManager: FragmentManager, behavior: Int) : FragmentStatePagerAdapter(fragmentManager, behavior) {

    private var fragments: ArrayList<Fragment>? = null

    /**
     * Must run before the pager queries the adapter, because getCount and getItem dereference the
     * list with !!. Only the fragment list is stored.
     */
    public fun setFragments(fragments: ArrayList<Fragment>, titles: List<String>) {
        this.fragments = fragments
    }

    override fun getCount(): Int {
        return fragments!!.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments!![position]
    }

}
