/*
 * Serves pager pages from the fragment and title lists given to setFragmentsAndTitles, which must
 * be called before the pager asks for pages.
 */
package com.selravik.app.order

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import java.util.ArrayList

class OrderFragmentAdapter(fm: FragmentManager, behavior: Int)
    : androidx.fragment.app.FragmentPagerAdapter(fm, behavior) {

    private var titles: ArrayList<TitleBean>? = null

    private var fragments: ArrayList<Fragment>? = null

    fun setFragmentsAndTitles(fragments: ArrayList<Fragment>, titles: ArrayList<TitleBean>) {
        this.titles = titles
        this.fragments = fragments
    }

    override fun getItem(position: Int): Fragment {
        // The page count comes from titles but the pages come from fragments, so both lists must
        // be the same length.
        return fragments!![position]
    }

    override fun getCount(): Int {
        // Calling this before the lists are set throws a null-pointer exception.
        return titles!!.size
    }
}
