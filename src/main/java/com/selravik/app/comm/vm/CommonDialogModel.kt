/*
 * Fetches the global popup for a trigger parameter and publishes it through LiveData.
 * queryCommonDialog subscribes on the io scheduler, unwraps the HG result and delivers on the main
 * thread. There the observer stores the dto, or null on error. Each subscription is also added to
 * the inherited compositeDisposable.
 */
package com.selravik.app.comm.vm

import androidx.lifecycle.MutableLiveData
import com.selravik.app.comm.BaseViewModel
import com.selravik.app.comm.api.CommonDialogService
import com.selravik.app.comm.dto.response.CommonDialogDto
import com.selravik.commonlib.network.hg.HGDefaultObserver
import com.selravik.commonlib.network.hg.HGResultHelper
import com.selravik.config.ApiServiceProvider
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

public class CommonDialogModel : BaseViewModel() {
    private val commonDialogService: CommonDialogService =
        ApiServiceProvider.getService(CommonDialogService::class.java)

    public val commonDialogDto: MutableLiveData<CommonDialogDto> by lazy { MutableLiveData<CommonDialogDto>() }

    /**
     * 查询全局弹层
     */
    public fun queryCommonDialog(triggerParam: String) {
        // A new request starts on each call. Earlier subscriptions stay in compositeDisposable
        // until the ViewModel clears it.
        commonDialogService.queryPopupInfo(triggerParam)
            .compose(HGResultHelper.handleHGResult())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HGDefaultObserver<CommonDialogDto>() {

                override fun onSubscribe(d: Disposable) {
                    disposable = d
                    showLoading()
                    compositeDisposable.add(d)
                }

                // Assigning value directly works only because observeOn delivers on the main
                // thread. LiveData.setValue throws if it is called from the io thread.
                override fun onSuccess(t: CommonDialogDto) {
                    commonDialogDto.value = t
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    // Null marks a failed lookup, so observers must handle a null dto as well as a
                    // real one.
                    commonDialogDto.value = null
                }

            })
    }
}
