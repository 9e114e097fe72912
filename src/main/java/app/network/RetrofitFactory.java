/*
 * Creates Retrofit service proxies for two base URLs. Each uses its own OkHttp client with
 * 6-second connect and read timeouts and a Gson converter with a fixed date pattern. Every call
 * builds a new client and Retrofit instance, so nothing is reused between calls. When the
 * rr.api.url system property is set, it overrides the base URL in both factories.
 */
package app.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class RetrofitFactory {

    public static final String BASEURL_ = "https://geoip-db.com/";
    public static final String GOOGLENEWSURL_ ="https://news.google.com/rss/";
    public static <S> S createService2(
            Class<S> serviceClass) {
        Retrofit.Builder builder2;

        GsonBuilder mBuilder = new GsonBuilder();
        // date pattern for the converter
        mBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");


        Gson mGson = mBuilder.create();

        // 6-second timeouts on the HTTP client
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(6L, TimeUnit.SECONDS);
        builder.connectTimeout(6L, TimeUnit.SECONDS);

        // The base URL comes from rr.api.url when that property is set, else BASEURL_. Retrofit
        // rejects a base URL without a trailing slash, and both defaults end in one.
        builder2 = new Retrofit.Builder()
                .baseUrl(System.getProperty("rr.api.url", BASEURL_))
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create(mGson));
        return builder2
                .build()
                .create(serviceClass);
    }

    /**
     * Same setup as createService2, but with a different base URL, the lenient flag, and an extra
     * XML converter.
     */
    public static <S> S createServiceGoogleNews(
            Class<S> serviceClass) {
        Retrofit.Builder builder2;

        GsonBuilder mBuilder = new GsonBuilder();
        // Lenient parsing lets Gson accept malformed JSON such as unquoted names or single-quoted
        // strings.
        mBuilder.setLenient();

        // date pattern for the converter
        mBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");


        Gson mGson = mBuilder.create();

        // 6-second timeouts on the HTTP client
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(6L, TimeUnit.SECONDS);
        builder.connectTimeout(6L, TimeUnit.SECONDS);

        // Converters are asked in the order they are added. A ResponseBody result, as
        // getGoogleNews returns, is handled by Retrofit's built-in converter before either of
        // them.
        builder2 = new Retrofit.Builder()
                .baseUrl(System.getProperty("rr.api.url", GOOGLENEWSURL_))
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .addConverterFactory(SimpleXmlConverterFactory.create());
        return builder2
                .build()
                .create(serviceClass);
    }
}
