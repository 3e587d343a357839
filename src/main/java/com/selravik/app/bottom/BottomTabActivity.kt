/*
 * Builds a bottom TabLayout from the fixed tabVos list, inflating a custom view with each entry's
 * title and selector icon, then selects the first tab. Tab positions follow the list order. The
 * selection listener indexes tabVos by position to put the chosen title into the test text view.
 */
package com.selravik.app.bottom

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.tabs.TabLayout
import com.selravik.app.R
import com.selravik.app.bottom.vo.MainTabVo
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.commonlib.utils.DpUtil
import kotlinx.android.synthetic.main.activity_bottom_tab.*

@Route(path = "/pages/bottom")
class BottomTabActivity : CommonTitleAppActivity() {

    // Order matters because each entry's index is the position of its tab, and onTabSelected looks
    // the title up by that index.
    var tabVos = listOf(
        MainTabVo("首页", R.drawable.main_bottom_tab_home_selector, false, null),
            MainTabVo("分类", R.drawable.main_bottom_tab_category_selector, false, null),
            MainTabVo("会员", R.drawable.main_bottom_tab_vip_selector, true, null),
            MainTabVo("购物车", R.drawable.main_bottom_tab_cart_selector, false, null),
            MainTabVo("我的", R.drawable.main_bottom_tab_personal_selector, false, null)
    )

    override fun loadData() {

    }

    override fun initListener() {
        mainTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // position is forced non-null, so a null tab throws here.
                test.text = tabVos[tab?.position!!].title
            }

        })
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_bottom_tab
    }

    override fun initView() {
        tabVos.forEach {
            val tab = mainTab.newTab()
            val inflate = LayoutInflater.from(this).inflate(R.layout.main_tab_item, null)
            // Entries flagged isOutSide get an 80 dp square icon; this flag and the icon id below
            // are force-unwrapped, so a null in either throws.
            if (it.isOutSide!!){
                val iv = inflate.findViewById<ImageView>(R.id.tabItemIv)
                val layoutParams = iv.layoutParams
                layoutParams.height= DpUtil.dp2px(this,80f)
                layoutParams.width= DpUtil.dp2px(this,80f)
                iv.layoutParams=layoutParams
            }

            val text = inflate.findViewById<TextView>(R.id.tabItemTitle)
            text.text=it.title
            val imageview = inflate.findViewById<ImageView>(R.id.tabItemIv)
            imageview.setImageResource(it.imageSelectUrl!!)
            mainTab.addTab(tab.setCustomView(inflate))
        }
        // The safe call means an empty tabVos simply selects nothing.
        mainTab.getTabAt(0)?.select()
    }
}
