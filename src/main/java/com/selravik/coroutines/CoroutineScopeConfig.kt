/*
 * Runs a suspend block in the given scope and sends every failure down one error path. Callers set
 * the block with onTry or an alias, can set a handler and toast flag with setCatchBlock or an
 * alias, and then call launch. Cancellation is rethrown. Any other throwable is turned into an
 * HGApiException by wrapException and passed to handleError, which shows a toast, redirects on 401
 * or calls the handler.
 */
package com.selravik.coroutines

import com.google.gson.JsonParseException
import com.selravik.commonlib.BaseApplication
import com.selravik.commonlib.log.HGLog
import com.selravik.commonlib.network.hg.HGApiException
import com.selravik.commonlib.utils.ToastUtils
import app.text.CommonUtils
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException
import java.util.concurrent.CancellationException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONException
import retrofit2.HttpException

class CoroutineScopeConfig(
    private var scope: CoroutineScope
) {
    /**
     * This is read only inside the try in launch. Launching before onTry throws
     * UninitializedPropertyAccessException there, which is caught and handled as code -1000.
     */
    lateinit var tryBlock: suspend CoroutineScope.() -> Unit
    private var catchBlock: ((Throwable) -> Unit)? = null
    private val exceptionHandler: CoroutineExceptionHandler =
        object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                HGLog.errorWithStack("GlobalExceptionHandler", "onError", exception)
            }
        }
    /**
     * Only setCatchBlock changes this. It controls the errMsg toast but not the generic 未知错误
     * toast.
     */
    private var showToast: Boolean = true

    /**
     * Each call starts a new coroutine, which reads tryBlock and catchBlock as they are when it
     * runs. exceptionHandler logs errors thrown outside the try.
     */
    fun launch(): Job = scope.launch(exceptionHandler) {
        try {
            tryBlock.invoke(this)
        } catch (e: Throwable) {
            // 协程取消异常继续向上抛出
            if (e is CancellationException) {
                // Rethrowing lets the coroutine end as cancelled; otherwise the cancellation would
                // become a -1000 error with a toast.
                throw e
            }

            handleError(wrapException(e), catchBlock)
        }
    }

    fun onTry(tryBlock: suspend CoroutineScope.() -> Unit) {
        this.tryBlock = tryBlock
    }

    fun setCatchBlock(showToast: Boolean, catchBlock: ((Throwable) -> Unit)) {
        this.showToast = showToast
        this.catchBlock = catchBlock
    }

    // The names callers use for onTry and setCatchBlock.
    @JvmName("setTryBlockFun")
    fun setTryBlock(tryBlock: suspend CoroutineScope.() -> Unit) = onTry(tryBlock)

    fun tryBlock(tryBlock: suspend CoroutineScope.() -> Unit) = onTry(tryBlock)

    fun execute(tryBlock: suspend CoroutineScope.() -> Unit) = onTry(tryBlock)

    fun onRequest(tryBlock: suspend CoroutineScope.() -> Unit) = onTry(tryBlock)

    fun doOnLaunch(tryBlock: suspend CoroutineScope.() -> Unit) = onTry(tryBlock)

    fun onTryBlock(tryBlock: suspend CoroutineScope.() -> Unit) = onTry(tryBlock)

    fun catchBlock(showToast: Boolean = true, catchBlock: ((Throwable) -> Unit)) = setCatchBlock(showToast, catchBlock)

    fun onError(showToast: Boolean, catchBlock: ((Throwable) -> Unit)) = setCatchBlock(showToast, catchBlock)

    fun doOnError(showToast: Boolean, catchBlock: ((Throwable) -> Unit)) = setCatchBlock(showToast, catchBlock)

    fun onCatchBlock(showToast: Boolean, catchBlock: ((Throwable) -> Unit)) = setCatchBlock(showToast, catchBlock)

    private fun handleError(e: Throwable, catchBlock: ((Throwable) -> Unit)?) {

        val isHGApiException = e is HGApiException
        // Anything other than an HGApiException shows the generic toast and returns, ignoring
        // showToast and the handler.
        if (!isHGApiException) {
            ToastUtils.showCenterToast(BaseApplication.getInstance(), "未知错误")
            return
        }

        e as HGApiException

        // 未登录，跳转登录页
        if (e.errCode == "401") {
            // Only an errCode of exactly "401" reaches this branch. wrapException makes codes from
            // -1000 to -1002, so this needs an HGApiException thrown by the block itself. No toast
            // or handler call follows.
            CommonUtils.navigateToRoute("/user/login")
            return
        }

        //逻辑错误
        if (showToast) {
            ToastUtils.showCenterToast(
                    BaseApplication.getInstance(), if (isHGApiException) e.errMsg else "未知错误"
            )
        }
        // The handler gets the wrapped HGApiException, not the original throwable, and runs after
        // any toast.
        catchBlock?.invoke(e)
    }

    private fun wrapException(throwable: Throwable): HGApiException {
        var ex: HGApiException
        // Parse failures become -1001. Timeouts, connect failures, HTTP errors and unknown hosts
        // become -1002, each with its own message. An HGApiException passes through unchanged and
        // anything else becomes -1000. For example, a SocketTimeoutException becomes -1002 with
        // 网络请求超时，请重试.
        when (throwable) {
            is JsonParseException, is JSONException, is ParseException -> {
                ex = HGApiException("-1001", "网络异常(1001)，请稍后再试")
            }
            is SocketTimeoutException -> {
                ex = HGApiException("-1002", "网络请求超时，请重试")
            }
            is ConnectException, is HttpException -> {
                ex = HGApiException("-1002", "网络中断，请检查您的网络状态")
            }
            is UnknownHostException -> {
                ex = HGApiException("-1002", "网络异常，请稍后再试")
            }

            is HGApiException -> {
                ex = throwable
            }
            else -> {
                ex = HGApiException("-1000", "网络异常(1002)，请稍后再试")
            }
        }
        return ex
    }
}
