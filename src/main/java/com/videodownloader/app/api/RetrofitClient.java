/*
 * Builds a Retrofit with an OkHttp client whose connection retry the caller sets, the base URL
 * from resources, Gson for JSON bodies and the main-thread executor for callbacks.
 */
package com.videodownloader.app.api;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.yogesh.videodownloaderfortiktok.R;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit with the Gson converter; answers arrive on the main thread.
 */
public class RetrofitClient {
    public static Retrofit getClient(Context context, boolean retryOnConnectionFailure) {
        // Each call makes a new client with its own connection pool.
        OkHttpClient client = new OkHttpClient.Builder().retryOnConnectionFailure(retryOnConnectionFailure).build();
        return new Retrofit.Builder()
                .baseUrl(context.getString(R.string.api_base_url))
                .client(client)
                .callbackExecutor(ContextCompat.getMainExecutor(context))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * The lookup APIs take the same client as the pages.
     */
    public static Retrofit getApiClient(Context context, boolean retryOnConnectionFailure) {
        return getClient(context, retryOnConnectionFailure);
    }
}
