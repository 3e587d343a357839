/*
 * Lets the user mark the shopping cart as personal or shared with chosen family members, then
 * saves that choice through FamilyService. loadData fetches the members, drops the user's own
 * entry and sets the two checkboxes from the toOther flags it finds. setupFamilyList then shows
 * that same familyMembers list, so rows, checkbox listeners and submit all read and change the
 * same toOther flags. The listeners keep the two boxes as a single choice, and anyMemberToOther
 * decides whether ticking the share box selects everyone. submit turns the boxes and flags into
 * ids for saveSharing, which closes the screen on success.
 */
package com.selravik.shared

import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.selravik.extensions.clickWithTrigger
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.user.ui.api.FamilyService
import com.selravik.user.ui.api.dto.FamilyMemberInfoResponseDTO
import com.selravik.commonlib.network.hg.HGDTO
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.commonlib.network.hg.HGPageResultTransformer
import com.selravik.commonlib.utils.IoMainTransformer
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.config.ApiServiceProvider
import com.selravik.extensions.isEmptyOrNull
import com.selravik.shared.adapter.FamilyAdapter
import app.text.CommonUtils

@Route(path = "/pages/shopping/cart/sharing")
class ShoppingCartSharingActivity : CommonTitleAppActivity() {
    /**
     * Created on first use, so the service is looked up only when loadData or saveSharing first
     * runs.
     */
    private val familyService: FamilyService by lazy {
        ApiServiceProvider.instance.getService(
            FamilyService::class.java
        )
    }
    /**
     * Holds members other than the user. It stays null until a response with such members arrives,
     * and the adapter is given this same list.
     */
    private var familyMembers: ArrayList<FamilyMemberInfoResponseDTO>? = null
    private var familyAdapter: FamilyAdapter? = null
    /**
     * Ticking the share box selects every member only while this is false. Row clicks only ever
     * set it to true; setAllMembersToOther is what clears it.
     */
    private var anyMemberToOther = false
    /**
     * Written by submit just before saving, and null in the personal case.
     */
    private var selectedMembers: List<FamilyMemberInfoResponseDTO>? = null

    override fun getLayoutId(): Int = R.layout.activity_shopping_cart_sharing

    override fun initListener() {
        // Keeps the share box opposite to this one. CheckBox fires only on a real change, so the
        // two listeners setting each other do not loop.
        findViewById<CheckBox>(R.id.cb_personal).setOnCheckedChangeListener { _, isChecked ->
            findViewById<CheckBox>(R.id.cb_family_share).isChecked = !isChecked
        }

        // Ticking share with nothing selected selects every member. Unticking clears every
        // selection and falls back to personal.
        findViewById<CheckBox>(R.id.cb_family_share).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                findViewById<CheckBox>(R.id.cb_personal).isChecked = false
                if (!anyMemberToOther) setAllMembersToOther(true)
            } else {
                setAllMembersToOther(false)
                findViewById<CheckBox>(R.id.cb_personal).isChecked = true
            }
        }

        // tapping the row toggles the family share box
        findViewById<ConstraintLayout>(R.id.fl_family_share).clickWithTrigger { _: ConstraintLayout ->
            findViewById<CheckBox>(R.id.cb_family_share).performClick()
        }

        // opens the family member page
        findViewById<FrameLayout>(R.id.to_add_family).clickWithTrigger { _: FrameLayout ->
            CommonUtils.navigateToRoute("/pages/family-member/family-member")
        }
    }

    override fun initView() {
        titleView.setTitle("购物车共享")
        titleView.setRightText("保存")
        titleView.setRightTextColor(ContextCompat.getColor(this, R.color.theme_color))
        // The right-hand title text acts as the save button.
        titleView.setRightTvListener(this::submit)
    }

    override fun loadData() {
        // The request is bound to the lifecycle, so its result is dropped once the activity is
        // gone.
        CommonUtils.applyRxSchedulers<HGPageBaseDTO<FamilyMemberInfoResponseDTO>>(
            familyService.getFamilyMembers().compose(HGPageResultTransformer())
        )
            .compose(bindToLifecycle())
            .subscribeWith(object : HGDefaultObserver<HGPageBaseDTO<FamilyMemberInfoResponseDTO>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                }
                
                override fun onSuccess(t: HGPageBaseDTO<FamilyMemberInfoResponseDTO>) {
                    // An empty response shows the empty-family view and leaves familyMembers null,
                    // so share mode in submit only toasts.
                    if (t.data.isEmptyOrNull()) {
                        findViewById<RecyclerView>(R.id.cy_family_member).visibility = View.GONE
                        findViewById<ConstraintLayout>(R.id.cl_empty_family).visibility = View.VISIBLE
                    } else {
                        t.data?.let { data ->
                            familyMembers = ArrayList()
                            data.forEach {
                                if (!it.myself) {
                                    familyMembers!!.add(it)
                                    if (!anyMemberToOther && it.toOther) {
                                        anyMemberToOther = true
                                    }
                                }
                            }
                            // This also covers a response holding only the user's own entry.
                            if (familyMembers.isEmptyOrNull()) {
                                findViewById<RecyclerView>(R.id.cy_family_member).visibility = View.GONE
                                findViewById<ConstraintLayout>(R.id.cl_empty_family).visibility = View.VISIBLE
                            } else {
                                findViewById<RecyclerView>(R.id.cy_family_member).visibility = View.VISIBLE
                                findViewById<ConstraintLayout>(R.id.cl_empty_family).visibility = View.GONE
                                // The boxes are set before setupFamilyList, while familyAdapter is
                                // still null. Any setAllMembersToOther this triggers changes only
                                // the flags, which the new adapter then shows.
                                if (anyMemberToOther) {
                                    findViewById<CheckBox>(R.id.cb_personal).isChecked = false
                                    findViewById<CheckBox>(R.id.cb_family_share).isChecked = true
                                } else {
                                    findViewById<CheckBox>(R.id.cb_personal).isChecked = true
                                    findViewById<CheckBox>(R.id.cb_family_share).isChecked = false
                                }
                                setupFamilyList()
                            }
                        }
                    }
                }
            })
    }

    fun setupFamilyList() {
        familyAdapter = FamilyAdapter().also {
            // position indexes familyMembers directly because the adapter was given that list.
            it.setOnItemClickListener { _, _, position ->
                familyMembers?.get(position)!!.let { f ->
                    f.toOther = !f.toOther
                    familyAdapter?.notifyItemChanged(position, "check_changed")
                    // Picking a member implies family sharing, so the share box is ticked. Its
                    // listener keeps the single choice because anyMemberToOther is set first.
                    if (!findViewById<CheckBox>(R.id.cb_family_share).isChecked) {
                        anyMemberToOther = true
                        findViewById<CheckBox>(R.id.cb_family_share).isChecked = true
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.cy_family_member).apply {
            layoutManager = LinearLayoutManager(this@ShoppingCartSharingActivity)
            isNestedScrollingEnabled = false
            adapter = familyAdapter
            // The data is handed over after the adapter is attached, so the rows come from the
            // current familyMembers.
            familyAdapter?.setNewData(familyMembers)
        }
    }

    /**
     * Before setupFamilyList has run, familyAdapter is null and only the flags and
     * anyMemberToOther change.
     */
    private fun setAllMembersToOther(toOther: Boolean) {
        familyMembers?.let { members ->
            members.forEach { it.toOther = toOther }
            familyAdapter?.notifyItemRangeChanged(0, members.size, "chang_check")
        }
        anyMemberToOther = toOther
    }

    /**
     * Personal, or neither box ticked, sends a fixed one-item list. Share mode sends the ids of
     * members marked toOther.
     */
    private fun submit(v: View) {
        if (findViewById<CheckBox>(R.id.cb_personal).isChecked) {
            selectedMembers = null
            saveSharing(listOf(""))
        } else if (findViewById<CheckBox>(R.id.cb_family_share).isChecked) {
            // familyMembers is null when the load failed, found no other members, or has not
            // finished.
            if (familyMembers == null) {
                ToastUtils.showBottomToast(this, "请至少选择一个家人")
            } else {
                // Example: A (memberId 5, toOther) and B (memberId 8, not) give the ids ["5"].
                selectedMembers = familyMembers!!.filter { it.toOther }
                if (selectedMembers.isEmptyOrNull()) {
                    ToastUtils.showBottomToast(this, "请至少选择一个家人")
                } else {
                    saveSharing(selectedMembers!!.map { it.memberId.toString() } )
                }
            }
        } else {
            selectedMembers = null
            saveSharing(listOf(""))
        }
    }

    /**
     * A successful HGDTO shows a bottom toast and closes the screen. Otherwise errMsg is shown
     * centered and the screen stays open, so the user can save again. Errors go to
     * HGDefaultObserver's own handling.
     */
    fun saveSharing(ids: List<String>) {
        familyService.saveCartSharing(ids).compose(IoMainTransformer())
            .compose(bindToLifecycle())
            .subscribeWith(object : HGDefaultObserver<HGDTO>() {
                override fun onSuccess(t: HGDTO) {
                    if (t.isSuccess) {
                        ToastUtils.showBottomToast(applicationContext, "保存成功")
                        finish()
                    } else {
                        ToastUtils.showCenterToast(applicationContext, t.errMsg)
                    }
                }
            })
    }
}
