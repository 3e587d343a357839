/*
 * Registers, through Glide's annotation-processed module, an OkHttp loader for GlideUrl streams.
 * Every network image Glide fetches then goes through one shared client. That client's interceptor
 * wraps each response body in a ProgressResponseBody, which feeds DownLoadManager's listener keyed
 * by the request URL string.
 */
package com.selravik.commonlib.image.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.LibraryGlideModule;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@GlideModule
public final class OkHttpLibraryGlideModule extends LibraryGlideModule {

    @Override
    public void registerComponents(
            Context context,
            Glide glide,
            Registry registry) {

        // The client is built once and kept in DownLoadManager, so repeated registration reuses
        // the same interceptor.
        if(DownLoadManager.httpClient==null){
            DownLoadManager.httpClient= new OkHttpClient.Builder().
                    addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Interceptor.Chain chain) throws IOException {
                            Request request = chain.request();
                            Response response = chain.proceed(request);
                            // Progress is keyed by the URL actually requested. It reaches a
                            // callback only if that string equals the key it was registered under.
                            return response.newBuilder().body(new ProgressResponseBody(request.url().toString(), DownLoadManager.progressListener,response.body())).build();
                        }
                    }).build();
        }
        // replace, rather than append, makes this OkHttp loader the one used for GlideUrl input
        // streams, instead of Glide's default network loader.
        registry.replace(GlideUrl.class,InputStream.class,new OkHttpUrlLoader.Factory(DownLoadManager.httpClient));
    }
}
