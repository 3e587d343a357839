/*
 * Shows a brand's header (name, big picture, logo, expandable description, product total) above a
 * paged two-column product grid, with both fed by BrandDetailVM LiveData. Each load, first or
 * later page, goes through getBrandInfo. Its brandInfo result is bound by bindBrandInfo, while
 * each brandProductList page passes through bindBrandPage to renderProductPage, which advances
 * pageIndex and stores isEnd for the next load-more. Collapsing the app bar fades the toolbar,
 * centered title and small logo and tints the status bar. The expand field and setExpandableText
 * together switch the description between two lines and full text.
 */
package com.selravik.app.brand

import android.os.Bundle
import android.text.Layout
import android.text.StaticLayout
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.selravik.extensions.clickWithTrigger
import com.google.android.material.appbar.AppBarLayout
import com.gyf.immersionbar.ImmersionBar
import com.selravik.app.R
import com.selravik.app.brand.adapter.ProductListAdapter
import com.selravik.app.brand.dto.BrandInfoDTO
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.ui.BaseAppCompatActivity
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.commonlib.utils.ViewUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.brand_detail.*
import org.json.JSONObject

@Route(path = "/pages/brand-detail/brand-detail")
class BrandDetailActivity : BaseAppCompatActivity() {

    private val maxLines: Int = 2
    private var expand: Boolean = false//品牌描述是否展开标志位，默认false。
    private val brandVM: BrandDetailVM by viewModels()
    private var spuId: String? = null
    private var brandId: String? = null//品牌id
    /**
     * Index of the next page to request; 0 means the first page, which replaces the grid instead
     * of appending to it.
     */
    private var pageIndex: Int = 0
    private val pageSize = 20
    private var isEnd: Boolean = false//是否是最后一页
    private val productAdapter = ProductListAdapter()//列表适配器

    override fun initContentView() = setContentView(R.layout.brand_detail)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read with the same keys that onSaveInstanceState writes, so a recreated activity keeps
        // the ids it was opened with.
        spuId = getStringArg(savedInstanceState, "spuId")
        brandId = getStringArg(savedInstanceState, "brandId")

        // Either id is enough to load the brand, and both are passed to getBrandInfo as they are.
        if (spuId.isNullOrEmpty() && brandId.isNullOrEmpty()) {
            // Returning here skips every listener, observer and request set up below.
            finish()
            return
        }

        //返回
        iv_brand_back.setOnClickListener { finish() }

        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f)
            .titleBarMarginTop(toolbar)
            .transparentStatusBar()
            .init()

        // Does nothing until brandInfo holds a value, then re-applies the description using the
        // current expand flag, which flips the displayed state.
        tv_brand_desc.clickWithTrigger { // 点击展开/收起
            brandVM.brandInfo.value?.apply {
                setExpandableText(tv_brand_desc, introduce, expand)
            }
        }

        app_bar_layout.addOnOffsetChangedListener(object :
            AppBarLayout.BaseOnOffsetChangedListener<AppBarLayout>{
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // 当前偏移值，绝对值越大，表示折叠程度越大
                val abs = Math.abs(verticalOffset)
                if(toolbar == null) return
                // 回弹的过度距离
                val overScrollDistance: Float = DpUtil.dpToPx(this@BrandDetailActivity, 95f).toFloat()
                // 修改顶部标题栏透明度
                ViewUtil.setAlphaByRatio(abs, overScrollDistance, toolbar)
                // 修改中间文字透明度，完全折叠时为1
                ViewUtil.setAlphaByRatio(abs, overScrollDistance, toolbar_center_title)
                // 设置返回图标颜色透明度渐变
                val alphaIconTop = if (abs <= 0) {
                    // 初始默认为白色图标
                    iv_brand_back.setImageResource(R.drawable.btn_back_white_30)
                    // Fully expanded: white back icon, transparent status bar, small logo fully
                    // visible.
                    0f
                } else {
                    val abs = abs.toFloat()
                    // The dark back icon is set only when the offset is strictly beyond the
                    // distance; between the two ends the icon is left as last set.
                    if (abs > overScrollDistance) {
                        iv_brand_back.setImageResource(R.drawable.icon_bck)
                        1f
                    } else {
                        //0-1
                        abs / overScrollDistance
                    }
                }

                // The small logo fades out as the bar fades in.
                iv_small_logo.alpha = (1 - alphaIconTop)
                // The status bar colour is blended from transparent to colorPrimary by
                // alphaIconTop and re-applied on every offset change.
                ImmersionBar.with(this@BrandDetailActivity).statusBarDarkFont(true, 0.2f)
                    .titleBarMarginTop(toolbar)
                    .statusBarColorInt(
                        resources.getColor(R.color.transparent),
                        resources.getColor(R.color.colorPrimary),
                        alphaIconTop
                    )
                    .init()
            }

        })
        //recyclerView 设置 adapter
        rv_productList.setAdapter(productAdapter)
        val horizontalMargins: Int = DpUtil.dpToPx(this, 15f)
        val verticalMargins: Int = DpUtil.dpToPx(this, 11f)
        // Two columns, matching the span count given to SpaceItemDecoration together with 15dp
        // horizontal and 11dp vertical spacing.
        rv_productList.layoutManager = GridLayoutManager(this, 2)
        rv_productList.addItemDecoration(
            SpaceItemDecoration(
                2,
                horizontalMargins,
                verticalMargins
            )
        )
        // Pull-to-refresh is off; the listener below would only close the header after 2 seconds
        // without reloading anything.
        srl_productList.setEnableRefresh(false)
        srl_productList.setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(refreshlayout: RefreshLayout) {
                refreshlayout.finishRefresh(2 * 1000)
            }

        })
        srl_productList.setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                if (isEnd) {
                    ToastUtils.showBottomToast(
                        this@BrandDetailActivity,
                        getString(R.string.refresh_in_the_end)
                    )
                    //不需要加载更多
                    refreshlayout.finishLoadMore(200, true, true)
                } else {
                    //继续加载更多
                    brandVM.getBrandInfo(spuId, brandId, pageIndex, pageSize)
                }
            }

        })

        brandVM.brandInfo.observe(this, Observer {
            // Null brand info is ignored, leaving the header as it was.
            it?.apply { bindBrandInfo(this@BrandDetailActivity, it) }
        })

        brandVM.brandProductList.observe(this, Observer {
            // Null pages are passed on too, so renderProductPage can still close the refresh or
            // load-more indicator.
            bindBrandPage(this@BrandDetailActivity, it)
        })

        //加载基本信息
        brandVM.getBrandInfo(spuId, brandId, pageIndex, pageSize)
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the ids are saved; loaded pages and the expand state are not.
        outState.putString("spuId", spuId)
        outState.putString("brandId", brandId)
    }

    /**
     * A null response closes the indicator without touching pageIndex or isEnd, so the next
     * load-more asks for the same page again. Example: after pages 0 and 1 arrive, pageIndex is 2;
     * a failed page 2 keeps it at 2.
     */
    private fun renderProductPage(response: BrandDetailVM.BrandPageVO?){
        if (null == response) {
            if (pageIndex == 0) srl_productList?.finishRefresh()
            else srl_productList?.finishLoadMore()
        } else {
            val spuDataList = response.spus
            if (pageIndex == 0) {
                srl_productList?.finishRefresh()
                // Page 0 replaces the adapter data as it is, while later pages are appended only
                // when non-empty.
                productAdapter.setNewData(spuDataList)
            } else {
                srl_productList?.finishLoadMore()
                if (!spuDataList.isNullOrEmpty()) {
                    productAdapter.addData(spuDataList)
                }
            }
            isEnd = response.last
            pageIndex++
        }
    }

    private fun bindBrandInfo(activity: BrandDetailActivity, brandInfoDTO: BrandInfoDTO) {
        activity.brand_name.text = brandInfoDTO.name
        activity.toolbar_center_title.text = brandInfoDTO.name
        // The centered title starts hidden; the app bar listener fades it in while collapsing.
        activity.toolbar_center_title.alpha = 0f
        // 品牌大图头图
        val bigLogoOptions =
            ImageLoaderOptions.Builder(this.iv_big_logo, brandInfoDTO.bigPicUrl).build()
        HGImageLoaderManager.load(bigLogoOptions)
        // 品牌沟样式logo
        val smallLogoOptions =
            ImageLoaderOptions.Builder(this.iv_small_logo, brandInfoDTO.logoUrl).setKeepAspect()
                .enableRoundCorners().build()
        HGImageLoaderManager.load(bigLogoOptions)
        HGImageLoaderManager.load(smallLogoOptions)

        // Renders the description with the current flag, which setExpandableText then flips when
        // the text exceeds two lines, so a first bind shows the collapsed form.
        activity.setExpandableText(
            activity.tv_brand_desc,
            brandInfoDTO.introduce,
            activity.expand
        )

        //设置商品列表的额外参数
        val name = brandInfoDTO.name
        val extraData = JSONObject().apply {
            this.put("pageName_var", name)
            this.put("pageType_var", "品牌页")
            this.put("module_var", "品牌页")
            this.put("moduleTitle_var", "品牌页")
        }
        // The same JSON object is handed to the adapter for all products on this page.
        this.productAdapter.extra = extraData
        // Fills the ui_brand_prd_total format string with brandSkuNum.
        activity.tv_brand_producttotal.text = "${String.format(
            activity.resources.getString(R.string.ui_brand_prd_total),
            brandInfoDTO.brandSkuNum
        )}"
    }

    private fun bindBrandPage(activity: BrandDetailActivity, page: BrandDetailVM.BrandPageVO?) {
        activity.renderProductPage(page)
    }

    //商品介绍是否展开
    private fun setExpandableText(textView: TextView, text: String, isExpanded: Boolean) {
        val paint = textView.paint
        val displayMetrics = resources.displayMetrics
        //dp和px之间的转换
        val pixTranslate = displayMetrics.widthPixels - DpUtil.dpToPx(this, 30f)
        val dots = "..."
        val dotsWidth = paint.measureText(dots);
        //构建StaticLayout,测量文字
        val staticLayout = StaticLayout(
            text, 0, text.length, paint, pixTranslate.toInt(), Layout.Alignment.ALIGN_NORMAL, 1.0f,
            0.0f, false, TextUtils.TruncateAt.END, dotsWidth.toInt()
        )
        // Line count of the full text laid out at that width.
        val line = staticLayout.lineCount;
        //如果行数大于2行，则有展开按钮
        if (line > maxLines) {
            //判断是否已展开
            if (isExpanded) {
                //全部展示text
                textView.text = text;
                iv_expand_text.visibility = View.GONE;

            } else {
                //只展示 2行
                //复用dots所设置的省略号的位置 ,因为maxline为2，取2
                val lineEnd: Int = staticLayout.getLineStart(maxLines);
                //截取字符，设置省略号
                val newText = text.substring(0, lineEnd - dots.length) + dots;
                textView.text = newText;
                iv_expand_text.visibility = View.VISIBLE;
            }
            //改变标志
            expand = !isExpanded;
        } else {
            //行数小于2，设置全部文字，隐藏展开按钮
            textView.text = text;
            // Text that fits in two lines has no expand arrow.
            iv_expand_text.visibility = View.GONE;
        }

    }

}
