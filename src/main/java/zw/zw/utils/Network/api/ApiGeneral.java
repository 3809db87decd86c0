package zw.zw.utils.Network.api;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Plain downloads from the web site, such as the terms of use and privacy policy pages.
 */
public interface ApiGeneral {

    /**
     * A full URL replaces the base; a relative one is resolved against the web base URL.
     */
    @GET
    Call<ResponseBody> downloadFileByUrl(@Url String fileUrl);
}
