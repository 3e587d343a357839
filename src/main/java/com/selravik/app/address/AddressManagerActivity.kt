/*
 * Runs the address list on CommonListActivity. setupList configures the title and the
 * RecyclerView, initListener routes refresh, title and row-button taps, and loadData fetches
 * getFamilyAddresses into addressAdapter. Setting a default or deleting reloads the list once the
 * server accepts the change, and a finished edit reloads through onActivityResult, so the rows
 * come from the server. Adding and editing both open AddressEditActivity under REQUEST_EDIT.
 */
package com.selravik.app.address

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.selravik.app.R
import com.selravik.app.address.adapter.AddressManagerListAdapter
import com.selravik.app.address.api.AddressInterface
import com.selravik.app.address.dto.AddressDTO
import com.selravik.app.comm.CommonListActivity
import com.selravik.commonlib.network.Optional
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.commonlib.utils.DialogManager
import com.selravik.commonlib.utils.RxSchedulersHelper
import com.selravik.config.ApiServiceProvider

/**
 * 收货地址管理: the user's addresses and those family members share. The check box makes an address
 * the default, the row buttons edit or delete it, and the title's right text adds a new one.
 */
@Route(path = "/address/manager/list")
class AddressManagerActivity : CommonListActivity() {

    /**
     * Its data list backs the row taps by position and the empty check used when adding an
     * address.
     */
    private val addressAdapter = AddressManagerListAdapter()
    /**
     * Looked up on first use by loadData or a row action, then reused.
     */
    private val addressInterface by lazy { ApiServiceProvider.getService(AddressInterface::class.java) }

    override fun setupList() {
        titleView.setTitle("收货地址")
        titleView.setRightText(getString(R.string.ui_address_new))
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = addressAdapter
        // getFamilyAddresses takes no paging arguments and returns the whole list, so only
        // pull-to-refresh reloads it.
        refreshLayout.setEnableLoadMore(false)
    }

    override fun initListener() {
        refreshLayout.setOnRefreshListener { loadData() }
        titleView.setRightTvListener {
            // The first address becomes the default one.
            openEdit("0", null, addressAdapter.data.isEmpty())
        }
        addressAdapter.setOnItemChildClickListener { _, view, position ->
            val address = addressAdapter.data.getOrNull(position) ?: return@setOnItemChildClickListener
            when (view.id) {
                R.id.addressItemCb -> setDefault(address)
                // isIsDefault() may be null. The == true test treats null as not default, so
                // editing such an address passes false.
                R.id.addressUpdateTxt -> openEdit("1", address, address.isIsDefault() == true)
                R.id.addressDeleteTxt -> confirmDelete(address)
            }
        }
    }

    override fun loadData() {
        addressInterface.getFamilyAddresses()
            .compose(HGResultHelper.handleResult())
            .compose(RxSchedulersHelper.applySchedulers())
            .compose(lifecycleTransformer())
            .subscribe(object : HGDefaultObserver<Optional<List<AddressDTO>>>() {
                override fun onSuccess(t: Optional<List<AddressDTO>>) {
                    refreshLayout.finishRefresh()
                    stateLayoutManager.showContent()
                    // Replaces all rows. A null value is passed to setNewData as null.
                    addressAdapter.setNewData(t.value?.toMutableList())
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    refreshLayout.finishRefresh()
                    // A failed load keeps the previous rows but still leaves the loading state and
                    // stops the refresh indicator.
                    stateLayoutManager.showContent()
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful edit reloads. Backing out of the edit page leaves the list as it is.
        if (requestCode == REQUEST_EDIT && resultCode == Activity.RESULT_OK) {
            loadData()
        }
    }

    /**
     * @param editMode "0" adds a new address, "1" edits address
     */
    private fun openEdit(editMode: String, address: AddressDTO?, isDefault: Boolean) {
        // The three extras are the edit page's inputs: the mode string, the address (null when
        // adding) and, under "addressEditDataList", the default flag.
        val intent = Intent(this, AddressEditActivity::class.java)
        intent.putExtra("addressEdit", editMode)
        intent.putExtra("addressEditData", address)
        intent.putExtra("addressEditDataList", isDefault)
        startActivityForResult(intent, REQUEST_EDIT)
    }

    private fun setDefault(address: AddressDTO) {
        // Tapping the check box of the current default sends no request.
        if (address.isIsDefault() == true) {
            return
        }
        addressInterface.setDefaultAddress(address.id?.toString())
            .compose(HGResultHelper.handleResult())
            .compose(RxSchedulersHelper.applySchedulers())
            .compose(lifecycleTransformer())
            .subscribe(object : HGDefaultObserver<Optional<Any>>() {
                override fun onSuccess(t: Optional<Any>) {
                    // Reloads so that the previous default's check box clears and the new
                    // default's box is set.
                    loadData()
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    // the check box goes back to the state the list holds
                    addressAdapter.notifyDataSetChanged()
                }
            })
    }

    private fun confirmDelete(address: AddressDTO) {
        // deleteAddress runs only from the confirm button. The cancel button has no listener.
        DialogManager.showConfirmDialog(
            this, "删除地址", "确定删除该收货地址吗？",
            "删除", View.OnClickListener { deleteAddress(address) },
            "取消", null
        )
    }

    private fun deleteAddress(address: AddressDTO) {
        addressInterface.deleteAddress(address.id?.toString())
            .compose(HGResultHelper.handleResult())
            .compose(RxSchedulersHelper.applySchedulers())
            .compose(lifecycleTransformer())
            .subscribe(object : HGDefaultObserver<Optional<Any>>() {
                // There is no onError override here, so HGDefaultObserver handles a failed delete
                // and the list stays unchanged.
                override fun onSuccess(t: Optional<Any>) {
                    loadData()
                }
            })
    }

    companion object {
        /**
         * Matched in onActivityResult to tell edit results apart from other requests.
         */
        const val REQUEST_EDIT = 1001
    }
}
