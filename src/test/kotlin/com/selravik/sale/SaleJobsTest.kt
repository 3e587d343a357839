/*
 * Runs the after-sale flows against the stub server, with a logged-in user set up before each
 * test. It covers filing a return from a paid order, where the reason is picked in a dialog and a
 * photo is handed in as the picker's result. It also covers listing, paging and cancelling
 * services, the detail screen's waybill link, sending a waybill with a courier picked on another
 * screen, and the scanner's result. Intents are passed from one activity to the next by hand.
 * Assertions read the server's stores directly, taking the state's lock where the server writes
 * several fields together.
 */
package com.selravik.sale

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.selravik.app.R
import com.selravik.app.TestSupport
import com.selravik.app.TestSupport.findById
import com.selravik.app.TestSupport.texts
import com.selravik.app.pay.dto.OrderInfoResponseDTO
import com.selravik.sale.adapter.AfterSaleListAdapter
import com.selravik.stubserver.AfterSaleHandlers
import com.selravik.stubserver.Json
import com.selravik.stubserver.OrderHandlers
import com.selravik.stubserver.OrderStore
import com.selravik.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/** Jobs A1-A6: applying for a refund/return with a photo, the after-sale list and detail, cancelling, the return waybill. */
@RunWith(RobolectricTestRunner::class)
class SaleJobsTest {
    /**
     * Set in setUp so every test and helper reads the same server state.
     */
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = TestSupport.server()
        // Every screen in these tests is opened as this user, and the seeded service AS800001 is
        // looked up without logging in again.
        TestSupport.login(server)
    }

    /**
     * Builds a paid order for user 10001 with one item of SKU 100401, a goods and payment amount
     * of 1990, and an address, all under the state's lock so server threads never see it half
     * built. The return inside the synchronized block hands back the order after the lock is
     * released.
     */
    private fun paidOrder(): OrderStore.Order {
        val store = OrderHandlers.orders(server.state)
        synchronized(server.state) {
            val order = store.create(10001L)
            order.items.add(OrderStore.Item(server.state.nextId(), 100401L, 1L, 1990L, 1990L, 1890L))
            order.goodsAmount = 1990L
            order.paymentAmount = 1990L
            order.address = Json.obj("location", "310101", "consignee", "Li Lei", "mobile", "13800000001", "addrDetail", "1 Garden Road")
            store.markPaid(order.orderNo, "WECHAT")
            return order
        }
    }

    /** The after-sale form as the order detail's "apply" button opens it. */
    private fun openApply(order: OrderStore.Order): SubmitAfterSalesActivity {
        // Turns the order into the same JSON shape the app parses and reads it with Gson, so the
        // form receives the sku list and consignee address in the types it would get from the
        // order detail.
        val dto = Gson().fromJson(OrderHandlers.orders(server.state).toDto(order), OrderInfoResponseDTO::class.java)
        // These extra keys are the ones SubmitAfterSalesActivity reads, so they must match it
        // exactly.
        val intent = Intent()
            .putParcelableArrayListExtra("SUBMIT_SALES_ID", dto.skuList)
            .putExtra("JUMP_SUBMIT_SALES_CONSIGNEEADDRESS", dto.consigneeAddress)
            .putExtra("orderNo", order.orderNo)
        return Robolectric.buildActivity(SubmitAfterSalesActivity::class.java, intent).setup().get()
    }

    /** Job A1, A2: a paid order's return request with a reason and a photo is filed and the submitted page opens. */
    @Test
    fun applyWithReasonAndPhotoFilesAService() {
        val order = paidOrder()
        val activity = openApply(order)
        // The form obtains its service number asynchronously, and later steps use it as the key
        // into the server's services.
        TestSupport.waitFor { activity.serviceNo != null }
        activity.findViewById<View>(R.id.submitReturnReasons).performClick()
        TestSupport.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        val reasons = dialog.findViewById<RecyclerView>(R.id.chooseReasonRv)
        TestSupport.waitFor { reasons.childCount > 0 }
        // Ticks the first reason in the list, then the dialog's button below applies the choice to
        // the form.
        reasons.getChildAt(0).findViewById<View>(R.id.cancelOrder).performClick()
        dialog.findViewById<View>(R.id.tv_btn).performClick()
        assertEquals("Damaged on arrival", activity.findViewById<TextView>(R.id.submitReturnReasonsShow).text.toString())

        val file = File(activity.cacheDir, "torn.png")
        // Writes a real 8 by 8 PNG into the cache so the upload has an actual file to send.
        FileOutputStream(file).use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val photo = Photo("torn.png", Uri.fromFile(file), file.path, 0L, 8, 8, file.length(), 0L, "image/png")
        // Delivers the photo through onActivityResult with request code 101 and the result key the
        // form reads, the way the photo picker would return it.
        activity.onActivityResult(101, Activity.RESULT_OK, Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", arrayListOf(photo)))
        // imageUrls only grows once the upload has answered, so waiting for one entry means the
        // photo is uploaded.
        TestSupport.waitFor { activity.imageUrls.size == 1 }

        activity.findViewById<View>(R.id.submitSalesBt).performClick()
        val next = TestSupport.nextStarted(activity)
        assertEquals(SubmitSalesSuccessActivity::class.java.name, next.component!!.className)
        val service = AfterSaleHandlers.store(server.state).services[activity.serviceNo]!!
        // The filed service must have status 1, and its first log entry must carry the chosen
        // reason and exactly one image.
        assertEquals(1L, Json.num(service, "status", 0))
        val applyLog = service.getAsJsonArray("serviceLogList")[0].asJsonObject.getAsJsonObject("applyLogVO")
        assertEquals("Damaged on arrival", Json.str(applyLog, "returnReason"))
        assertEquals(1, applyLog.getAsJsonArray("imgUrl").size())
    }

    /** Job A1: a photo taken off the form before its upload answers leaves no picture in the request. */
    @Test
    fun photoRemovedBeforeItsUploadAnswersIsDropped() {
        val activity = openApply(paidOrder())
        TestSupport.waitFor { activity.serviceNo != null }
        val file = File(activity.cacheDir, "torn.png")
        FileOutputStream(file).use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val photo = Photo("torn.png", Uri.fromFile(file), file.path, 0L, 8, 8, file.length(), 0L, "image/png")
        activity.onActivityResult(101, Activity.RESULT_OK, Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", arrayListOf(photo)))
        TestSupport.shownTexts(activity.window.decorView)
        // Deletes the photo from the form straight after picking it, before its upload has had
        // time to answer.
        findById(activity.findViewById(R.id.submitRvIv), R.id.submitDelIv).first().performClick()
        // One upload reaching the server shows the request was still sent even though the photo
        // was already removed.
        TestSupport.waitFor { AfterSaleHandlers.store(server.state).uploads.size == 1 }
        // Gives the upload's answer a further 500 ms of wall-clock time to arrive. An empty
        // imageUrls afterwards shows the late answer was discarded.
        val settled = System.currentTimeMillis() + 500
        TestSupport.waitFor { System.currentTimeMillis() > settled }
        assertTrue(activity.imageUrls.isEmpty())
    }

    /** Job A1: submitting without a reason is refused on the form. */
    @Test
    fun applyWithoutReasonIsRefused() {
        val activity = openApply(paidOrder())
        TestSupport.waitFor { activity.serviceNo != null }
        activity.findViewById<View>(R.id.submitSalesBt).performClick()
        assertEquals("请选择申请原因", lastToast())
        // Json.num falls back to 0, so services without an orderNo pass the check. The test fails
        // only if some service carries a real order number, which would mean one was filed.
        assertTrue(AfterSaleHandlers.store(server.state).services.values.none { Json.num(it, "orderNo", 0) != 0L })
    }

    /** Job A3: the after-sale list shows my service and cancelling it there takes it off the list, on the server and on screen. */
    @Test
    fun listShowsServiceAndCancelsIt() {
        val activity = Robolectric.buildActivity(AfterSaleListActivity::class.java).setup().get()
        waitText(activity.window.decorView, "AS800001")
        // Clicks the first visible action button, so this relies on AS800001's row showing one.
        findById(activity.window.decorView, R.id.serviceStatusItemBottomNormal).first { it.isShown }.performClick()
        confirm(activity)
        val service = AfterSaleHandlers.store(server.state).services["AS800001"]!!
        // Status 5 on the server is what this cancel is expected to leave.
        TestSupport.waitFor { Json.num(service, "status", 0) == 5L }
        TestSupport.waitFor {
            // Advances the main looper 20 ms on each poll so posted list updates run and the
            // removed row leaves the screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            texts(activity.window.decorView).none { it.contains("AS800001") }
        }
    }

    /** Job A3: scrolled to its end, the list loads the next page below the first; a confirm dialog left open closes when the screen is recreated. */
    @Test
    fun listLoadsNextPageAndRecreatedDialogCloses() {
        val services = AfterSaleHandlers.store(server.state).services
        synchronized(server.state) {
            for (n in 2..11) {
                // With %02d the numbers run from AS800002 to AS800011, which gives ten copies plus
                // the original, 11 in all.
                val no = "AS8000%02d".format(n)
                // Each copy is a deep copy, so giving it its own serviceNo leaves the original
                // untouched.
                services[no] = services["AS800001"]!!.deepCopy().apply { addProperty("serviceNo", no) }
            }
        }
        val controller = Robolectric.buildActivity(AfterSaleListActivity::class.java).setup()
        val list = controller.get().findViewById<RecyclerView>(R.id.commonRV)
        // The first load shows 10 of the 11 services, so one page holds 10.
        TestSupport.waitFor { list.adapter?.itemCount == 10 }
        // Scrolls far past the end so the list reaches its last row and asks for the next page.
        list.scrollBy(0, 100_000)
        TestSupport.waitFor { list.adapter?.itemCount == 11 }
        // The eleventh entry, at index 10, must be the original service, so the server returns it
        // after the copies.
        assertEquals("AS800001", (list.adapter as AfterSaleListAdapter).data[10].serviceId)

        findById(controller.get().window.decorView, R.id.serviceStatusItemBottomNormal).first { it.isShown }.performClick()
        TestSupport.waitFor { controller.get().supportFragmentManager.findFragmentByTag("commonDialog") != null }
        // Recreating the activity while the confirm dialog is showing must not bring the dialog
        // back.
        controller.recreate()
        TestSupport.waitFor { controller.get().supportFragmentManager.findFragmentByTag("commonDialog") == null }
    }

    /** Job A4: the detail of an approved return offers cancelling and the return waybill page. */
    @Test
    fun detailOffersTheReturnWaybill() {
        val detail = Robolectric.buildActivity(AfterSaleDetailActivity::class.java,
            Intent().putExtra("service_id", "AS800001")).setup().get()
        TestSupport.waitFor { texts(detail.window.decorView).contains("AS800001") }
        // For an approved return the main button is expected to show the cancel label.
        assertEquals("取消申请", detail.findViewById<TextView>(R.id.mainBtn).text.toString())
        detail.findViewById<View>(R.id.secondBtn).performClick()
        val next = TestSupport.nextStarted(detail)
        assertEquals(SendBackNumberActivity::class.java.name, next.component!!.className)
        // The service id must be passed on so the waybill page sends for the same service.
        assertEquals("AS800001", next.getStringExtra("service_id"))
    }

    /** Job A5, A6: the waybill number and the courier chosen from the list are sent back. */
    @Test
    fun waybillWithChosenCourierIsSent() {
        val send = Robolectric.buildActivity(SendBackNumberActivity::class.java,
            Intent().putExtra("service_id", "AS800001")).setup().get()
        send.findViewById<EditText>(R.id.sendBackNum).setText("SF2000000009")
        send.findViewById<View>(R.id.sendBackNameLl).performClick()
        val pick = TestSupport.nextStarted(send)
        val companies = Robolectric.buildActivity(LogisticsCompanyActivity::class.java, pick).setup().get()
        val list = companies.findViewById<RecyclerView>(R.id.logisticsCompanyRv)
        TestSupport.waitFor { texts(list).contains("STO Express") }
        // Walks up from the view holding the courier's name to the ancestor that is a direct child
        // of the list, which is the row that takes the click.
        findByText(list, "STO Express").let { row -> generateSequence(row) { it.parent as? View }.first { it.parent === list } }.performClick()
        assertTrue(companies.isFinishing)
        // Activities built separately by Robolectric do not pass results to each other, so the
        // picker's result code and intent are handed to the waybill page by hand.
        shadowOf(send).receiveResult(pick, shadowOf(companies).resultCode, shadowOf(companies).resultIntent)
        assertEquals("STO Express", send.findViewById<TextView>(R.id.sendBackName).text.toString())
        send.findViewById<View>(R.id.sendBackConfirm).performClick()
        val service = AfterSaleHandlers.store(server.state).services["AS800001"]!!
        // The server's lock is held while it writes the status and the log entry, so both are read whole.
        TestSupport.waitFor { synchronized(server.state) { Json.num(service, "status", 0) == 4L } }
        // The waybill is expected in the first log entry, next to the courier chosen on the other
        // screen.
        val waybill = service.getAsJsonArray("serviceLogList")[0].asJsonObject.getAsJsonObject("waybillInfoVO")
        assertEquals("STO Express", Json.str(waybill, "deliveryCompany"))
        assertEquals("SF2000000009", Json.str(waybill, "waybill"))
    }

    /** Job A5: confirming without a waybill number is refused. */
    @Test
    fun waybillWithoutNumberIsRefused() {
        val send = Robolectric.buildActivity(SendBackNumberActivity::class.java,
            Intent().putExtra("service_id", "AS800001")).setup().get()
        send.findViewById<View>(R.id.sendBackConfirm).performClick()
        // The toast is the only visible sign that the form refused to send.
        assertEquals("请输入回单号", lastToast())
    }

    /** Job A7: a scanned waybill code goes back to the waybill page. */
    @Test
    fun scanReturnsTheWaybillNumber() {
        val scan = Robolectric.buildActivity(ZBarActivity::class.java).setup().get()
        // Hands the scanned code to the scanner view directly, so no camera frame is needed.
        scan.findViewById<cn.bingoogolapple.qrcode.zbar.ZBarView>(R.id.ZBarView).feedScanResult("YT3000000001")
        assertTrue(scan.isFinishing)
        // The scanner finishes and passes the code back under the QRCodeNumber extra.
        assertEquals("YT3000000001", shadowOf(scan).resultIntent.getStringExtra("QRCodeNumber"))
    }

    /**
     * Returns null when no toast was shown or when its view is not a TextView.
     */
    private fun lastToast(): String? = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

    /** Presses "确定" in the confirm dialog the screen shows. */
    private fun confirm(activity: androidx.fragment.app.FragmentActivity) {
        // The DialogFragment's Dialog exists only once the fragment manager has run the show, so
        // the wait is on the dialog itself rather than just the tag.
        TestSupport.waitFor { (activity.supportFragmentManager.findFragmentByTag("commonDialog") as? androidx.fragment.app.DialogFragment)?.dialog != null }
        val dialog = (activity.supportFragmentManager.findFragmentByTag("commonDialog") as androidx.fragment.app.DialogFragment).dialog!!
        // Searches the dialog's own window, because the dialog's views are not part of the
        // activity's view tree.
        findByText(dialog.window!!.decorView, "确定").performClick()
    }


    /**
     * Matches any text that contains the given string, not only whole texts.
     */
    private fun waitText(root: View, text: String) {
        TestSupport.waitFor { texts(root).any { it.contains(text) } }
    }

    private fun findByText(view: View, text: String): View {
        val out = ArrayList<View>()
        // findViewsWithText matches any view whose text contains the string, ignoring case.
        view.findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT)
        // Takes the first match, and throws NoSuchElementException when nothing matches.
        return out.first()
    }
}
