/*
 * Holds static state shared by image requests and the network layer. OkHttpLibraryGlideModule
 * stores the single OkHttpClient here. GlideImageLoader registers progress callbacks keyed by URL.
 * ProgressResponseBody calls progressListener on the main thread, which forwards progress to the
 * callback for that URL.
 */
package com.selravik.commonlib.image.glide;

import android.text.TextUtils;

import com.selravik.commonlib.image.base.OnLoaderProgressCallback;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import okhttp3.OkHttpClient;

public class DownLoadManager {

    public static OkHttpClient httpClient= null;

    public static ConcurrentMap<String,OnLoaderProgressCallback> progressCallbacks = new ConcurrentHashMap<>();

    public static final ProgressResponseBody.OnProgressListener progressListener = new ProgressResponseBody.OnProgressListener() {
        @Override
        public void onProgress(String url, int progress, boolean isCompleted) {
            OnLoaderProgressCallback callback = getCallback(url);
            if(callback!=null){
                callback.onProgress(progress);
                // A completed download unregisters its callback, so later loads of the same URL
                // report nothing unless they register again.
                if(isCompleted)
                    progressCallbacks.remove(url);
            }
        }
    };

    public static void addCallback(String url, OnLoaderProgressCallback callback){
        if(!TextUtils.isEmpty(url) && callback!=null) {
            // A second callback for the same URL replaces the first.
            progressCallbacks.put(url, callback);
            // Reports 0 at once so the caller can show progress before any bytes arrive.
            callback.onProgress(0);
        }
    }

    public static OnLoaderProgressCallback getCallback(String url){
        // Returns null for an empty URL or a URL with no registered callback.
        if(!TextUtils.isEmpty(url) && progressCallbacks!=null && progressCallbacks.size()!=0
                && progressCallbacks.get(url)!=null)
            return progressCallbacks.get(url);
        return null;
    }
}
