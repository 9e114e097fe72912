/*
 * Each call builds a fresh ApiService for one of two base URLs and stores the latest in the shared
 * service field.
 */
package app.network;

public class ApiProvider {

    public static ApiService service;

    public static ApiService getApiService2() {

        service = RetrofitFactory.createService2(ApiService.class);

        return service;
    }

    public static ApiService getApiServiceGoogleNews() {

        service = RetrofitFactory.createServiceGoogleNews(ApiService.class);

        return service;
    }

}
