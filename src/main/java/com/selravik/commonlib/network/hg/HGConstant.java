/*
 * Holds the mutable default root URL that HGApiManager.createRetrofit reads on each call.
 */
package com.selravik.commonlib.network.hg;

/**
 * 常量
 */
public class HGConstant {
    public static String BASE_URL = "https://api.shop.example/";
}
