/*
 * Wraps an OkHttp response body so that reading it reports download progress. Length and type come
 * from the wrapped body. source() builds one buffered forwarding source that counts bytes as the
 * consumer reads. Each report is posted to the main thread with the URL, progress scaled to
 * 0–10000, and a completion flag.
 */
package com.selravik.commonlib.image.glide;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

public class ProgressResponseBody extends ResponseBody {

    public ResponseBody wrappedBody;
    public String url;
    public OnProgressListener progressListener;
    public BufferedSource bufferedSource;
    /**
     * A static main-looper Handler shared by every body, so listeners always run on the main
     * thread.
     */
    public static Handler mainHandler =new Handler(Looper.getMainLooper());

    public ProgressResponseBody(String url, OnProgressListener progressListener, ResponseBody wrappedBody) {
        this.url = url;
        this.progressListener = progressListener;
        this.wrappedBody = wrappedBody;
    }

    @Override
    public long contentLength() {
        return wrappedBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return wrappedBody.contentType();
    }

    @Override
    public BufferedSource source() {
        // Built once and cached so the byte counters persist across calls; a fresh source would
        // restart counting from zero.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ForwardingSource(wrappedBody.source()) {
                long totalBytesRead;
                long lastReportedBytes;
                boolean endReported;

                @Override
                public long read(@NonNull Buffer sink, long byteCount) throws IOException {
                    long bytesRead = delegate().read(sink, byteCount);
                    // -1 marks end of stream and adds nothing to the total.
                    totalBytesRead += bytesRead == -1 ? 0 : bytesRead;
                    long length = contentLength();
                    boolean unknownLengthEnd = bytesRead == -1 && length < 0 && !endReported;
                    // Posts only when the total changed, or once at end of stream when the length
                    // is unknown, so a final -1 read does not otherwise repeat the last report.
                    if (progressListener != null && (lastReportedBytes!=totalBytesRead || unknownLengthEnd)) {
                        lastReportedBytes=totalBytesRead;
                        endReported |= unknownLengthEnd;
                        // With length 2000 and 500 bytes read, the fraction is 0.25, giving
                        // progress 2500 and not complete. At 2000 bytes it is 1.0, giving 10000
                        // and complete. With unknown length, a posted report carries 0 until the
                        // end-of-stream report, which carries 1.0.
                        float fraction = length < 0 ? (unknownLengthEnd ? 1.0f : 0f)
                                : totalBytesRead / (length * 1.0f);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The completion flag (fraction at least 1.0) makes
                                // DownLoadManager drop the URL's callback.
                                progressListener.onProgress(url, (int)(fraction*10000),fraction>=1.0f);
                            }
                        });
                    }
                    return bytesRead;
                }
            });
        }
        return bufferedSource;
    }

    public interface OnProgressListener {
        void onProgress(String url, int progress, boolean isCompleted);
    }
}
