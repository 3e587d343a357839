/*
 * Adds a dInfo header to every outgoing request. The header holds a URL-encoded JSON object with
 * client type, channel, installation id, app version, an anti-fraud device id and, when one is
 * stored, the utm value.
 */
package com.selravik.app.comm

import android.content.Context
import com.selravik.app.comm.sp.SPApi
import com.selravik.common.ShuMeiConfig
import com.selravik.commonlib.Installation
import com.ishumei.smantifraud.SmAntiFraud
import com.tencent.bugly.crashreport.CrashReport
import java.io.IOException
import java.net.URLEncoder
import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONObject

/**
 * API 请求拦截器，用于添加 API 公参
 */
class HGApiInterceptor(var context: Context): Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        var dInfo = ""

        try {
            val dInfoJSon = JSONObject().apply {
                put("clientType", "1")
                put("bizChannel", "1")
                put("deviceId", Installation.getInstallationId(context))
                put("version", "1.23.6")
                var rId = ""
                // rId stays empty when the anti-fraud config is off or its lookup throws. Such an
                // exception is reported through Bugly, and the request continues.
                if (ShuMeiConfig.enabled) {
                    try {
                        rId = SmAntiFraud.getDeviceId()
                    } catch (e: Exception) {
                        CrashReport.postCatchedException(Throwable("shumeiInAppException:" + e.message))
                    }
                }
                put("rId", rId)
                val utm = SPApi.getAppPrefs().getUtm()
                utm?.let {
                    put("utm",it)
                }
            }

            dInfoJSon?.let {
                dInfo = URLEncoder.encode(dInfoJSon.toString(),"utf-8")
            }
        }catch (e: Exception) {}

        // Any failure while building the JSON is swallowed, and the request still proceeds with
        // dInfo at its initial value.
        return chain.proceed(request.newBuilder().header("dInfo", dInfo).build())
    }
}
