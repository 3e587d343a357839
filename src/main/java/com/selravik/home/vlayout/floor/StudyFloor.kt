/*
 * Builds a single-card home floor from a list of content pools, then refreshes those pools over
 * the network. createCards registers each pool by id in poolInfoMap and marks the floor for async
 * loading when a pool has no spus. It also adds one VBaseAdapter that renders the whole floor
 * through StudyHolder. asyncLoad then queries every registered pool in parallel, copies the first
 * pool of each response into the matching map entry in place, and redraws the card. createCards
 * has to run first, because asyncLoad only requests pools that are already in the map.
 */
package com.selravik.home.vlayout.floor

import android.content.Context
import android.view.View
import androidx.collection.ArrayMap
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.selravik.app.R
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGPageBaseDTO
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.config.ApiServiceProvider
import com.selravik.home.api.HomeService
import com.selravik.home.dto.response.PoolInfoResponseDTO
import com.selravik.home.vlayout.base.VBaseAdapter
import com.selravik.home.vlayout.base.VBaseHolder
import com.selravik.home.vlayout.holder.StudyHolder
import com.selravik.home.vo.HomeAllResponseVO
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class StudyFloor protected constructor() : BaseFloor<HomeAllResponseVO>(null, null, 0, null) {

    /**
     * Keyed by pool id; the values are the poolInfo objects inside the floor data, so copyFrom in
     * asyncLoad changes what the card renders in place. A repeated id keeps only the last pool.
     */
    var poolInfoMap: ArrayMap<Long, PoolInfoResponseDTO> = ArrayMap()

    override fun asyncLoad() {
        setLoadState(0)

        val observableList = arrayListOf<Observable<*>>()

        poolInfoMap.forEach { (key, value) ->
            val pageSize = when {
                value?.spuNumber != null -> {
                    if (value?.spuNumber!! > 0) value.spuNumber else 20L
                }
                else -> {
                    20L
                }
            }
            val homeService = ApiServiceProvider.getApiService(HomeService::class.java)
            observableList.add(homeService.queryPoolInfo(key.toString(), null, 0L, null, pageSize ?: 10L).compose(HGResultHelper.pageResultTransformer()))
        }

        // copy the first item of every pool response back into poolInfoMap
        Observable.zip(observableList, Function<Array<Any>, Boolean> { result ->
            result.forEach { one ->
                try {
                    // A result of another type throws here and the catch swallows it, so one bad
                    // response skips only its own pool.
                    val poolPage = one as HGPageBaseDTO<PoolInfoResponseDTO>
                    val poolInfo = poolPage.data?.firstOrNull()
                    if (poolInfo is PoolInfoResponseDTO) {
                        // Matching uses the id inside the response, not the request order; an id
                        // that is not in the map changes nothing.
                        val poolTemp = poolInfoMap[poolInfo.id]
                        poolTemp?.copyFrom(poolInfo)
                    }
                } catch (e: Exception) {
                    //nothing to do
                }
            }
            // zip emits once, after every request has emitted; a failed request goes to onError
            // instead, and an empty map completes without onNext, so nothing is redrawn.
            true
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(object : HGDefaultObserver<Boolean>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        getCompositeDisposable().add(d)
                    }

                    override fun onNext(t: Boolean) {
                        notifyStudyChanged()
                    }

                    override fun onError(t: Throwable) {
                        setLoadState(2)
                    }

                    private fun notifyStudyChanged() {
                        setLoadState(1)
                        try {
                            val vlayoutManager = getFloorHost().getContainer()
                            // Results arrive on an io thread, so the refresh is posted to the
                            // container view; adapter 0, item 0 is the single card that
                            // createCards adds.
                            vlayoutManager?.post { getAdapters()[0].notifyItemChanged(0) }
                        } catch (e: Exception) {
                        }
                    }
                })
    }

    override fun createCards() {
        // A null or empty contentList adds no adapter and registers no pools.
        getFloorData().contentList?.takeIf { it.isNotEmpty() }?.let {
            getFloorData().contentList?.forEach { response ->
                response.poolInfo?.apply {
                    // A null or empty spus list marks the floor for asyncLoad; a null list is
                    // replaced by an empty one first.
                    if (spus.isNullOrEmpty()) {
                        if (spus == null) {
                            spus = arrayListOf()
                        }
                        setNeedAsyncLoad(true)
                    }
                    if (id != null) {
                        poolInfoMap[id!!] = this
                    }
                }
            }

            val singleLayoutHelper = SingleLayoutHelper()
            this.setLayoutPadding(getActivity(), singleLayoutHelper, getFloorData().component?.padding, false)
            this.setLayoutBackground(singleLayoutHelper, getFloorData().component?.backgroundColor)

            val vBaseAdapter = VBaseAdapter<HomeAllResponseVO>(getActivity(), 9)
            vBaseAdapter.setLayout(R.layout.layout_home_hg_study)
            vBaseAdapter.setLayoutHelper(singleLayoutHelper)
            vBaseAdapter.setHolderCreator(StudyHolderCreator.STUDY_HOLDER_CREATOR)
            vBaseAdapter.setData(getFloorData())

            val trackSection = getFloorHost().getPageType()
            val pageName = getFloorHost().getPageName()
            val pageTimer = getFloorHost().getTmpPrefix()
            // Tracking parameters stored under R.id.bannerLayout, the same key StudyHolder reads
            // from its view tag when an item is clicked.
            val gioParams = JSONObject()
            gioParams.put("pageName_var", pageName)
            gioParams.put("pageType_var", trackSection)
            gioParams.put("module_var", "果物研究所")
            gioParams.put("moduleTitle_var", "果物研究所")
            if (pageTimer != null) {
                gioParams.put("tmp_prefix", pageTimer)
            }
            vBaseAdapter.setTag(R.id.bannerLayout, gioParams)
            this.initAdapter(vBaseAdapter)
            getAdapters().add(vBaseAdapter)
        }
    }

    private class StudyHolderCreator : VBaseAdapter.IHolderCreater<HomeAllResponseVO> {
        companion object {
            val STUDY_HOLDER_CREATOR = StudyHolderCreator()
        }

        override fun createHolder(context: Context, view: View): VBaseHolder<HomeAllResponseVO> {
            return StudyHolder(context, view)
        }
    }
}
