/*
 * Shows a picker of logistics companies fetched from SaleService and hands the chosen name back to
 * the activity that started it. initView creates the list and obtains the service. loadData
 * fetches grouped companies and flattens them with convertCompanies into header rows and company
 * rows for the adapter. The click listener returns a company row's name as the activity result and
 * finishes, while header rows do nothing when tapped.
 */
package com.selravik.sale

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selravik.app.R
import com.selravik.app.comm.CommonTitleAppActivity
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.commonlib.utils.RxUtils
import com.selravik.sale.adapter.LogisticsCompanyAdapter
import com.selravik.sale.api.SaleService
import com.selravik.sale.dto.response.CompanyResponseDTO
import com.selravik.sale.vo.LogisticsCompanyVo

@Route(path = "/activity/logistics/company")
class LogisticsCompanyActivity : CommonTitleAppActivity() {

    /**
     * Null until initView creates it, so loadData and initListener only use it after checking that
     * it is non-null.
     */
    var adapter: LogisticsCompanyAdapter? = null

    /**
     * Obtained in initView; loadData dereferences it with !!, so loadData must run after initView.
     */
    var saleService: SaleService? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_logistics_company
    }

    // Flattens the groups into one list: a header row for each group, followed by its companies
    fun convertCompanies(list: List<CompanyResponseDTO>): List<LogisticsCompanyVo> {
        // Two groups, A with companies X and Y and B with none, give four rows: header A, X, Y,
        // header B. A group with no companies still gets its header.
        val arrayList = ArrayList<LogisticsCompanyVo>()
        for (next in list) {
            val logisticsCompanyVo = LogisticsCompanyVo()
            logisticsCompanyVo.type = 0
            logisticsCompanyVo.key = next.key
            arrayList.add(logisticsCompanyVo)
            for (company in next.expressChannels) {
                val companyVo = LogisticsCompanyVo()
                companyVo.type = 1
                companyVo.name = company.name
                arrayList.add(companyVo)
            }
        }
        // Copies each row's type into the value passed to setItemType, so both hold the same 0 for
        // a header or 1 for a company.
        for (logisticsCompanyVo3 in arrayList) {
            logisticsCompanyVo3.setItemType(logisticsCompanyVo3.type)
        }
        return arrayList
    }

    override fun initListener() {
        // A click listener is attached only if initView has already created the adapter.
        val logisticsCompanyAdapter = this.adapter
        if (logisticsCompanyAdapter != null) {
            logisticsCompanyAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
                    // Position i indexes the flattened list, so it can point at a header row or a
                    // company row.
                    val logisticsCompanyVo = adapter!!.data[i] as LogisticsCompanyVo
                    // Header rows are not selectable
                    if (logisticsCompanyVo.type == LogisticsCompanyVo.TYPE_HEADER) {
                        return
                    }
                    val intent = Intent()
                    intent.putExtra("companyName", logisticsCompanyVo.name)
                    // The caller reads the chosen company from the "companyName"
                    // extra.
                    this@LogisticsCompanyActivity.setResult(Activity.RESULT_OK, intent)
                    this@LogisticsCompanyActivity.finish()
                }
            })
        }
    }

    override fun initView() {
        titleView.setTitle("选择物流公司")
        saleService = BaseApplication.getInstance().applicationComponent.obtainService(SaleService::class.java)
        val recyclerView = findViewById<RecyclerView>(R.id.logisticsCompanyRv)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = LogisticsCompanyAdapter()
        recyclerView.adapter = adapter
    }

    override fun loadData() {
        val saleService = this.saleService
        // The response passes through the page-result helper and is subscribed under
        // bindToLifecycle, which ties the subscription to the activity's lifecycle.
        saleService!!.queryExpressChannels()
            .compose(HGResultHelper.handlePageResult())
            .compose(RxUtils.ioMain())
            .compose(bindToLifecycle())
            .subscribe(object : HGDefaultObserver<HGPageBaseDTO<CompanyResponseDTO>>() {
                override fun onSuccess(t: HGPageBaseDTO<CompanyResponseDTO>) {
                    val logisticsCompanyAdapter = this@LogisticsCompanyActivity.adapter
                    if (logisticsCompanyAdapter != null) {
                        // t.data holds the groups, and setNewData replaces any rows shown before
                        // with the newly flattened list.
                        val data = t.data
                        logisticsCompanyAdapter.setNewData(this@LogisticsCompanyActivity.convertCompanies(data))
                    }
                }
            })
    }
}
