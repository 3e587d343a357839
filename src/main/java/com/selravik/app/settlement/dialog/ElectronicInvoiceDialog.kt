/*
 * Drives a bottom-sheet dialog where the user picks an electronic invoice for an individual or for
 * a company, or says no invoice is needed, and reports the choice through OnInvoiceclickListener.
 * The init block saves the default display and then calls initView, which inflates the layout,
 * sizes the window from the display height and wires every click and text listener. Text edits,
 * checkbox switches and setPhone all call one of the two refresh methods, which dim the save
 * button or enable it from the shared phone field and the selection flags. On save, the active
 * section is checked, an OrderInvoiceRequestDTO is built and handed to the listener, and the
 * dialog closes.
 */
package com.selravik.app.settlement.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.launcher.ARouter
import com.growingio.android.sdk.autoburry.VdsAgent
import com.selravik.app.R
import com.selravik.app.comm.view.dialog.WhatTaxpayerIdentificationNumberDialog
import com.selravik.app.settlement.dto.request.OrderInvoiceRequestDTO
import com.selravik.commonlib.utils.StringUtils
import com.selravik.commonlib.utils.ToastUtils

/**
 * 选择发票
 */
class ElectronicInvoiceDialog(val context: Context, val activity: Activity) {

    /**
     * Receives the outcome. With no listener set, save and "no need" still close the dialog, but
     * nobody is told the result.
     */
    private var listener: OnInvoiceclickListener? = null

    /**
     * Phone number known to the dialog. It is written only by setPhone, so both refresh methods
     * keep the save button dimmed until setPhone gets a non-empty value.
     */
    private var phone: String? = null

    fun setListener(listener: OnInvoiceclickListener) {
        this.listener = listener
    }

    /**
     * Callback for the caller. onInvoiceSelected gets the built request, and onNoInvoiceSelected
     * gets the fixed label the dialog shows for declining.
     */
    interface OnInvoiceclickListener {
        fun onInvoiceSelected(data: OrderInvoiceRequestDTO?)
        fun onNoInvoiceSelected(data: String)
    }

    private var dialog: Dialog? = null
    private var closeIcon: ImageView? = null
    private var noNeedButton: ImageView? = null
    private var personalCheck: CheckBox? = null
    private var companyCheck: CheckBox? = null
    private var companyLayout: LinearLayout? = null
    private var personalLayout: LinearLayout? = null
    private var personalNameEt: EditText? = null
    private var personalPhone: TextView? = null
    private var personalEmailEt: EditText? = null
    private var personalNameDelete: ImageView? = null
    private var personalEmailDelete: ImageView? = null
    private var companyNameEt: EditText? = null
    private var companyCodeEt: EditText? = null
    private var companyPhone: TextView? = null
    private var companyEmailEt: EditText? = null
    private var companyCodeHint: ImageView? = null
    private var companyNameDelete: ImageView? = null
    private var companyEmailDelete: ImageView? = null
    private var saveButton: TextView? = null
    private var lookMoreButton: TextView? = null
    /**
     * Exactly one of these two flags is true at any time. The checkbox listeners set them as a
     * pair, and the personal section starts selected.
     */
    private var personalSelected: Boolean = true
    private var companySelected: Boolean = false
    private var disPlay: Display
    private var companyName: String? = null
    /**
     * Holds the last request built by save. It is kept between saves and passed to
     * onInvoiceSelected.
     */
    private var result: OrderInvoiceRequestDTO? = null

    private fun initView() {

        val view: View = LayoutInflater.from(context).inflate(R.layout.electronic_invoice_dialog_layout, null)  //加载布局
        closeIcon = view.findViewById(R.id.invoiceIconClose)
        noNeedButton = view.findViewById(R.id.invoiceCheck)
        personalCheck = view.findViewById(R.id.invoicePersonal)
        companyCheck = view.findViewById(R.id.invoiceCompany)
        companyLayout = view.findViewById(R.id.company)
        personalLayout = view.findViewById(R.id.personal)
        personalNameEt = view.findViewById(R.id.invoiceNameAddEt)
        // Prefilled before the TextWatchers are attached, so this write triggers no refresh. Its
        // delete icon is not hidden here, unlike the email ones, which start empty.
        personalNameEt?.setText("个人")
        personalPhone = view.findViewById(R.id.invoicePhoneNum)
        personalEmailEt = view.findViewById(R.id.invoiceEmailEt)
        personalNameDelete = view.findViewById(R.id.invoiceNameDelete)
        personalEmailDelete = view.findViewById(R.id.invoiceEmailDelete)
        personalEmailDelete?.visibility = View.GONE
        companyNameEt = view.findViewById(R.id.invoiceCompanyAddEt)
        companyCodeEt = view.findViewById(R.id.invoiceCompanyCodeEt)
        companyPhone = view.findViewById(R.id.invoiceCompanyPhoneNum)
        companyEmailEt = view.findViewById(R.id.invoiceCompanyEmailEt)
        companyCodeHint = view.findViewById(R.id.invoiceCompanyCodeWhate)
        companyNameDelete = view.findViewById(R.id.invoiceCompanyNameDelete)
        companyNameDelete?.visibility = View.GONE
        companyEmailDelete = view.findViewById(R.id.invoiceCompanyDelete)
        companyEmailDelete?.visibility = View.GONE
        saveButton = view.findViewById(R.id.invoiceSave)
        lookMoreButton = view.findViewById(R.id.invoiceLookMore)
        // The custom style comes from app resources, and the inflated view becomes the dialog's
        // whole content.
        dialog = Dialog(context, R.style.AlertDialogStyle)
        dialog!!.setCancelable(false) // 不可以用“返回键”取消
        dialog!!.setCanceledOnTouchOutside(true) // 点击对话框以外可以取消
        dialog!!.setContentView(view)
        val window = dialog!!.window
        window!!.setGravity(Gravity.BOTTOM)
        val lp = window.attributes // 获取对话框当前的参数值

        lp.x = 0 // 新位置X坐标
        lp.width = WindowManager.LayoutParams.MATCH_PARENT // 宽度
        // The dialog takes 84% of the screen height, for example 2000 px gives (2000 *
        // 0.84).toInt() = 1680 px, and it is anchored to the bottom by the gravity set above.
        lp.height = (disPlay.height * 0.84).toInt() // 高度
        window.attributes = lp


        closeIcon?.setOnClickListener {
            dismiss()
        }

        noNeedButton?.setOnClickListener {
            // Only a fixed label is passed, not a DTO, and the dialog closes right after.
            listener?.onNoInvoiceSelected("暂不需要")
            dismiss()
        }

        lookMoreButton?.setOnClickListener {
            // Opens the help page in the app's web activity through an ARouter path, passing the
            // page address as the "protocol" extra.
            ARouter.getInstance()
                .build("/web/activity")
                .withString(
                    "protocol",
                    "https://app.cdn.example/app/html/help/help_center.html?type=5"
                )
                .navigation()
        }

        // Makes the two checkboxes act like radio buttons. Making the checked one unclickable
        // stops the user from unchecking it, so one section is always chosen. Setting companyCheck
        // to false fires the company listener with isChecked false, and that listener ignores it.
        personalCheck?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                personalSelected = true
                companySelected = false
                personalCheck?.isChecked = true
                personalCheck?.isClickable = false
                personalLayout?.visibility = View.VISIBLE
                companyLayout?.visibility = View.GONE
                companyCheck?.isChecked = false
                companyCheck?.isClickable = true
                refreshPersonalSaveState()
            }
        }

        // Mirror of the personal listener. It swaps the visible layout and the flags before
        // refreshing, because refreshCompanySaveState reads companySelected.
        companyCheck?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                personalSelected = false
                companySelected = true
                companyCheck?.isChecked = true
                companyCheck?.isClickable = false
                personalLayout?.visibility = View.GONE
                companyLayout?.visibility = View.VISIBLE
                personalCheck?.isChecked = false
                personalCheck?.isClickable = true
                refreshCompanySaveState()
            }
        }

        personalNameEt?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {}

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {}

            // The Editable passed here is never null in practice, so s!! is relied on. An empty
            // field hides the clear icon, and every edit re-evaluates whether save may be clicked.
            override fun afterTextChanged(s: Editable?) {
                if (s!!.isNotEmpty()) {
                    personalNameDelete?.visibility = View.VISIBLE
                } else {
                    personalNameDelete?.visibility = View.GONE
                }
                refreshPersonalSaveState()
            }
        })
        personalEmailEt?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {}

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {}

            override fun afterTextChanged(s: Editable?) {
                if (s!!.isNotEmpty()) {
                    personalEmailDelete?.visibility = View.VISIBLE
                } else {
                    personalEmailDelete?.visibility = View.GONE
                }
                refreshPersonalSaveState()
            }
        })

        companyNameEt?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {}

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {}

            override fun afterTextChanged(s: Editable?) {
                if (s!!.isNotEmpty()) {
                    companyNameDelete?.visibility = View.VISIBLE
                } else {
                    companyNameDelete?.visibility = View.GONE
                }
                refreshCompanySaveState()
            }
        })
        // The tax code field has no clear icon, so its watcher only refreshes the save state.
        companyCodeEt?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {}

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {}

            override fun afterTextChanged(s: Editable?) {
                refreshCompanySaveState()
            }
        })
        companyEmailEt?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {}

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {}

            override fun afterTextChanged(s: Editable?) {
                if (s!!.isNotEmpty()) {
                    companyEmailDelete?.visibility = View.VISIBLE
                } else {
                    companyEmailDelete?.visibility = View.GONE
                }
                refreshCompanySaveState()
            }
        })

        personalNameDelete?.setOnClickListener {
            personalNameEt?.setText("")
        }
        personalEmailDelete?.setOnClickListener {
            personalEmailEt?.setText("")
        }
        // Opens a separate help dialog that explains the taxpayer identification number.
        companyCodeHint?.setOnClickListener {
            val taxpayerNum: WhatTaxpayerIdentificationNumberDialog =
                WhatTaxpayerIdentificationNumberDialog(context).build()
            taxpayerNum.show()
        }
        companyNameDelete?.setOnClickListener {
            companyNameEt?.setText("")
        }
        companyEmailDelete?.setOnClickListener {
            companyEmailEt?.setText("")
        }
        personalPhone?.setOnClickListener {
            // Request code 2 marks a phone change started from the personal section, and 3 one
            // from the company section, so the activity's result handling can tell them apart.
            // These views are clickable only while no phone is known, as set in setPhone.
            ARouter.getInstance()
                .build("/user/modify_phone")
                .navigation(activity, 2)
        }
        companyPhone?.setOnClickListener {
            ARouter.getInstance()
                .build("/user/modify_phone")
                .navigation(activity, 3)
        }
        // setOnClickListener makes the button clickable. So until a refresh method first runs,
        // through setPhone or a text edit, the button accepts clicks whatever the field contents
        // are.
        saveButton?.setOnClickListener {
            var emailCheck: Boolean = true
            var isRegulate:Boolean=true
            //是否规范
            if (personalSelected) {
                //个人
                if (!StringUtils.isNullOrNullString(personalEmailEt?.text.toString().trim())) {
                    emailCheck = isEmail(personalEmailEt?.text.toString().trim())
                    if (emailCheck){
                        isRegulate=true
                    }else{
                        isRegulate=false
                        ToastUtils.showCenterToast(context, "请输入正确的邮箱")
                    }
                }

                if (!isRegulate){
                    return@setOnClickListener
                }

                val userName: String = personalNameEt?.text.toString().trim()
                // The phone is read from the TextView, which shows the number only after setPhone
                // received a non-empty one.
                val phone: String = personalPhone?.text.toString().trim()
                val email: String = personalEmailEt?.text.toString().trim()

                //构造数据
                result = OrderInvoiceRequestDTO(
                    null,
                    "ORDINARY",
                    "INDIVIDUAL",
                    userName,
                    null,
                    phone,
                    email,
                    null,
                    null
                )

            } else if (companySelected) {

                //公司全部校验通过
                var legalCompanyName: Boolean = true
                var legalTaxNum: Boolean = true

                var isSanitation:Boolean=true

                //公司电子发票校验
                if (companyNameEt?.text.toString().trim().length < 2) {
                    val regEx = "[a-zA-Z0-9\u4E00-\u9FA5]"
                    val company_name = companyNameEt?.text.toString().trim()
                    if (TextUtils.isEmpty(company_name)) {
                        //为空
                        legalCompanyName = false
                        ToastUtils.showCenterToast(context, "请输入正确的公司")
                    } else {
                        var isLegal = company_name.matches(regEx.toRegex())
                        if (!isLegal) {
                            //不合法
                            legalCompanyName = false
                            ToastUtils.showCenterToast(context, "请输入正确的公司")
                        }
                    }
                }

                // Runs only if the name passed, so at most one toast appears. Codes of 15 or more
                // characters skip the check. Shorter ones must be non-empty and alphanumeric, so
                // "123" passes and "12-3" fails.
                if (legalCompanyName && companyCodeEt?.text.toString().trim().length < 15) {
                    val regEx = "[a-zA-Z0-9]+"
                    val company_name = companyCodeEt?.text.toString().trim()
                    if (TextUtils.isEmpty(company_name)) {
                        //为空
                        legalTaxNum = false
                        ToastUtils.showCenterToast(context, "请输入正确的识别号")
                    } else {
                        var isLegal = company_name.matches(regEx.toRegex())
                        if (!isLegal) {
                            //不合法
                            legalTaxNum = false
                            ToastUtils.showCenterToast(context, "请输入正确的识别号")
                        }
                    }
                }

                //邮箱校验
                if (legalCompanyName && legalTaxNum
                    && !StringUtils.isNullOrNullString(companyEmailEt?.text.toString().trim())) {
                    emailCheck = isEmail(companyEmailEt?.text.toString().trim())
                    if(emailCheck){
                        isSanitation=true
                    }else{
                        ToastUtils.showCenterToast(context, "请输入正确的邮箱")
                        isSanitation=false
                    }
                }

                // Either early return leaves result and the listener untouched, and the dialog
                // stays open for correction.
                if (!legalCompanyName || !legalTaxNum){
                    return@setOnClickListener
                }

                if (!isSanitation){
                    return@setOnClickListener
                }


                companyName = companyNameEt?.text.toString().trim()
                val userName: String = companyNameEt?.text.toString().trim()
                val taxCode: String = companyCodeEt?.text.toString().trim()
                val phone: String = companyPhone?.text.toString().trim()
                val email: String = companyEmailEt?.text.toString().trim()

                // Same slot layout as the personal request, with "FIRM" as the holder type and the
                // tax code filled in.
                result = OrderInvoiceRequestDTO(
                    null,
                    "ORDINARY",
                    "FIRM",
                    userName,
                    taxCode,
                    phone,
                    email,
                    null,
                    null
                )

            }

            // Reached only after the active section passed its checks. The listener gets the
            // freshly built request before the dialog closes.
            listener?.onInvoiceSelected(result)
            dismiss()
        }
    }

    //邮箱格式校验
    private fun isEmail(email: String): Boolean {
        val regEx = "^[a-zA-Z0-9]([\\w\\.-]*[a-zA-Z0-9])?@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$"
        return if (TextUtils.isEmpty(regEx)) false else email.matches(regEx.toRegex())
    }

    /**
     * Safe to call repeatedly or before the dialog exists. It only dismisses a dialog that is
     * showing.
     */
    fun dismiss() {
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }

    }

    /**
     * Save is enabled only when company name, tax code and the stored phone are all present and
     * the company section is active. Email is not required. A disabled button is dimmed to 20%
     * alpha and made unclickable.
     */
    private fun refreshCompanySaveState() {
        val clickable: Boolean = (!StringUtils.isNullOrNullString(
            companyNameEt?.text.toString().trim())
                && !StringUtils.isNullOrNullString(companyCodeEt?.text.toString().trim())
                && !StringUtils.isNullOrNullString(phone)
                && companySelected)

        if (clickable) {
            saveButton?.alpha = 1.0f
        } else {
            saveButton?.alpha = 0.2f
        }
        saveButton?.isClickable = clickable
    }

    /**
     * The individual counterpart of refreshCompanySaveState. It needs a non-blank name, a known
     * phone and the personal section to be active.
     */
    private fun refreshPersonalSaveState() {
        val clickable: Boolean = (!StringUtils.isNullOrNullString(
            personalNameEt?.text.toString().trim()
        ) && !StringUtils.isNullOrNullString(phone) && personalSelected)
        if (clickable) {
            saveButton?.alpha = 1.0f
        } else {
            saveButton?.alpha = 0.2f
        }
        saveButton?.isClickable = clickable
    }

    /**
     * Shows the dialog only if it is not already showing, and reports the shown dialog to the
     * VdsAgent analytics SDK.
     */
    fun show() {
        if (dialog != null) {
            if (!dialog!!.isShowing) {
                dialog!!.show()
                VdsAgent.showDialog(dialog)
            }
        }
    }


    /**
     * The field is stored before the refresh at the end, so the save state sees the new value. An
     * empty phone, as judged by StringUtils.isNullOrNullString, makes both phone views clickable
     * in the theme color, so the user can open the phone screen. A real number is shown in both
     * views, which then stop responding to clicks.
     */
    fun setPhone(phone: String?) {
        this.phone = phone
        if (StringUtils.isNullOrNullString(phone)) {
            companyPhone?.isClickable = true
            personalPhone?.isClickable = true
            companyPhone?.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.theme_color
                )
            )
            personalPhone?.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.theme_color
                )
            )
        } else {
            companyPhone?.isClickable = false
            personalPhone?.isClickable = false
            personalPhone?.text = phone
            companyPhone?.text = phone
            companyPhone?.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_333333
                )
            )
            personalPhone?.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_333333
                )
            )
        }
        // Only the visible section's rule is applied, because each refresh method also checks its
        // own selection flag.
        if (companySelected) refreshCompanySaveState() else refreshPersonalSaveState()
    }


    /**
     * Kotlin runs this block after the property initializers written above it, so the fields
     * already hold their defaults when initView assigns the views. disPlay must be set before
     * initView, which reads its height. If this block were moved above the field declarations,
     * those initializers would run afterwards and reset the views to null.
     */
    init {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        disPlay = display
        initView()
    }
}
