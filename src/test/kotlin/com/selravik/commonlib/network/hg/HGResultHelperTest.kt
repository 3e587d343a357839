/*
 * Checks the two Rx transformers of HGResultHelper, handleHGResult and handleResult, and the
 * network check on HGDefaultObserver. A reply whose success flag is false must become an
 * HGApiException, and an upstream exception must map to a fixed error code. Each case builds a
 * one-item or failing Observable, composes a transformer and reads the single emitted error from a
 * TestObserver. isNetworkError is checked against the same errors, so the code it looks for must
 * match the code the transformer assigns.
 */
package com.selravik.commonlib.network.hg

import com.google.gson.JsonParseException
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response
import java.net.ConnectException

/** How a server reply or a transport failure becomes the error the screens show. */
class HGResultHelperTest {

    /**
     * Sets all four fields of an HGBaseDTO at once. Passing null for code and message models a
     * successful reply that carries only data.
     */
    private fun reply(success: Boolean, code: String?, msg: String?, data: Any?) =
        HGBaseDTO<Any>().apply { this.success = success; errCode = code; errMsg = msg; this.data = data }

    @Test
    fun errorReplyKeepsCodeMessageAndPayload() {
        val failed = reply(false, "5001", "Sold out", "sku-1")
        // errors().single() fails unless exactly one error was emitted, and the cast fails unless
        // that error is an HGApiException.
        val error = Observable.just(failed).compose(HGResultHelper.handleHGResult<Any>()).test().errors().single() as HGApiException
        assertEquals("5001", error.errCode)
        assertEquals("Sold out", error.errMsg)
        assertEquals("sku-1", error.data)
        // handleResult must leave data null on the exception. Only handleHGResult forwards the
        // failed reply's payload.
        val plain = Observable.just(failed).compose(HGResultHelper.handleResult<Any>()).test().errors().single() as HGApiException
        assertNull(plain.data)
        // A successful reply is emitted as its bare data value, not as the wrapping DTO.
        assertEquals(listOf<Any>("ok"), Observable.just(reply(true, null, null, "ok")).compose(HGResultHelper.handleHGResult<Any>()).test().values())
    }

    @Test
    fun transportFailuresBecomeNetworkCodes() {
        val http = HttpException(Response.error<Any>(500, ResponseBody.create(MediaType.parse("text/plain"), "")))
        // A JSON parse error maps to -1001. A refused connection and an HTTP 500 both map to
        // -1002. Any other exception falls back to -1000.
        val cases = mapOf(JsonParseException("bad") to "-1001", ConnectException() to "-1002", http to "-1002", IllegalStateException() to "-1000")
        val observer = object : HGDefaultObserver<Any>() { override fun onNext(t: Any) {} }
        for ((failure, code) in cases) {
            val error = Observable.error<HGBaseDTO<Any>>(failure).compose(HGResultHelper.handleHGResult<Any>()).test().errors().single() as HGApiException
            assertEquals(code, error.errCode)
            // Only the -1002 entries count as network errors, so the expected value changes with
            // each entry.
            assertEquals(code == "-1002", observer.isNetworkError(error))
        }
        // isNetworkError goes by the HGApiException code, not the raw exception type. An unwrapped
        // ConnectException is not reported, while a hand-built exception carrying -1002 is.
        assertFalse(observer.isNetworkError(ConnectException()))
        assertTrue(observer.isNetworkError(HGApiException("-1002", "")))
    }
}
