/*
 * Declares the Retrofit calls of the download flow: two form POSTs that send the encrypted link, a
 * GET for link data and a raw page fetch. Every method takes its absolute URL through @Url, which
 * replaces the base URL.
 */
package com.videodownloader.app.api;

import com.jalvilix.tikloader.utils.VideoLinkInfo;
import com.jalvilix.tikloader.utils.VideoResponse;
import com.videodownloader.app.model.response.ApiLinkResponse;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The lookup services, each at the full URL it is given.
 */
public interface ApiService {
    @FormUrlEncoded
    @POST
    Call<VideoResponse> fetchVideo(@Url String url, @Field("data") String encryptedLink);

    @FormUrlEncoded
    @POST
    Call<VideoLinkInfo> fetchLinkInfo(@Url String url, @Field("data") String encryptedLink, @Field("link") String link);

    @GET
    Call<ApiLinkResponse> fetchLinkData(@Url String url, @Query("data") String data);

    /**
     * Returns the raw body so the HTML can be handed to PageParser; the caller picks the
     * User-Agent.
     */
    @GET
    Call<ResponseBody> fetchPage(@Header("User-Agent") String userAgent, @Url String url);
}
