package com.selravik.productdetail

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import com.selravik.app.R
import com.selravik.app.TestSupport
import com.selravik.app.settlement.dto.request.SkuListBean
import com.selravik.commonlib.view.FlowLayout
import com.selravik.stubserver.ProductHandlers
import com.selravik.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Jobs P1-P5, P10-P13: the product detail page, its SKU sheet, favourites and the links it opens. */
@RunWith(RobolectricTestRunner::class)
class ProductDetailJobsTest {



    private fun open(spuId: String): ProductDetailActivity {
        val page = Robolectric.buildActivity(ProductDetailActivity::class.java, Intent().putExtra("spuId", spuId)).setup().get()
        TestSupport.waitFor { page.detailViewModel.detailResponse.value != null || page.isFinishing }
        return page
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun android.app.Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun layOut(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST))
        view.layout(0, 0, 1080, view.measuredHeight)
    }

    private fun firstList(root: View): RecyclerView? {
        if (root is RecyclerView) return root
        if (root is android.view.ViewGroup) for (i in 0 until root.childCount) firstList(root.getChildAt(i))?.let { return it }
        return null
    }

    /** The bottom bar's button with this text. */
    private fun barButton(page: ProductDetailActivity, label: String): View {
        val bar = page.findViewById<android.view.ViewGroup>(R.id.llProductBottom).getChildAt(0) as android.view.ViewGroup
        return (0 until bar.childCount).map { bar.getChildAt(it) }.first { it is TextView && it.text.toString() == label }
    }

    /** Opens the SKU sheet with the bottom bar button [label] and waits for its view. */
    private fun sheet(page: ProductDetailActivity, label: String): View {
        barButton(page, label).performClick()
        TestSupport.waitFor { page.skuInfoFragment.view != null }
        val root = page.skuInfoFragment.requireView()
        layOut(root)
        return root
    }

    private fun sheetButtons(root: View): List<AppCompatButton> {
        val row = root.findViewById<android.view.ViewGroup>(R.id.product_detail_sku_view_two_btn)
        return (0 until row.childCount).map { row.getChildAt(it) as AppCompatButton }
    }

    /** Taps the sale attribute value [name] in the sheet. */
    private fun chooseValue(root: View, name: String) {
        val rows = root.findViewById<RecyclerView>(R.id.sku_info_view_recycleView)
        layOut(rows)
        val flow = rows.getChildAt(0).findViewById<FlowLayout>(R.id.sku_tag_adapter_item_flowLayout)
        (0 until flow.childCount).map { flow.getChildAt(it) as TextView }.first { it.text.toString() == name }.performClick()
    }

    private fun cartQuantity(server: StubServer, skuId: Long): Long =
        server.state.users[10001L]!!.cart.firstOrNull { it.skuId == skuId }?.quantity ?: 0

    /** Job P1: a product shows its name, images, price, SKU, services and reviews from the server. */
    @Test
    fun detailShowsNameImagesPriceAndSku() {
        TestSupport.server()
        val page = open("1001")
        TestSupport.waitFor { page.text(R.id.productTitle).contains("Red Apples") }
        assertEquals("Crisp and sweet", page.text(R.id.productSubTitle))
        val banner = page.findViewById<RecyclerView>(R.id.vpBanner)
        // two product images plus the selected SKU's image
        assertEquals(3, banner.adapter!!.itemCount)
        assertEquals("1/3", page.text(R.id.tvBannerNum))
        assertEquals("19.90", page.findViewById<View>(R.id.price_container).text(R.id.settlementPrice).replace("¥", ""))
        assertEquals("1kg", page.text(R.id.specification))
        assertEquals(2, page.findViewById<FlowLayout>(R.id.flService).childCount)
        TestSupport.waitFor { page.text(R.id.evaluationTitle).contains("2") }
    }

    /** Job P1: an unknown product closes the page. */
    @Test
    fun unknownProductClosesThePage() {
        TestSupport.server()
        val page = open("9999")
        TestSupport.waitFor { page.isFinishing }
    }

    /** Job P2: a logged-in user picks the 2kg SKU, raises the quantity to 2 and adds it; the cart and its badge change. */
    @Test
    fun choosingASkuAndQuantityAddsItToTheCart() {
        val server = TestSupport.server()
        TestSupport.login(server)
        val page = open("1001")
        val root = sheet(page, "加入购物车")
        chooseValue(root, "2kg")
        assertTrue(root.text(R.id.skuDescribe).contains("2kg"))
        root.findViewById<View>(R.id.product_detial_sku_num_add_img).performClick()
        assertEquals("2", root.text(R.id.product_detial_sku_num_num_ed))
        sheetButtons(root).single().performClick()
        TestSupport.waitFor { cartQuantity(server, 100102) == 2L }
        TestSupport.waitFor { page.text(R.id.shoppingCartNumMsg) == "3" }
        // the add's loading dialog and the sheet are closed: the page takes touches again
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(page.skuInfoFragment.isAdded)
    }

    /** Job P2: an add the server refuses (the stock ran out meanwhile) closes the loading dialog and leaves the sheet open. */
    @Test
    fun refusedAddClosesTheLoadingDialog() {
        val server = TestSupport.server()
        TestSupport.login(server)
        val page = open("1001")
        val root = sheet(page, "加入购物车")
        synchronized(server.state) { server.state.skus[100101L]!!.addProperty("stock", 0) }
        sheetButtons(root).single().performClick()
        TestSupport.waitFor { (ShadowToast.getLatestToast()?.view as TextView?)?.text?.contains("in stock") == true }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(page.skuInfoFragment.isAdded)
    }

    /** Job P2: a SKU out of stock offers only a disabled button, and the quantity stops at the stock. */
    @Test
    fun skuOutOfStockCannotBeAdded() {
        val server = TestSupport.server()
        server.state.skus[100102L]!!.addProperty("stock", 0)
        server.state.skus[100101L]!!.addProperty("stock", 1)
        TestSupport.login(server)
        val page = open("1001")
        val root = sheet(page, "加入购物车")
        root.findViewById<View>(R.id.product_detial_sku_num_add_img).performClick()
        assertEquals("1", root.text(R.id.product_detial_sku_num_num_ed))
        chooseValue(root, "2kg")
        val button = sheetButtons(root).single()
        assertFalse(button.isEnabled)
        button.performClick()
        assertEquals(0L, cartQuantity(server, 100102))
    }

    /** Job P2: a SKU limited per order stops the quantity at the limit and says so. */
    @Test
    fun purchaseLimitStopsTheQuantity() {
        val server = TestSupport.server()
        server.state.skus[100401L]!!.addProperty("limitTotal", 2)
        server.state.skus[100401L]!!.addProperty("limitMessage", "Limit 2 per order")
        val page = open("1004")
        val root = sheet(page, "加入购物车")
        val add = root.findViewById<View>(R.id.product_detial_sku_num_add_img)
        add.performClick()
        add.performClick()
        assertEquals("2", root.text(R.id.product_detial_sku_num_num_ed))
        assertEquals("Limit 2 per order", (ShadowToast.getLatestToast().view as TextView).text.toString())
    }

    /** Job P3: buy now sends the chosen SKU and quantity to the checkout page. */
    @Test
    fun buyNowOpensCheckoutWithTheSku() {
        val server = TestSupport.server()
        TestSupport.login(server)
        val page = open("1004")
        val root = sheet(page, "立即购买")
        root.findViewById<View>(R.id.product_detial_sku_num_add_img).performClick()
        sheetButtons(root).single().performClick()
        val next = TestSupport.nextStartedByApp()
        assertEquals("com.selravik.app.settlement.SettlementActivity", next.component!!.className)
        val sku = next.getParcelableArrayListExtra<SkuListBean>("skuList")!!.single()
        assertEquals(100401L, sku.skuId)
        assertEquals(2, sku.quantity)
    }

    /** Job P4: a group-buy SKU offers "2人团", which opens checkout with the group promotion. */
    @Test
    fun groupBuyOpensCheckoutWithThePromotion() {
        val server = TestSupport.server()
        TestSupport.login(server)
        val page = open("1005")
        val root = sheet(page, "2人团")
        val button = sheetButtons(root).single()
        assertEquals("2人团", button.text.toString())
        button.performClick()
        val next = TestSupport.nextStartedByApp()
        assertEquals("com.selravik.app.settlement.SettlementActivity", next.component!!.className)
        val sku = next.getParcelableArrayListExtra<SkuListBean>("skuList")!!.single()
        assertEquals(801L, sku.promotionId.toLong())
    }

    /** Job P4: a group buy only members may start sends a non-member to the member offer instead of checkout. */
    @Test
    fun memberOnlyGroupBuyStopsANonMember() {
        val server = TestSupport.server()
        server.state.seedFile("product").getAsJsonObject("promos").getAsJsonObject("100501").addProperty("groupBuyType", 3)
        TestSupport.login(server)
        val page = open("1005")
        sheetButtons(sheet(page, "2人团")).single().performClick()
        TestSupport.waitFor { page.supportFragmentManager.findFragmentByTag("group_miss_vip") != null }
        assertEquals(null, org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    /** Job P5: a logged-in user favourites the product; the server keeps it and the button says so. */
    @Test
    fun favouriteIsSavedForTheUser() {
        val server = TestSupport.server()
        TestSupport.login(server)
        val page = open("1003")
        barButton(page, "收藏").performClick()
        TestSupport.waitFor { ProductHandlers.store(server.state).favorites[10001L]?.contains(1003L) == true }
        TestSupport.waitFor { (barButton(page, "加入购物车").parent as android.view.ViewGroup).getChildAt(0).let { it is TextView && it.text.toString() == "已收藏" } }
    }

    /** Job P5: favouriting without a login opens the login page and saves nothing. */
    @Test
    fun favouriteWithoutLoginAsksForLogin() {
        val server = TestSupport.server()
        val page = open("1003")
        barButton(page, "收藏").performClick()
        assertEquals("com.selravik.user.ui.LoginActivity", TestSupport.nextStarted(page).component!!.className)
        assertTrue(ProductHandlers.store(server.state).favorites.isEmpty())
    }

    /** Job P9: the SKU's extra promotion shows on the page and opens the promotion chooser. */
    @Test
    fun extraPromotionOpensTheChooser() {
        TestSupport.server()
        val page = open("1001")
        val promos = page.findViewById<android.view.ViewGroup>(R.id.ll_promo_views)
        TestSupport.waitFor { promos.childCount == 1 }
        assertEquals("Gift", promos.getChildAt(0).text(R.id.choose_promo_tag))
        assertEquals("A bag of baby spinach with every order", promos.getChildAt(0).text(R.id.choose_promo_name))
        page.findViewById<View>(R.id.rl_choose_promo).performClick()
        TestSupport.waitFor { page.supportFragmentManager.findFragmentByTag("choose_promo")?.view != null }
    }

    /** Job P10: the review block opens the product's review list. */
    @Test
    fun reviewBlockOpensTheReviewList() {
        TestSupport.server()
        val page = open("1001")
        page.findViewById<View>(R.id.evaluation_container).performClick()
        val next = TestSupport.nextStartedByApp()
        assertEquals(1001L, next.getLongExtra("spuId", 0))
    }

    /** Jobs P11, P14: the brand block shows the brand and opens the brand page with its products. */
    @Test
    fun brandBlockOpensTheBrandPage() {
        TestSupport.server()
        val page = open("1004")
        TestSupport.waitFor { page.text(R.id.brandName) == "Pantry House" }
        assertEquals("2件在售", page.text(R.id.brandProductCount))
        page.findViewById<View>(R.id.rlBrand).performClick()
        val next = TestSupport.nextStartedByApp()
        assertEquals("1004", next.getStringExtra("spuId"))
    }

    /** Job P12: tapping a banner image opens the big photo viewer on that image. */
    @Test
    fun bannerImageOpensBigPhotos() {
        TestSupport.server()
        val page = open("1001")
        val banner = page.findViewById<RecyclerView>(R.id.vpBanner)
        layOut(banner)
        banner.getChildAt(0).performClick()
        val next = TestSupport.nextStartedByApp()
        val photos = next.getBundleExtra("bannerBigPhotosImages")!!
        assertEquals(3, photos.getStringArrayList("bigPhotosImagesString")!!.size)
        val viewer = Robolectric.buildActivity(com.selravik.app.bigphoto.BigKotlinActivity::class.java, next).setup().get()
        assertEquals(3, viewer.findViewById<androidx.viewpager.widget.ViewPager>(R.id.vpLookBigPhotos).adapter!!.count)
    }

    /** Job P13: opening a product while logged in reports a view event (type 2) for it. */
    @Test
    fun openingAProductReportsAViewEvent() {
        val server = TestSupport.server()
        TestSupport.login(server)
        open("1002")
        val events = ProductHandlers.store(server.state).events
        TestSupport.waitFor { synchronized(server.state) { events.any { it.get("target").asString == "1002" && it.get("type").asInt == 2 } } }
    }

    /** Job P6: choosing a saved address as delivery area shows it and reloads the stock for that area. */
    @Test
    fun deliveryAreaReloadsTheStock() {
        val server = TestSupport.server()
        TestSupport.login(server)
        val page = open("1002")
        TestSupport.waitFor { page.text(R.id.tvSpuStock) == "现货" }
        server.state.skus[100201L]!!.addProperty("stock", 0)
        page.findViewById<View>(R.id.rvDeliveryAddress).performClick()
        TestSupport.waitFor { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing == true }
        val addresses = firstList(org.robolectric.shadows.ShadowDialog.getLatestDialog().window!!.decorView)!!
        layOut(addresses)
        addresses.getChildAt(1).performClick()
        TestSupport.waitFor { page.text(R.id.DeliveryAddress) == "北京市北京市朝阳区" }
        TestSupport.waitFor { page.text(R.id.tvSpuStock) == "" }
    }

    /** Job P6: a later delivery area without a town is stored whole, with no town left from the earlier one. */
    @Test
    fun deliveryAreaIsStoredWhole() {
        val server = TestSupport.server()
        TestSupport.login(server)
        for (row in 0..1) {
            val page = open("1002")
            TestSupport.waitFor { page.text(R.id.tvSpuStock) == "现货" }
            page.findViewById<View>(R.id.rvDeliveryAddress).performClick()
            TestSupport.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
            val addresses = firstList(ShadowDialog.getLatestDialog().window!!.decorView)!!
            layOut(addresses)
            addresses.getChildAt(row).performClick()
            TestSupport.waitFor { ShadowDialog.getLatestDialog()?.isShowing != true }
        }
        val stored = RuntimeEnvironment.getApplication().getSharedPreferences("UserAddr", Context.MODE_PRIVATE)
        assertEquals(110105, stored.getInt("CO_ID", -1))
        assertFalse(stored.contains("T_ID"))
        assertFalse(stored.contains("T_N"))
    }

    /** Job P7: sharing shows the product's card (name and price from the server) with its WeChat buttons. */
    @Test
    fun shareShowsTheProductCard() {
        val server = TestSupport.server()
        TestSupport.login(server)
        val page = open("1004")
        page.findViewById<View>(R.id.share).performClick()
        TestSupport.waitFor { (page.supportFragmentManager.findFragmentByTag("share_product")?.view?.findViewById<TextView>(R.id.tv_product)?.text ?: "").isNotEmpty() }
        val card = page.supportFragmentManager.findFragmentByTag("share_product")!!.requireView()
        assertEquals("Mixed Nuts", card.text(R.id.tv_product))
        assertTrue(card.text(R.id.tv_price).contains("49.9"))
        assertTrue(card.findViewById<View>(R.id.shareMini).hasOnClickListeners())
    }

    /** Job P7: sharing without a login opens the login page. */
    @Test
    fun shareWithoutLoginAsksForLogin() {
        TestSupport.server()
        val page = open("1004")
        page.findViewById<View>(R.id.share).performClick()
        assertEquals("com.selravik.user.ui.LoginActivity", TestSupport.nextStartedByApp().component!!.className)
    }

    /** Job P14: the brand page shows the brand and its products. */
    @Test
    fun brandPageListsTheBrandsProducts() {
        TestSupport.server()
        val brand = Robolectric.buildActivity(com.selravik.app.brand.BrandDetailActivity::class.java, Intent().putExtra("spuId", "1001")).setup().get()
        val list = brand.findViewById<RecyclerView>(R.id.rv_productList)
        TestSupport.waitFor { list.adapter?.itemCount == 2 }
        assertEquals("Orchard Co", brand.text(R.id.brand_name))
    }
}
