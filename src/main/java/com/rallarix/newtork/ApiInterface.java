/*
 * Declares Retrofit calls that take the address through @Url, so one interface serves any
 * endpoint, and relative strings resolve against the Retrofit base URL. Each call returns the raw
 * ResponseBody, so callers parse it, and each call takes its headers from the map it is given.
 */
package com.rallarix.newtork;

import java.util.HashMap;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public interface ApiInterface {
    @GET
    Call<ResponseBody> APICall(@Url String url, @HeaderMap HashMap<String, String> headerMap);

    @POST
    Call<ResponseBody> APICall(@Url String url, @HeaderMap HashMap<String, String> headerMap, @Body Object object);

    /**
     * A HashMap<String, String> third argument binds to this overload rather than the Object one
     * because it is the more specific type, so the map is sent form-encoded, not as a body.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> APICall(@Url String url, @HeaderMap HashMap<String, String> headerMap, @FieldMap HashMap<String, String> paramsMap);

    @Multipart
    @POST
    Call<ResponseBody> APIMultipartCall(@Url String url, @HeaderMap HashMap<String, String> headerMap, @PartMap HashMap<String, RequestBody> paramsMap);

}
