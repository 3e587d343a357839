/*
 * Serves as an RxJava mapping function that turns an HTTP response body into a Flowable, which
 * copies the body into invoice.pdf in the activity's external files directory when subscribed. It
 * emits no items and only signals completion after the copy, or an error if the copy fails. The
 * activity field must be set before that Flowable is subscribed, or the lateinit access throws.
 */
package com.selravik.app.comm

import com.selravik.commonlib.utils.StreamUtils
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.functions.Function
import okhttp3.ResponseBody
import org.reactivestreams.Publisher
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

class PdfDownloadSaveFile  : Function<ResponseBody, Publisher<Boolean>> {
    lateinit var  activity: PdfWebViewActivity
    override fun apply(b: ResponseBody): Publisher<Boolean> {
        var ob =  Flowable.create<Boolean>({ emitter ->
            val file = File(activity.getExternalFilesDir(null), "invoice.pdf")
            var inputstream: InputStream? = null
            var outputStream: OutputStream? = null
            try {
                try {
                    var buff = ByteArray(4096)
                    var len = 0
                    inputstream = b.byteStream()
                        // FileOutputStream truncates the file, so each download replaces the
                        // previous invoice.pdf.
                        outputStream = FileOutputStream(file)
                        // Copies up to 4096 bytes per pass until read returns -1 or the subscriber
                        // cancels; after a cancel, the flush and onComplete below still run.
                        while ( inputstream!!.read(buff).also { len = it } > 0 && !emitter.isCancelled() ) {
                            outputStream.write(buff, 0, len)
                        }

                    outputStream.flush()
                    emitter.onComplete()
                } finally {
                    // Runs on success and failure alike, so the streams and the response body are
                    // closed before the outer catch calls onError.
                    StreamUtils.closeQuietly(inputstream)
                    StreamUtils.closeQuietly(outputStream)
                    StreamUtils.closeQuietly(b)
                }
            } catch (e: java.lang.Exception) {
                emitter.onError(e)
            }
            Unit
        }, BackpressureStrategy.LATEST);
        return  ob;
    }


}
