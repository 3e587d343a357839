/*
 * Feeds a fixed fragment list to a ViewPager, resuming only the current page's fragment.
 */
package com.selravik.coupon.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * description: 优惠券ViewPager Adapter
 */
class CouponPagerAdapter(
    var fragments: ArrayList<Fragment>?, fm: FragmentManager
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int {
        // A null list yields zero pages.
        return fragments?.size ?: 0
    }

    override fun getItem(position: Int): Fragment {
        // Expects the list to be non-null whenever the pager asks for a page.
        return fragments!![position]
    }

}
