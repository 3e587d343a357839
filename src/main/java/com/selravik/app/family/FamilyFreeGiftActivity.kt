/*
 * Shows a two-column grid of gift products, fetched page by page through HomeVM, and styles its
 * header image and background from the page config held by FamilyFreeGiftVM. loadData sends the
 * first page request. The spuDTO observer then fills the adapter and advances page and lastPage,
 * which the load-more listener reads before asking for the next page. Tapping an item or its
 * invite button both go through openGift, and what that does depends on the canGetGift extra.
 */
package com.selravik.app.family

import android.graphics.Color
import android.graphics.Rect
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.selravik.extensions.createExtrasDelegate
import com.selravik.extensions.itemChildClickWithTrigger
import com.selravik.extensions.itemClickWithTrigger
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.app.family.adapter.FreeGiftAdapter
import com.selravik.app.family.viewmodel.FamilyFreeGiftVM
import com.selravik.common.SpuDTO
import com.selravik.commonlib.image.HGImageLoaderManager
import com.selravik.commonlib.image.ImageLoaderOptions
import com.selravik.commonlib.log.HGLog
import com.selravik.commonlib.utils.DpUtil
import com.selravik.commonlib.utils.activityhelper.ActivityLauncher
import com.selravik.extensions.isEmptyData
import com.selravik.home.viewmodel.HomeVM
import kotlinx.android.synthetic.main.activity_family_free_gift.*

@Route(path = "/pages/family-packet/family-packet")
class FamilyFreeGiftActivity : CommonTitleAppActivity() {

    private val adapter = FreeGiftAdapter()
    val viewModel: FamilyFreeGiftVM by viewModels()
    private val homeVM: HomeVM by viewModels()
    private val typeCode = "99"
    private val keyword = ""
    private val tokenKey = "FAMILY_TOKEN"
    // Zero-based; it is advanced only in the homeVM.spuDTO observer after each response, so it always
    // names the next page to request.
    var page = 0L
    // Sent with every request as the page size, alongside typeCode, keyword and tokenKey, which
    // stay the same for every page.
    private val pageSize = 20L
    var lastPage = false
    // Read through createExtrasDelegate under the key "canGetGift", falling back to false, so
    // without that extra every tap closes the screen instead of opening a product.
    private val canGetGift by createExtrasDelegate("canGetGift", false)

    override fun getLayoutId() = R.layout.activity_family_free_gift

    override fun initListener() {
        refreshFreeGifts.setOnLoadMoreListener {
            // lastPage mirrors the last flag of the most recent response; when it is set, no
            // request is sent and the load-more ends at once.
            if (lastPage) {
                refreshFreeGifts.finishLoadMore(0, true, true)  //最后一页下拉的时候提示不能再拉了
            } else {
                loadPage()
            }
        }

        adapter.itemClickWithTrigger { _, _, position ->
            val dto = adapter.data[position]
            openGift(dto)
        }
    }

    private fun openGift(dto: SpuDTO) {
        // With canGetGift true, the product detail opens for the item's spuId and skuId; otherwise
        // the activity finishes.
        if (canGetGift) ActivityLauncher.openProductDetail(this, dto.spuId, dto.skuId) else finish()
    }

    override fun initView() {
        titleView.setTitle("家庭礼包")
        rvFreeGifts.layoutManager = GridLayoutManager(this, 2)
        rvFreeGifts.adapter = adapter
        rvFreeGifts.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val parentPos = parent.getChildLayoutPosition(view)
                var left = 0
                var right = 0
                val bottom = DpUtil.dpToPx(view.context, 12f)
                // Layout positions alternate columns in a two-span grid, so even positions are the
                // left column and get a 4dp left inset, and odd ones get a 4dp right inset;
                // position 3, for example, gets only the right 4dp plus the 12dp bottom gap that
                // every item has.
                if (parentPos % 2 == 0) {
                    left = DpUtil.dpToPx(view.context, 4f)
                } else {
                    right = DpUtil.dpToPx(view.context, 4f)
                }
                outRect.set(left, 0, right, bottom)
            }
        })

        adapter.itemChildClickWithTrigger { _, view, position ->
            if (view.id == R.id.btn_gift_invite) {
                val dto = adapter.data[position]
                openGift(dto)
            }
        }
    }

    override fun loadData() {
        loadPage()

        homeVM.spuDTO.observe(this, Observer { result ->
            refreshFreeGifts.finishLoadMore()
            // The load-more spinner above is closed on every response, including empty ones,
            // before any data is applied.
            if (!result?.data.isEmptyData()) {
                // Page 0 replaces the list and any later page appends to it; an empty page adds
                // nothing but still advances page below, so the next request skips past it.
                if (page == 0L) {
                    adapter.setNewData(result!!.data)
                } else {
                    adapter.addData(result!!.data)
                }
            }
            page++
            lastPage = result!!.last
        })

        viewModel.pageConfigVO.observe(this, {
            // 加载配置信息

            it?.run {
                if (!it.backgroundImg.isNullOrEmpty()) {
                    HGImageLoaderManager.load(ImageLoaderOptions.Builder(giftHeaderImage, it.backgroundImg!!).build())
                }
                if (!it.backgroundColor.isNullOrEmpty()) {
                    try {
                        // Color.parseColor throws on a string it cannot read; the exception is
                        // logged and the list keeps its current background.
                        refreshFreeGifts.setBackgroundColor(Color.parseColor(it.backgroundColor!!))
                    } catch (e: Exception) {
                        HGLog.error("parseColorException", e.message)
                    }
                }
            }
        })

        viewModel.getPageConfig()
    }

    fun loadPage() {
        homeVM.getSpuPage(typeCode, keyword, tokenKey, page, pageSize)
    }
}
