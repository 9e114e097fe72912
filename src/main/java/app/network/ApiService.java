package app.network;

import c.c.f.t;

import i.e0;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * The relative path resolves against whichever base URL built the service.
     */
    @GET("json")
    Call<t> getLocationDetails();

    /**
     * Query values are appended in the order hl, gl, ceid, q. Retrofit leaves out any that are
     * null.
     */
    @Headers("Content-Type: application/json")
    @GET("search?")
    Call<e0> getGoogleNews(
@Query("hl") String hl,@Query("gl") String gl,@Query("ceid") String ceid,
@Query("q") String q
           );




}
