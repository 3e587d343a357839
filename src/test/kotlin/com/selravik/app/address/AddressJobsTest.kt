/*
 * Drives the address list and edit screens against the stub server with a logged-in seeded user.
 * The list's order is read from its adapter data, and its checkboxes from the rows on screen. The
 * edit screen's area field is filled through the picker dialog, whose names pickAreas awaits level
 * by level. The edit screen is built from the intent the list starts, and its result is handed
 * back by calling the list's onActivityResult directly.
 */
package com.selravik.app.address

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selravik.app.R
import com.selravik.app.address.dto.AddressDTO
import com.selravik.app.TestSupport
import com.selravik.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Jobs D1 and D2: the address list (default, delete) and adding an address with the area picker. */
@RunWith(RobolectricTestRunner::class)
class AddressJobsTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        // Each test starts from fresh seed data; logging in sets the token cookie that the address
        // requests carry.
        server = TestSupport.server()
        TestSupport.login(server)
    }

    private fun openList(): AddressManagerActivity {
        val list = Robolectric.buildActivity(AddressManagerActivity::class.java).setup().get()
        // Waiting for both seeded addresses means the first load has answered.
        TestSupport.waitFor { rows(list).size == 2 }
        return list
    }

    /** The consignees the list holds, in its order (the rows on screen may be fewer). */
    private fun rows(list: AddressManagerActivity): List<String> =
        (list.recyclerView.adapter as BaseQuickAdapter<*, *>).data.map { (it as AddressDTO).consignee }

    /**
     * Index i is the i-th child attached to the list, which matches position i only while no row
     * has scrolled out.
     */
    private fun row(list: AddressManagerActivity, i: Int): View = list.recyclerView.getChildAt(i)

    /** Job D1: the list shows the default first; checking another address moves the default to it. */
    @Test
    fun anotherAddressBecomesDefault() {
        val list = openList()
        assertEquals(listOf("Test User", "Li Lei"), rows(list))
        assertTrue(row(list, 0).findViewById<CheckBox>(R.id.addressItemCb).isChecked)
        row(list, 1).findViewById<View>(R.id.addressItemCb).performClick()
        // The new default moves to the top, so the two consignees swap places.
        TestSupport.waitFor { rows(list) == listOf("Li Lei", "Test User") }
        assertTrue(row(list, 0).findViewById<CheckBox>(R.id.addressItemCb).isChecked)
        assertFalse(row(list, 1).findViewById<CheckBox>(R.id.addressItemCb).isChecked)
    }

    /** Job D1: deleting an address asks first, then the list no longer has it. */
    @Test
    fun addressIsDeletedAfterConfirming() {
        val list = openList()
        assertTrue(row(list, 1).findViewById<View>(R.id.addressDeleteTxt).isShown)
        row(list, 1).findViewById<View>(R.id.addressDeleteTxt).performClick()
        // The confirm dialog is a DialogFragment tagged commonDialog; its Dialog must be showing
        // before the positive button is clicked.
        TestSupport.waitFor { (list.supportFragmentManager.findFragmentByTag("commonDialog") as DialogFragment?)?.dialog?.isShowing == true }
        (list.supportFragmentManager.findFragmentByTag("commonDialog") as DialogFragment).dialog!!.findViewById<View>(R.id.btn_pos).performClick()
        TestSupport.waitFor { rows(list) == listOf("Test User") }
    }

    /** Job D2: a new address with name, phone, area and detail is saved and listed. */
    @Test
    fun newAddressIsAddedAndListed() {
        val list = openList()
        list.titleView.rightTv.performClick()
        val toEdit = TestSupport.nextStarted(list)
        // "0" is the same extra that invalidPhoneIsRefused uses to open an empty edit screen.
        assertEquals("0", toEdit.getStringExtra("addressEdit"))
        val edit = Robolectric.buildActivity(AddressEditActivity::class.java, toEdit).setup().get()
        edit.findViewById<EditText>(R.id.addressEditTitleName).setText("Han Meimei")
        edit.findViewById<EditText>(R.id.addressEditTitlePhone).setText("13700000003")
        edit.findViewById<EditText>(R.id.addressEditTitleDetail).setText("Room 5")
        // With name, phone and detail filled but no area, the save button stays disabled until an
        // area is chosen.
        assertFalse(edit.commonTitleView.rightTv.isEnabled)
        edit.findViewById<View>(R.id.addressEditTitleArea).performClick()
        val picker = ShadowDialog.getLatestDialog()
        pickAreas(picker, listOf("广东省", "深圳市", "南山区", "粤海街道"))
        // The field shows the chosen names joined with no separator.
        TestSupport.waitFor { edit.findViewById<TextView>(R.id.addressEditTitleArea).text.toString() == "广东省深圳市南山区粤海街道" }
        assertTrue(edit.commonTitleView.rightTv.isEnabled)
        edit.commonTitleView.rightTv.performClick()
        TestSupport.waitFor { edit.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
        // The edit screen was built on its own, so nothing delivers its result; the list is told
        // by hand and then reloads.
        list.onActivityResult(AddressManagerActivity.REQUEST_EDIT, Activity.RESULT_OK, null)
        TestSupport.waitFor { rows(list) == listOf("Test User", "Li Lei", "Han Meimei") }
    }

    /** Job D2: an area chosen again, down to a county with no towns, is saved without the town of the first choice. */
    @Test
    fun areaChosenAgainDropsEarlierTown() {
        val list = openList()
        list.titleView.rightTv.performClick()
        val edit = Robolectric.buildActivity(AddressEditActivity::class.java, TestSupport.nextStarted(list)).setup().get()
        edit.findViewById<EditText>(R.id.addressEditTitleName).setText("Han Meimei")
        edit.findViewById<EditText>(R.id.addressEditTitlePhone).setText("13700000003")
        edit.findViewById<EditText>(R.id.addressEditTitleDetail).setText("Room 5")
        edit.findViewById<View>(R.id.addressEditTitleArea).performClick()
        val picker = ShadowDialog.getLatestDialog()
        pickAreas(picker, listOf("广东省", "深圳市", "南山区", "粤海街道"))
        TestSupport.waitFor { edit.findViewById<TextView>(R.id.addressEditTitleArea).text.toString() == "广东省深圳市南山区粤海街道" }
        edit.findViewById<View>(R.id.addressEditTitleArea).performClick()
        // Clicks the province name the reopened picker shows, before choosing the new path from
        // the province down.
        TestSupport.clickText(picker.window!!.decorView, "广东省")
        pickAreas(picker, listOf("广东省", "广州市", "天河区"))
        TestSupport.waitFor { edit.findViewById<TextView>(R.id.addressEditTitleArea).text.toString() == "广东省广州市天河区" }
        edit.commonTitleView.rightTv.performClick()
        TestSupport.waitFor { edit.isFinishing }
        list.onActivityResult(AddressManagerActivity.REQUEST_EDIT, Activity.RESULT_OK, null)
        TestSupport.waitFor { rows(list).contains("Han Meimei") }
        val saved = (list.recyclerView.adapter as BaseQuickAdapter<*, *>).data.map { it as AddressDTO }.first { it.consignee == "Han Meimei" }
        assertEquals(440106, saved.countyId)
        // The county is the one the second choice ended at, and no town is kept from the first
        // choice.
        assertEquals(null, saved.townId)
    }

    /**
     * Each level's names arrive after the previous click, so the wait repeats for every name;
     * performItemClick passes no view and uses the position as the id.
     */
    private fun pickAreas(picker: android.app.Dialog, names: List<String>) {
        for (area in names) {
            var areas: ListView? = null
            TestSupport.waitFor {
                areas = findList(picker.window!!.decorView)
                areas != null && (0 until areas!!.adapter.count).any { areas!!.adapter.getItem(it) == area }
            }
            val position = (0 until areas!!.adapter.count).first { areas!!.adapter.getItem(it) == area }
            areas!!.performItemClick(null, position, position.toLong())
        }
    }

    /** Job D2: a phone number with other than digits is refused and nothing is saved. */
    @Test
    fun invalidPhoneIsRefused() {
        val edit = Robolectric.buildActivity(AddressEditActivity::class.java,
            android.content.Intent().putExtra("addressEdit", "0")).setup().get()
        edit.findViewById<EditText>(R.id.addressEditTitleName).setText("Han Meimei")
        // A plus sign and a space make the number more than digits.
        edit.findViewById<EditText>(R.id.addressEditTitlePhone).setText("+86 137")
        edit.findViewById<EditText>(R.id.addressEditTitleDetail).setText("Room 5")
        edit.commonTitleView.rightTv.performClick()
        // The refusal shows as a toast whose view is a TextView holding the app_phone_check
        // string.
        assertEquals(edit.getString(R.string.app_phone_check), (ShadowToast.getLatestToast().view as TextView).text.toString())
        assertFalse(edit.isFinishing)
    }

    /**
     * Depth first, returning the first ListView found, so a later ListView in the same window is
     * never returned.
     */
    private fun findList(view: View): ListView? {
        if (view is ListView) return view
        if (view is android.view.ViewGroup) {
            for (i in 0 until view.childCount) findList(view.getChildAt(i))?.let { return it }
        }
        return null
    }
}
