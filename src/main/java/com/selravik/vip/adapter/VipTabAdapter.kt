/*
 * Serves a list of fragments to a pager. setFragments must be called before the pager asks for the
 * count or an item, since both force the list non-null and would throw otherwise.
 */
package com.selravik.vip.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import java.util.ArrayList

class VipTabAdapter(fragmentManager: FragmentManager, behavior: Int) : FragmentStatePagerAdapter(fragmentManager, behavior) {

    private var fragments: List<Fragment>? = null

    fun setFragments(fragments: List<Fragment>) {
        this.fragments = fragments
    }

    override fun getCount(): Int {
        return fragments!!.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments!![position]
    }
}
