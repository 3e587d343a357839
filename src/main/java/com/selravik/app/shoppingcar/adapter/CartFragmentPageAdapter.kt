/*
 * Serves a caller-supplied list of fragments as ViewPager pages. Only the current page is resumed.
 * On a data change, shopping car fragments keep their page and any other fragment is dropped so it
 * can be rebuilt.
 */
package com.selravik.app.shoppingcar.adapter

import android.annotation.SuppressLint

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter

import com.selravik.app.shoppingcar.ShoppingCarKFragment

import java.util.ArrayList

@SuppressLint("WrongConstant")
class CartFragmentPageAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm,
                                                                               FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    
    /**
     * Null until setFragments is called. While it is null, getCount reports 0 pages.
     */
    private var fragments: ArrayList<Fragment>? = null

    fun setFragments(fragments: ArrayList<Fragment>?) {
        this.fragments = fragments
    }

    override fun getItem(position: Int): Fragment {
        // Throws if the list is null or the position is outside it. It relies on the pager asking
        // only for positions below getCount.
        return fragments!![position]
    }

    override fun getCount(): Int {
        return fragments?.size ?: 0
    }

    /**
     * Called after notifyDataSetChanged. POSITION_UNCHANGED keeps the existing page. POSITION_NONE
     * removes it so getItem builds it again.
     */
    override fun getItemPosition(`object`: Any): Int {
        return when (`object`) {
            is ShoppingCarKFragment -> {
                PagerAdapter.POSITION_UNCHANGED
            }
            else -> {
                PagerAdapter.POSITION_NONE
            }
        }
    }
}
