/*
 * Retrofit builds each request from these annotations. Query arguments become URL parameters and
 * Header arguments become request headers. Each returned Call is sent when it is executed or
 * enqueued.
 */
package com.se.tnc.networking;

import com.se.tnc.model.AcceptanceStatus;
import com.se.tnc.model.TncAcceptanceRequest;
import com.se.tnc.model.TncDetail;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The terms server's REST interface.
 */
public interface WebServiceAPI {

    /**
     * The idms flag is sent as true or false in the query. The agreed flag comes back inside
     * AcceptanceStatus.
     */
    @GET("tnc/acceptance")
    Call<AcceptanceStatus> getTncAcceptanceStatus(@Header("Authorization") String accessToken,
                                                  @Query("userId") String userId,
                                                  @Query("applicationId") String applicationId,
                                                  @Query("country") String country,
                                                  @Query("idms") boolean idms);

    /**
     * The token goes in Authorization and the API key in X-Api-Key.
     */
    @GET("tnc/detail")
    Call<TncDetail> getTncDetail(@Header("Authorization") String userToken,
                                 @Query("country") String country,
                                 @Header("X-Api-Key") String apiKey);

    /** The Base64-encoded document, at the path that TncDetail.getDocument gives. */
    @GET
    Call<ResponseBody> getTnc(@Url String document);

    /**
     * This uses the same path as the status read but with POST. The configured converter
     * serialises the request body, and the reply stays untyped as Object.
     */
    @POST("tnc/acceptance")
    Call<Object> updateTncAcceptanceStatus(@Header("Authorization") String accessToken,
                                           @Query("idms") boolean idms,
                                           @Body TncAcceptanceRequest request);
}
