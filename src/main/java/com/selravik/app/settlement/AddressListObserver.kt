/*
 * Decides which delivery address the settlement screen uses once the server's address list
 * arrives, then always asks for a fresh pre-order. An empty list clears the stored delivery
 * address and shows the empty-address layout. If no address with an id is selected yet, a default
 * is chosen from the list. Otherwise the previously chosen address is kept only if its id is still
 * in the list. If that id is gone, a default is selected instead.
 */
package com.selravik.app.settlement

import com.selravik.app.address.dto.AddressDTO
import com.selravik.commonlib.network.hg.HGDefaultObserver

class AddressListObserver(
        private val activity: SettlementActivity
) : HGDefaultObserver<List<AddressDTO>>() {

    override fun onSuccess(t: List<AddressDTO>) {
        val remoteAddressList: List<AddressDTO> = t
        //是否没有地址
        if (remoteAddressList.isEmpty()) {
            SettlementActivity.showAddressEmptyLayout(activity)
            activity.userManager?.clearDeliveryAddress()
            // The address is rebuilt from the user manager's delivery address after that address
            // has just been cleared.
            activity.address = AddressDTO.convert(activity.userManager?.deliveryAddress)
            activity.requestPreOrder()
            return
        }
        SettlementActivity.showAddressLayout(activity)
        val address: AddressDTO? = activity.address
        // This covers both a null address and an address that has no id, such as one that was
        // never saved.
        if (address?.id == null) {
            //选择一个默认收货地址
            activity.selectDefaultAddress(remoteAddressList)
            activity.requestPreOrder()
            return
        }
        var notExistence = true
        //查找是否存在 上次选择的地址
        if (remoteAddressList.isNotEmpty()) {
            for (remoteAddress in remoteAddressList) {
                if (remoteAddress.id == activity.address?.id) {
                    notExistence = false
                    break
                }
            }
        }
        //地址不存在
        if (notExistence) {
            //选择默认地址
            activity.selectDefaultAddress(remoteAddressList)
            activity.requestPreOrder()
        } else {
            //查找上次选择的地址并选中
            var target: AddressDTO? = null
            var allAddress: AddressDTO?
            val iterator = remoteAddressList.iterator()
            while (true) {
                if (iterator.hasNext()) {
                    allAddress = iterator.next()
                    if (allAddress.id == activity.address?.id) {
                        target = allAddress
                        break
                    }
                    continue
                } else {
                    break
                }
            }
            // target cannot be null here, because the earlier loop found a match in this same list
            // with the same id. Putting the server's instance in place means the bound details
            // come from fresh data, not from the old local copy.
            activity.address = target
            activity.bindAddress(activity.address)
            activity.requestPreOrder()
        }
    }
}
