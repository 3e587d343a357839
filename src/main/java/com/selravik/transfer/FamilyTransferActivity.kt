/*
 * Lets the user pick a phone number for a family top-up, either by tapping a member row or by
 * choosing a contact through the footer row. Member data comes from PhoneTransferViewModel:
 * loadData starts the load and observes the list, passing only non-empty results to the adapter.
 * Both paths end the same way, returning the number under "phoneNum" with RESULT_OK and finishing.
 * The caller only receives that number if it started this screen for a result.
 */
package com.selravik.transfer

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.selravik.extensions.clickWithTrigger
import com.selravik.extensions.itemClickWithTrigger
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.app.comm.util.ReadContactsHelper
import com.selravik.app.family.adapter.FamilyTransferAdapter
import com.selravik.user.ui.api.dto.FamilyMemberInfoResponseDTO
import com.selravik.transfer.vm.PhoneTransferViewModel
import kotlinx.android.synthetic.main.activity_family_transfer.*

@Route(path = "/pages/transfer/family")
class FamilyTransferActivity : CommonTitleAppActivity() {

    private val phoneTransferViewModel: PhoneTransferViewModel by viewModels()

    // The adapter is shared by initView (footer and RecyclerView), initListener (row clicks) and
    // loadData (member list).
    val adapter = FamilyTransferAdapter()

    override fun getLayoutId(): Int = R.layout.activity_family_transfer

    override fun initView() {
        titleView.setTitle("为家人充值")
        // 添加一个footer
        val inflate = LayoutInflater.from(this).inflate(R.layout.family_transfer_footer, null)
        familyTransfer.layoutManager = LinearLayoutManager(this)
        adapter.addFooterView(inflate)
        familyTransfer.adapter = adapter
        // 点击footer读取通讯录
        inflate.clickWithTrigger {
            // The picked contact comes back in onActivityResult under REQUEST_CODE_READ_CONTACTS.
            ReadContactsHelper.readContacts(this@FamilyTransferActivity)
        }
    }

    override fun initListener() {
        // Members without a mobile number are ignored. Otherwise the number is returned as
        // "phoneNum" with RESULT_OK and the screen closes.
        adapter.itemClickWithTrigger { _, view, position ->
            val dto = adapter.data[position]
            val intent = Intent()
            if (dto.mobile.isNullOrEmpty()) {
                return@itemClickWithTrigger
            }
            intent.putExtra("phoneNum", dto.mobile)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun loadData() {

        phoneTransferViewModel.loadFamilyMembers()
        // A null or empty list leaves the adapter as it is, so only the footer shows until members
        // arrive.
        phoneTransferViewModel.getFamilyMemberList().observe(this, Observer { list ->
            if (list != null && list.isNotEmpty<FamilyMemberInfoResponseDTO>()) {
                adapter.setNewData(list)
            }
        })


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes are ignored. When no number comes back, the screen stays open.
        if (requestCode == ReadContactsHelper.REQUEST_CODE_READ_CONTACTS) {
            val phoneNumber = ReadContactsHelper.getPhoneNumber(this, data)
            if (!phoneNumber.isNullOrEmpty()) {
                val intent = Intent()
                // This uses the same extra key as the row-click path, so the caller reads a single
                // key for both paths.
                intent.putExtra("phoneNum", phoneNumber)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }

    }

}
