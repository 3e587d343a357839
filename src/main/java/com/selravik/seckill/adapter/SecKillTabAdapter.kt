/*
 * Hands out pager pages from a list assigned from outside. The count stays 0 until the list is
 * set, and getItem expects the list to exist and the position to be in range.
 */
package com.selravik.seckill.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * 场次适配器
 */
class SecKillTabAdapter(fm: FragmentManager, behavior: Int) : FragmentPagerAdapter(fm, behavior) {
    @JvmField
    var fragments: List<Fragment>? = null

    fun setFragments(fragments: List<Fragment>) {
        this.fragments = fragments
    }

    override fun getCount(): Int {
        return fragments?.size ?: 0
    }

    override fun getItem(position: Int): Fragment {
        // `!!` throws if the list is still null.
        return fragments!![position]
    }
}
