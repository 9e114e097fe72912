/*
 * Retrofit endpoints: a location lookup parsed into a Gson JsonObject, and a news search returned
 * as a raw body.
 */
package app.network;

import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface ApiService {

    @GET("json")
    Call<JsonObject> getLocationDetails();

    /**
     * The arguments become the hl, gl, ceid and q query parameters, and Retrofit leaves out any
     * that are null.
     */
    @Headers("Content-Type: application/json")
    @GET("search?")
    Call<ResponseBody> getGoogleNews(
@Query("hl") String hl,@Query("gl") String gl,@Query("ceid") String ceid,
@Query("q") String q
           );




}
