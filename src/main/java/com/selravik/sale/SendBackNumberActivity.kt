/*
 * Collects a return waybill for an after-sale service and uploads it. The waybill number is either
 * typed in or returned by the scanner activity (request code 1), and the courier name comes from
 * the company picker (request code 2). onActivityResult copies both results into fields and views.
 * The confirm button checks the inputs and calls SaleService.uploadWaybill with the service id
 * read in initView; on success it posts an AfterSaleEvent and finishes.
 */
package com.selravik.sale

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.app.event.AfterSaleEvent
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.log.HGLog
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.commonlib.utils.PermissionUtil
import com.selravik.commonlib.utils.RxUtils
import com.selravik.commonlib.utils.ToastUtils
import com.selravik.sale.api.SaleService
import com.tbruyelle.rxpermissions2.RxPermissions

import org.greenrobot.eventbus.EventBus

@Route(path = "/activity/send/back/number")
class SendBackNumberActivity : CommonTitleAppActivity() {

    var saleService: SaleService? = null

    /**
     * Read from the service_id extra in initView; when it is absent, confirm returns without
     * uploading and without any message.
     */
    var serviceId: String? = null

    /**
     * Set only by a company-picker result. This is the value that gets uploaded, not the text
     * shown in sendBackName.
     */
    var companyName: String? = null

    var waybillNumber: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_send_back_num
    }

    override fun initListener() {
        // Camera and storage permissions are requested before the scanner opens; if they are
        // denied, only a log line is written and nothing opens.
        findViewById<FrameLayout>(R.id.sendQRCode).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val permissions = RxPermissions(this@SendBackNumberActivity)
                PermissionUtil.requestCameraAndStorage(object : PermissionUtil.RequestPermissionCallBack {
                    override fun onGranted() {
                        HGLog.info("SendBackNumberActivity", "onRequestPermissionSuccess")
                        // Request code 1 sends the scanned value back through onActivityResult.
                        ARouter.getInstance().build("/activity/zbar").navigation(this@SendBackNumberActivity, 1)
                    }

                    override fun onDenied() {
                        HGLog.info("SendBackNumberActivity", "onRequestPermissionFailure")
                    }
                }, permissions, this@SendBackNumberActivity)
            }
        })
        findViewById<LinearLayout>(R.id.sendBackNameLl).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Request code 2 sends the chosen company name back through onActivityResult.
                ARouter.getInstance().build("/activity/logistics/company").navigation(this@SendBackNumberActivity, 2)
            }
        })
        findViewById<TextView>(R.id.sendBackConfirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val sendBackNumberActivity = this@SendBackNumberActivity
                val editText = sendBackNumberActivity.findViewById<EditText>(R.id.sendBackNum)
                // Re-read from the edit text on every tap, so a manual edit made after scanning
                // replaces the scanned value; leading and trailing spaces are dropped.
                sendBackNumberActivity.waybillNumber = editText.text.toString().trim()
                if (sendBackNumberActivity.waybillNumber!!.length == 0) {
                    ToastUtils.showBottomToast(sendBackNumberActivity, "请输入回单号")
                    return
                }
                val textView = sendBackNumberActivity.findViewById<TextView>(R.id.sendBackName)
                val obj = textView.text.toString()
                // This check reads the visible text, while the upload below sends companyName.
                if (obj.trim().length == 0) {
                    ToastUtils.showBottomToast(sendBackNumberActivity, "请输入快递公司")
                    return
                }
                val serviceId = sendBackNumberActivity.serviceId ?: return
                val saleService = sendBackNumberActivity.saleService!!
                saleService.uploadWaybill(sendBackNumberActivity.companyName!!, serviceId, sendBackNumberActivity.waybillNumber!!)
                    .compose(HGResultHelper.handleResult())
                    .compose(RxUtils.ioMain())
                    .compose(sendBackNumberActivity.bindToLifecycle())
                    .subscribe(object : HGDefaultObserver<Any>() {
                        override fun onSuccess(t: Any) {
                            // Notifies subscribers on the default EventBus of the upload before
                            // the screen closes.
                            EventBus.getDefault().post(AfterSaleEvent(0))
                            sendBackNumberActivity.finish()
                        }
                    })
            }
        })
    }

    override fun initView() {
        titleView.setTitle("填写寄回物流单号")
        saleService = BaseApplication.getInstance().applicationComponent.obtainService(SaleService::class.java)
        serviceId = intent.getStringExtra("service_id")
    }

    override fun loadData() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is never checked, so any result that carries data is used, and a child that
        // returns no data leaves the fields unchanged.
        if (requestCode == 1) {
            if (data != null) {
                // Also copied into the edit text, because confirm re-reads the number from there.
                waybillNumber = data.getStringExtra("QRCodeNumber")
                findViewById<EditText>(R.id.sendBackNum).setText(waybillNumber)
                return
            }
            return
        }
        if (requestCode == 2 && data != null) {
            companyName = data.getStringExtra("companyName")
            val textView = findViewById<TextView>(R.id.sendBackName)
            textView.text = companyName
        }
    }
}
