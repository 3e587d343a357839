/*
 * Reads the whole response body as text and parses it with the Gson adapter, retrying once after
 * unwrapping a JSONP callback.
 */
package com.selravik.commonlib.network.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * MyGsonResponseBodyConverter
 */
public class MyGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    public final TypeAdapter<T> adapter;

    public MyGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        String json = value.string();
        try {
            return adapter.fromJson(json);
        } catch (Exception e) {
            // JSONP 形式的返回，取出括号内的 JSON 再解析
            if (json.startsWith("MusicJsonCallback")) {
                // Example: MusicJsonCallback({"a":1}) keeps the text from the first { up to, but
                // not including, the last ), giving {"a":1}; any other text is reparsed unchanged
                // and its exception propagates.
                json = json.substring(json.indexOf("{"), json.lastIndexOf(")"));
                System.out.println(json);
            }
            return adapter.fromJson(json);
        } finally {
            value.close();
        }
    }
}
