/*
 * Creates or edits one delivery address held in the shared `address` DTO. The launching intent
 * picks the mode: "0" starts from a fresh DTO and "1" fills the form from a passed one. The three
 * text watchers, the area dialog callback and the share switch write user input straight into that
 * DTO. Each change except the switch calls refreshSaveButton, which enables the title-bar save
 * only when the four required fields are filled. Saving checks the phone number, calls addAddress
 * or updateAddress, and finishes with RESULT_OK.
 */
package com.selravik.app.address

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Switch
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.selravik.app.R
import com.selravik.app.address.api.AddressInterface
import com.selravik.app.address.dto.AddressDTO
import com.selravik.app.addressselector.AddressDialog
import com.selravik.app.addressselector.OnAddressSelectedListener
import com.selravik.app.addressselector.dto.AreaListDTO
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.commonlib.ui.BaseAppCompatActivity
import com.selravik.commonlib.utils.RxSchedulersHelper
import com.selravik.commonlib.utils.StringUtils
import com.selravik.commonlib.utils.ToastUtils

/**
 * 地址编辑
 * 新增：editMode = "0"
 * 编辑：editMode = "1"
 */
@Route(path = "/address/manager/edit")
class AddressEditActivity : CommonTitleAppActivity(), OnAddressSelectedListener, AddressDialog.OnDialogCloseListener{
    /**
     * Builds the area label by joining the names with no separators, so "P", "C", "A" and a null
     * street give "PCA". Each missing level stores an empty name. Province and city ids are only
     * overwritten when present, so an older id survives a null selection. County and town ids are
     * cleared to null when that level is absent.
     */
    override fun onAddressSelected(provinceDTO: AreaListDTO?, cityDTO: AreaListDTO?, areaDTO: AreaListDTO?, streetDTO: AreaListDTO?) {
        var address = ""
        address = StringBuilder().append(provinceDTO?.name ?: "").append(cityDTO?.name ?: "").append(areaDTO?.name ?: "").append(streetDTO?.name ?: "").toString()
        this.address?.setProvinceName(provinceDTO?.name ?: "")
        this.address?.setCityName(cityDTO?.name ?: "")
        this.address?.setCountyName(areaDTO?.name ?: "")
        this.address?.setTownName(streetDTO?.name ?: "")
        if (provinceDTO != null) {
            this.address?.setProvinceId(provinceDTO.id)
        }
        if (cityDTO != null) {
            this.address?.setCityId(cityDTO.id)
        }
        if (areaDTO != null) {
            this.address?.setCountyId(areaDTO.id)
        } else {
            this.address?.setCountyId(null)
        }
        if (streetDTO != null) {
            this.address?.setTownId(streetDTO.id)
        } else {
            this.address?.setTownId(null)
        }
        // The label must be set before refreshSaveButton, because that method copies addrArea from
        // this TextView rather than from the names above.
        findViewById<TextView>(R.id.addressEditTitleArea).text = address
        refreshSaveButton()

        // Only dismissed, not cleared, so the next tap on the area field reopens this same dialog
        // instance.
        addressDialog?.dismiss()
    }

    override fun onDialogClose() {
        addressDialog?.dismiss()
    }


    override fun getLayoutId(): Int = R.layout.activity_address_edit

    override fun loadData() {}
    /**
     * Reads three extras: the mode string, the parcelable DTO and a default flag. In mode "0" any
     * passed DTO is replaced by a new one that only carries the default flag. Mode "1" needs a DTO
     * with a non-null shareAddress; the !! throws otherwise.
     */
    override fun initView() {
        commonTitleView.setRightText(getString(R.string.ui_address_save))
        // 获取传入的地址信息，放置在对应控件里面
        editMode = intent.getStringExtra("addressEdit")
        address = intent.getParcelableExtra("addressEditData")
        isDefaultAddress = intent.getBooleanExtra("addressEditDataList", false)
        when (editMode){
            "0" -> {
                commonTitleView.setTitle(getString(R.string.ui_address_new))
                address = AddressDTO()
                address?.setIsDefault(isDefaultAddress)
            }
            "1" -> {
                // Kept so the save handler can skip phone validation when the number was not
                // changed.
                originalMobile = address?.mobile
                commonTitleView.setTitle(getString(R.string.ui_address_edit))
                findViewById<EditText>(R.id.addressEditTitleName).setText(address?.consignee)
                findViewById<EditText>(R.id.addressEditTitlePhone).setText(address?.mobile)
                findViewById<TextView>(R.id.addressEditTitleArea).text = address?.addressArea
                findViewById<EditText>(R.id.addressEditTitleDetail).setText(address?.addrDetail)
                findViewById<Switch>(R.id.editAddressShowInFamilySwitch).isChecked = address?.shareAddress!!
            }

        }
        // Edit mode starts with save enabled. Any other mode, including a null mode, starts
        // disabled until refreshSaveButton finds all fields filled.
        if(editMode == "1"){
            commonTitleView.setRightTextColor(ContextCompat.getColor(this, R.color.theme_color))
            commonTitleView.rightTv.setEnabled(true)
        }else{
            commonTitleView.setRightTextColor(ContextCompat.getColor(this, R.color.colorbbbbbb))
            commonTitleView.rightTv.setEnabled(false)
        }


        // Focuses the name field with the cursor after any prefilled text, and forces the soft
        // keyboard open.
        findViewById<EditText>(R.id.addressEditTitleName).setFocusableInTouchMode(true)
        findViewById<EditText>(R.id.addressEditTitleName).setFocusable(true)
        findViewById<EditText>(R.id.addressEditTitleName).requestFocus() //获取焦点 光标出现
        if(findViewById<EditText>(R.id.addressEditTitleName).text != null){
            findViewById<EditText>(R.id.addressEditTitleName).setSelection(findViewById<EditText>(R.id.addressEditTitleName).text.length)
        }
        window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }


    /**
     * Expected to be "0" (new) or "1" (edit). Other values reach the save handler's else branch,
     * but saveAddress has no branch for them.
     */
    private var editMode: String? = null
    private var originalMobile: String? = null
    private var address: AddressDTO? = null
    private var addressDialog: AddressDialog? = null //城市选择器
    /**
     * Only used to seed the new DTO's default flag in mode "0".
     */
    private var isDefaultAddress: Boolean = false


    override fun initListener() {

        /*
         *  选择地区
         */
        findViewById<TextView>(R.id.addressEditTitleArea).setOnClickListener {
            // The dialog is created lazily on the first tap, with this activity registered as both
            // its selection and close listener.
            if (addressDialog != null) {
                addressDialog!!.show()
            } else {
                addressDialog = AddressDialog(this)
                addressDialog!!.setOnAddressSelectedListener(this)
                addressDialog!!.setOnDialogCloseListener(this)
                addressDialog!!.show()
            }
        }

        findViewById<EditText>(R.id.addressEditTitleName).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Each field watcher stores the trimmed text in the DTO and then rechecks
                // completeness, so the save button follows every keystroke.
                address?.setConsignee(findViewById<EditText>(R.id.addressEditTitleName).text.toString().trim())
                refreshSaveButton()
            }

        })

        findViewById<EditText>(R.id.addressEditTitlePhone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                address?.setMobile(findViewById<EditText>(R.id.addressEditTitlePhone).text.toString().trim())
                refreshSaveButton()
            }
        })

        findViewById<EditText>(R.id.addressEditTitleDetail).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                address?.setAddrDetail(findViewById<EditText>(R.id.addressEditTitleDetail).text.toString().trim())
                refreshSaveButton()
            }
        })
        /**
         * 开启关闭是否将地址共享给家里人
         */
        findViewById<Switch>(R.id.editAddressShowInFamilySwitch).setOnCheckedChangeListener { _, b -> address?.setShareAddress(b)}
        /*
         * 点击保存按钮
         */
        commonTitleView.setRightTvListener {
            // Validation reads the raw EditText text, not the trimmed DTO value. Because of this,
            // a trailing space fails isDigitsOnly and shows the phone toast.
            when (editMode){
                "1" -> {
                    // In edit mode the phone is only validated if it differs from originalMobile.
                    // An unchanged number saves directly even if it would fail the check.
                    if (!findViewById<EditText>(R.id.addressEditTitlePhone).text.toString().equals(originalMobile)) {
                        //手机号有变动，进一步验证
                        if (!StringUtils.isNullOrNullString(findViewById<EditText>(R.id.addressEditTitlePhone).text.toString()) //长度验证 [0-9]+
                                && TextUtils.isDigitsOnly(findViewById<EditText>(R.id.addressEditTitlePhone).text.toString())
                                && findViewById<EditText>(R.id.addressEditTitlePhone).text.toString().length <= 17)
                            saveAddress()
                        else
                            ToastUtils.showBottomToast(baseContext, getString(R.string.app_phone_check))
                    } else
                        saveAddress()
                }
                "0" -> {
                    // A new address is always checked: not null per StringUtils, digits only, and
                    // at most 17 characters. "13800000000" (11 digits) passes; "138-0000" fails
                    // isDigitsOnly.
                    if (!StringUtils.isNullOrNullString(findViewById<EditText>(R.id.addressEditTitlePhone).text.toString()) //长度验证 [0-9]+
                            && TextUtils.isDigitsOnly(findViewById<EditText>(R.id.addressEditTitlePhone).text.toString())
                            && findViewById<EditText>(R.id.addressEditTitlePhone).text.toString().length <= 17)
                        saveAddress()
                    else
                        ToastUtils.showBottomToast(baseContext, getString(R.string.app_phone_check))
                }
                else ->  saveAddress()
            }

        }
    }

    /**
     * On ACTION_DOWN, if a view has focus and isOutsideEditText is true for the touch, the
     * keyboard is hidden and focus moves to the root FrameLayout. The edit field then loses its
     * cursor.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus
            if (view != null) {
                if (isOutsideEditText(view, ev)) {
                    BaseAppCompatActivity.hideKeyboard(this)
                    //清除焦点 获取焦点
                    findViewById<FrameLayout>(R.id.addressEditRoot).isFocusable = true
                    findViewById<FrameLayout>(R.id.addressEditRoot).isFocusableInTouchMode = true
                    findViewById<FrameLayout>(R.id.addressEditRoot).requestFocus()
                }
            }
            // Only ACTION_DOWN goes through the activity's own dispatchTouchEvent.
            return super.dispatchTouchEvent(ev)
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        return if (window.superDispatchTouchEvent(ev)) {
            true
        } else onTouchEvent(ev)
    }

    /**
     * 刷新保存按钮的状态
     */
    fun refreshSaveButton() {
        // The area label is copied into the DTO here on every refresh. In edit mode, addrArea
        // therefore comes from the label prefilled from addressArea.
        address?.setAddrArea(findViewById<TextView>(R.id.addressEditTitleArea).text.toString().trim())

        // All four fields must pass isNullOrNullString. Trimmed whitespace-only input is stored as
        // an empty string, so a name of "  " becomes "".
        val isFinished = !StringUtils.isNullOrNullString(address?.consignee) //  联系人为空
                && !StringUtils.isNullOrNullString(address?.mobile) //  手机号为空
                && !StringUtils.isNullOrNullString(address?.addrDetail) //  详细地址为空
                && !StringUtils.isNullOrNullString(address?.addrArea) //  所在地区为空

        if (isFinished) {
            commonTitleView.setRightTextColor(ContextCompat.getColor(applicationContext, R.color.theme_color))
            commonTitleView.rightTv.isEnabled = isFinished

        } else {
            commonTitleView.setRightTextColor(ContextCompat.getColor(applicationContext, R.color.colorbbbbbb))
            commonTitleView.rightTv.isEnabled = isFinished
        }
    }

    /**
     * 新增或者更改用户地址
     */
    fun saveAddress() {
        // The service is resolved on each save call, not cached in a field.
        val addressInterface = BaseApplication.getInstance().applicationComponent.resolveService(AddressInterface::class.java)
        when(editMode){
            "0" -> {
                // The result and scheduler transformers are applied before lifecycleTransformer,
                // which ties the subscription to this activity.
                addressInterface.addAddress(address).compose(HGResultHelper.handleResult()).compose(RxSchedulersHelper.applySchedulers()).compose(lifecycleTransformer())
                        .subscribe(object : HGDefaultObserver<Any>(){
                            override fun onNext(t: Any) {
                                val intent = Intent()
                                // A successful add returns the saved DTO to the caller under
                                // "addressDTO".
                                intent.putExtra("addressDTO",address)
                                setResult(Activity.RESULT_OK,intent)
                                finish()
                            }
                        })
            }
            "1" -> {
                addressInterface.updateAddress(address).compose(HGResultHelper.handleResult()).compose(RxSchedulersHelper.applySchedulers()).compose(lifecycleTransformer())
                        .subscribe(object : HGDefaultObserver<Any>(){
                            override fun onNext(t: Any) {
                                // A successful update returns RESULT_OK with no data, so the
                                // caller must reload to see the changes.
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                        })
            }
        }
    }
}
