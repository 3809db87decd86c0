package zw.zw.utils.Network.api;

import retrofit2.Retrofit;
import zw.zw.BuildConfig;

/**
 * Retrofit client of the web site (WEB_BASE_URL); the system property "zw.web_base_url" points it
 * at another server.
 */
public class RetrofitClientGeneral {

    private static RetrofitClientGeneral mInstance;
    private final Retrofit retrofit;

    private RetrofitClientGeneral() {
        // No converter is added, so its calls can only answer ResponseBody or Void. No
        // Authorization header is sent either.
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("zw.web_base_url", BuildConfig.WEB_BASE_URL))
                .build();
    }

    public static synchronized RetrofitClientGeneral getInstance() {
        if (mInstance == null) {
            mInstance = new RetrofitClientGeneral();
        }
        return mInstance;
    }

    public ApiGeneral getApiGeneral() {
        return retrofit.create(ApiGeneral.class);
    }
}
