package com.pellevo.flymouse.http;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

//retrofit 实例构造
public class RetrofitUtils {

    /**
     * One shared client, so every Retrofit instance reuses the same connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Builds a new Retrofit on every call; baseUrl first goes through HttpConstracts.address.
     */
    public static Retrofit newInstence(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(HttpConstracts.address(baseUrl))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }
}
