/*
 * Supplies one page fragment per shipment to a FragmentPagerAdapter. setFragmentsAndDetails must
 * hand in both lists before the pager asks for pages.
 */
package com.selravik.app.order.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.selravik.app.pay.dto.ExpressDetails
import java.util.ArrayList

class ExpressFragmentAdapter(fm: FragmentManager, behavior: Int) : FragmentPagerAdapter(fm, behavior) {

    private var fragments: ArrayList<Fragment>? = null
    private var expressDetails: ArrayList<ExpressDetails>? = null

    fun setFragmentsAndDetails(fragments: ArrayList<Fragment>, expressDetails: ArrayList<ExpressDetails>) {
        this.fragments = fragments
        this.expressDetails = expressDetails
    }

    override fun getItem(position: Int): Fragment {
        return fragments!![position]
    }

    override fun getCount(): Int {
        // The page count comes from the details list while pages come from fragments, so both
        // lists need the same length.
        return expressDetails!!.size
    }

}
