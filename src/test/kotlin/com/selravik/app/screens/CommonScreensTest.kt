/*
 * Robolectric tests on a 360×720 dp xxhdpi configuration that open the shared page pieces (the
 * common title bar, a web page body, an empty-list state) and the after-sale pages, wait for their
 * data, and check through TestSupport.assertReachable that the needed control ids can be reached.
 * Each test makes its own StubServer and logs in only where the page needs a user. The after-sale
 * form tests build their starting intent from an order written straight into the stub's order
 * store and converted into the app's own DTO, so the activity gets its item list and address as
 * app types.
 */
package com.selravik.app.screens

import android.content.Intent
import android.widget.TextView
import com.google.gson.Gson
import com.selravik.app.R
import com.selravik.app.TestSupport
import com.selravik.app.TestSupport.findById
import com.selravik.app.WebActivity
import com.selravik.app.address.AddressManagerActivity
import com.selravik.app.browsing.BrowsingHistoryActivity
import com.selravik.app.pay.dto.OrderInfoResponseDTO
import com.selravik.sale.AfterSaleDetailActivity
import com.selravik.sale.SendBackNumberActivity
import com.selravik.sale.SubmitAfterSalesActivity
import com.selravik.stubserver.Json
import com.selravik.stubserver.OrderHandlers
import com.selravik.stubserver.OrderStore
import com.selravik.stubserver.StubServer
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The title bar, page body, empty state and after-sale pages show the controls their jobs need on a phone screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xxhdpi")
class CommonScreensTest {

    @Test
    fun addressListTitleOffersBackAndAdd() {
        // A logged-in user is needed for the address list to load the stub's addresses.
        TestSupport.login(TestSupport.server())
        val list = Robolectric.buildActivity(AddressManagerActivity::class.java).setup().visible().get()
        // Waits for exactly two rows; if the stub's address data gives any other count, the
        // condition never holds.
        TestSupport.waitFor { list.recyclerView.childCount == 2 }
        TestSupport.assertReachable(list, R.id.common_title_view_left_ll, R.id.common_title_view_left_iv,
            R.id.common_title_view_title_tv, R.id.common_title_view_right_tv)
    }

    @Test
    fun webPageBodyTakesTheRestOfTheScreen() {
        // Only the server's side effects are used here; the page loads a bundled asset, and no
        // login is made.
        TestSupport.server()
        val web = Robolectric.buildActivity(WebActivity::class.java, Intent()
            .putExtra("protocol", "file:////android_asset/selravik_agreement.html").putExtra("title", "用户协议")).setup().visible().get()
        TestSupport.assertReachable(web, R.id.common_title_view_left_ll, R.id.common_title_view_title_tv)
        // A WebView leaves its frame to the browser engine, absent here, so its measured size is what the layout gave it.
        assertTrue("web body ${web.webView.measuredHeight}", web.webView.measuredHeight > web.window.decorView.height / 2)
    }

    @Test
    fun emptyHistoryShowsItsTextAndButton() {
        TestSupport.login(TestSupport.server())
        val screen = Robolectric.buildActivity(BrowsingHistoryActivity::class.java).setup().visible().get()
        // findById can return several views with this id, so the wait ends as soon as any shown
        // one has the expected text.
        TestSupport.waitFor { findById(screen.window.decorView, R.id.clickText).any { it.isShown && (it as TextView).text.toString() == "去逛逛" } }
        TestSupport.assertReachable(screen, R.id.noDataTips1, R.id.click)
    }

    /**
     * Builds the intent SubmitAfterSalesActivity expects, from a paid order with one item, or two
     * items when itemCount is above 1.
     */
    private fun applyIntent(server: StubServer, itemCount: Int): Intent {
        val store = OrderHandlers.orders(server.state)
        // The order is built and marked paid while holding server.state's lock, so no other code
        // that locks that state sees it half made.
        val order = synchronized(server.state) {
            store.create(10001L).also { order ->
                order.items.add(OrderStore.Item(server.state.nextId(), 100401L, 1L, 1990L, 1990L, 1890L))
                if (itemCount > 1) order.items.add(OrderStore.Item(server.state.nextId(), 100101L, 2L, 990L, 990L, 890L))
                order.goodsAmount = 1990L
                order.paymentAmount = 1990L
                order.address = Json.obj("location", "310101", "consignee", "Li Lei", "mobile", "13800000001", "addrDetail", "1 Garden Road")
                // The order is marked paid before toDto is called, so the DTO is taken from the
                // paid order.
                store.markPaid(order.orderNo, "WECHAT")
            }
        }
        // The store's JSON is parsed by Gson into the app's own response DTO, so the extras below
        // carry the app's types built from the stub's order.
        val dto = Gson().fromJson(store.toDto(order), OrderInfoResponseDTO::class.java)
        // skuList goes in as a parcelable ArrayList, which is what this extra method requires.
        return Intent().putParcelableArrayListExtra("SUBMIT_SALES_ID", dto.skuList)
            .putExtra("JUMP_SUBMIT_SALES_CONSIGNEEADDRESS", dto.consigneeAddress).putExtra("orderNo", order.orderNo)
    }

    @Test
    fun afterSaleFormControlsAreReachable() {
        val server = TestSupport.server()
        TestSupport.login(server)
        val one = Robolectric.buildActivity(SubmitAfterSalesActivity::class.java, applyIntent(server, 1)).setup().visible().get()
        // A non-null serviceNo is used as the sign that the form has finished loading.
        TestSupport.waitFor { one.serviceNo != null }
        TestSupport.assertReachable(one, R.id.oneProductSubIv, R.id.oneProductAddIv, R.id.submitSalesChooseRoot,
            R.id.submitReturnReasons, R.id.submitAddIv, R.id.submitSalesBt)
        // With two items the checked ids include the list row in place of the single product's
        // minus and plus buttons.
        val more = Robolectric.buildActivity(SubmitAfterSalesActivity::class.java, applyIntent(server, 2)).setup().visible().get()
        TestSupport.waitFor { more.serviceNo != null }
        TestSupport.assertReachable(more, R.id.moreProductItemRvMoreLl, R.id.submitSalesChooseRoot,
            R.id.submitReturnReasons, R.id.submitAddIv, R.id.submitSalesBt)
    }

    @Test
    fun afterSaleDetailAndWaybillControlsAreReachable() {
        TestSupport.login(TestSupport.server())
        val detail = Robolectric.buildActivity(AfterSaleDetailActivity::class.java,
            Intent().putExtra("service_id", "AS800001")).setup().visible().get()
        // Waits until the service id appears in some text on the page, so the detail has loaded
        // before its buttons are checked.
        TestSupport.waitFor { TestSupport.texts(detail.window.decorView).contains("AS800001") }
        TestSupport.assertReachable(detail, R.id.orderOpen, R.id.secondBtn, R.id.mainBtn, R.id.common_title_view_right_tv)
        // The waybill page gets the same service id and is checked with no wait, so its controls
        // must be in place after the first layout.
        val send = Robolectric.buildActivity(SendBackNumberActivity::class.java,
            Intent().putExtra("service_id", "AS800001")).setup().visible().get()
        TestSupport.assertReachable(send, R.id.sendBackNameLl, R.id.sendBackNum, R.id.sendQRCode, R.id.sendBackConfirm)
    }
}
