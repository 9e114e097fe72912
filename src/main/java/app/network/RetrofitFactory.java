package app.network;

import c.c.f.k_2;
import c.c.f.l;

import i.i0.c_2;
import i.y;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class RetrofitFactory {

    public static final String BASEURL_ = "https://geoip-db.com/";
    public static final String GOOGLENEWSURL_ ="https://news.google.com/rss/";
    /**
     * Builds a new client and service on every call. Nothing is cached.
     */
    public static <S> S createService2(
            Class<S> serviceClass) {
        Retrofit.Builder builder2;

        l mBuilder = new l();
        // date pattern for the converter
        mBuilder.h = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";


        k_2 mGson = mBuilder.a();

        // 6-second timeouts on the HTTP client
        y.b_2 builder = new y.b_2();
        // Both settings get the same 6-second value.
        builder.z = c_2.a("timeout", 6L, TimeUnit.SECONDS);
        builder.y_2 = c_2.a("timeout", 6L, TimeUnit.SECONDS);

        // Retrofit needs the base URL to end with "/". Both constants do.
        builder2 = new Retrofit.Builder()
                .baseUrl(BASEURL_)
                .client(new y(builder))
                .addConverterFactory(GsonConverterFactory.create(mGson));
        return builder2
                .build()
                .create(serviceClass);
    }

    /**
     * Same setup as createService2, but with a different base URL, the extra p flag, and an extra
     * XML converter.
     */
    public static <S> S createServiceGoogleNews(
            Class<S> serviceClass) {
        Retrofit.Builder builder2;

        l mBuilder = new l();
        mBuilder.p = true;

        // date pattern for the converter
        mBuilder.h = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";


        k_2 mGson = mBuilder.a();

        // 6-second timeouts on the HTTP client
        y.b_2 builder = new y.b_2();
        builder.z = c_2.a("timeout", 6L, TimeUnit.SECONDS);
        builder.y_2 = c_2.a("timeout", 6L, TimeUnit.SECONDS);

        builder2 = new Retrofit.Builder()
                .baseUrl(GOOGLENEWSURL_)
                .client(new y(builder))
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .addConverterFactory(SimpleXmlConverterFactory.create());
        // Retrofit tries converter factories in the order they were added.
        return builder2
                .build()
                .create(serviceClass);
    }
}
