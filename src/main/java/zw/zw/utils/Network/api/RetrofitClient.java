package zw.zw.utils.Network.api;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import zw.zw.BuildConfig;
import zw.zw.utils.Constants;

/**
 * The one Retrofit client of the API. The system property "zw.base_url" points it at another
 * server (a run or a test on this machine); every request carries Constants.AUTH.
 */
public class RetrofitClient {

    private static RetrofitClient mInstance;
    private final Retrofit retrofit;

    private RetrofitClient() {
        // header() replaces any Authorization the request already had, so each API call carries
        // Constants.AUTH once.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("Authorization", Constants.AUTH).build()))
                .build();
        // The property is read only when the first instance is built, so setting it later changes
        // nothing. Retrofit rejects a base URL not ending in "/".
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("zw.base_url", BuildConfig.BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
    }

    public static synchronized RetrofitClient getInstance() {
        if (mInstance == null) {
            mInstance = new RetrofitClient();
        }
        return mInstance;
    }

    public Api getApi() {
        return retrofit.create(Api.class);
    }
}
