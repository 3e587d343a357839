/*
 * Confirms that an after-sale request was submitted and offers a link to its details. The id from
 * the service_id extra is passed on to the detail screen, and this screen closes once the detail
 * screen has been opened.
 */
package com.selravik.sale

import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.commonlib.utils.StringUtils

@Route(path = "/activity/submit/sales/success")
class SubmitSalesSuccessActivity : CommonTitleAppActivity() {

    var serviceId: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_submit_sales_success
    }

    override fun initListener() {
        findViewById<TextView>(R.id.submitSuccessLookDetail).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // When StringUtils.isNullOrNullString flags the id, the tap does nothing and the
                // screen stays open.
                if (StringUtils.isNullOrNullString(this@SubmitSalesSuccessActivity.serviceId)) {
                    return
                }
                ARouter.getInstance().build("/activity/aftersale/detail").withString("service_id", this@SubmitSalesSuccessActivity.serviceId).navigation(this@SubmitSalesSuccessActivity)
                this@SubmitSalesSuccessActivity.finish()
            }
        })
    }

    override fun initView() {
        titleView.setTitle("提交成功")
        serviceId = intent.getStringExtra("service_id")
    }

    override fun loadData() {
    }
}
