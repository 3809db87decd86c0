/*
 * Declares the app's server calls for Retrofit: RetrofitClient.getApi builds an implementation
 * whose methods each return an unstarted Call, which the caller enqueues, as
 * FCMRegistrationService does with an ApiCallback. The Gson converter of RetrofitClient then turns
 * the JSON answer into the named response class. Each @Field becomes one key of the form body, and
 * every request also carries the Authorization header that RetrofitClient's interceptor adds.
 * Calls bound to a member take its id and apiKey, which FCMRegistrationService reads from
 * SharedPrefManager's stored User. uploadUserPhoto is the one multipart call and sends those as
 * URL query parameters instead.
 */
package zw.zw.utils.Network.api;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import zw.zw.models.Responses.BlocksOpResponse;
import zw.zw.models.Responses.CustomUserResponse;
import zw.zw.models.Responses.DefaultResponse;
import zw.zw.models.Responses.InboxMessageResponse;
import zw.zw.models.Responses.InternalMessageResponse;
import zw.zw.models.Responses.LikesOpResponse;
import zw.zw.models.Responses.MembershipPackageResponse;
import zw.zw.models.Responses.SaveFailedPaymentResponse;
import zw.zw.models.Responses.SavePaymentResponse;
import zw.zw.models.Responses.SendPrvMessageResponse;
import zw.zw.models.Responses.SuccessStoriesResponse;
import zw.zw.models.Responses.UpdateResponse;
import zw.zw.models.Responses.UserMemberShipResponse;
import zw.zw.models.Responses.UserPhotoResponse;
import zw.zw.models.Responses.UserResponse4SearchId;
import zw.zw.models.Responses.UserStatusResponse;
import zw.zw.models.Responses.UsersResponse;
import zw.zw.models.lookup.Responses.CityResponse;
import zw.zw.models.lookup.Responses.CountryResponse;
import zw.zw.models.lookup.Responses.MartialResponse;
import zw.zw.models.lookup.Responses.PaymentMethodResponse;
import zw.zw.models.lookup.Responses.UpgradeHelpStatusResponse;
import zw.zw.models.lookup.Responses.ZwagTypeResponse;

/**
 * The REST API: every call is a form-encoded POST to BASE_URL + its method name. Calls for a
 * signed-in member carry its id and api key, which the server checks.
 */
public interface Api {

    // Member lists, 10 a page
    @FormUrlEncoded
    @POST("getLatestRegMales")
    Call<UsersResponse> getLatestRegMales(@Field("lang") String lang, @Field("page") int page,
                                          @Field("orderByLastLogin") String orderByLastLogin, @Field("orderByRegDate") String orderByRegDate);

    @FormUrlEncoded
    @POST("getLatestRegFemales")
    Call<UsersResponse> getLatestRegFemales(@Field("lang") String lang, @Field("page") int page,
                                            @Field("orderByLastLogin") String orderByLastLogin, @Field("orderByRegDate") String orderByRegDate);

    /**
     * Same fields again; only the endpoint name tells the server which list to answer with.
     */
    @FormUrlEncoded
    @POST("getLatestLogMales")
    Call<UsersResponse> getLatestLogMales(@Field("lang") String lang, @Field("page") int page,
                                          @Field("orderByLastLogin") String orderByLastLogin, @Field("orderByRegDate") String orderByRegDate);

    /**
     * Mirrors getLatestLogMales field for field, so a caller can switch between the two by gender
     * alone.
     */
    @FormUrlEncoded
    @POST("getLatestLogFemales")
    Call<UsersResponse> getLatestLogFemales(@Field("lang") String lang, @Field("page") int page,
                                            @Field("orderByLastLogin") String orderByLastLogin, @Field("orderByRegDate") String orderByRegDate);

    /**
     * Only lang and page: unlike the four lists above, this list and the three below send no order
     * fields.
     */
    @FormUrlEncoded
    @POST("getFemalesAcceptMulti")
    Call<UsersResponse> getFemalesAcceptMulti(@Field("lang") String lang, @Field("page") int page);

    /**
     * Same two fields as getFemalesAcceptMulti; page is a primitive int, so it is always in the
     * body, 0 included.
     */
    @FormUrlEncoded
    @POST("getDivorcedFemales")
    Call<UsersResponse> getDivorcedFemales(@Field("lang") String lang, @Field("page") int page);

    /**
     * Paged like the lists above, with nothing but the endpoint name to choose the list.
     */
    @FormUrlEncoded
    @POST("getFemalesHandicapped")
    Call<UsersResponse> getFemalesHandicapped(@Field("lang") String lang, @Field("page") int page);

    /**
     * Counterpart of getFemalesHandicapped with identical fields.
     */
    @FormUrlEncoded
    @POST("getMalesHandicapped")
    Call<UsersResponse> getMalesHandicapped(@Field("lang") String lang, @Field("page") int page);

    /**
     * Adds the int memberShip code to lang and page; the answer is parsed into the same
     * UsersResponse as every other member list.
     */
    @FormUrlEncoded
    @POST("getByMemberShip")
    Call<UsersResponse> getByMemberShip(@Field("lang") String lang, @Field("page") int page, @Field("memberShip") int memberShip);

    /**
     * Lists bound to the signed-in member add id and apiKey to the paging fields; without a stored
     * member the caller has no key to send.
     */
    @FormUrlEncoded
    @POST("getLikesList")
    Call<UsersResponse> getLikesList(@Field("lang") String lang, @Field("id") int id, @Field("apiKey") String apiKey, @Field("page") int page);

    /**
     * Same four fields as getLikesList, in the same order.
     */
    @FormUrlEncoded
    @POST("getBlocksList")
    Call<UsersResponse> getBlocksList(@Field("lang") String lang, @Field("id") int id, @Field("apiKey") String apiKey, @Field("page") int page);

    /**
     * Same shape as getLikesList and getBlocksList, so one paging caller can serve all three
     * lists.
     */
    @FormUrlEncoded
    @POST("getWhoVisitMe")
    Call<UsersResponse> getWhoVisitMe(@Field("lang") String lang, @Field("id") int id, @Field("apiKey") String apiKey, @Field("page") int page);

    // Lookups
    @FormUrlEncoded
    @POST("getCountries")
    Call<CountryResponse> getCountries(@Field("lang") String lang);

    /**
     * The country goes as the int countryCode field; the answer is parsed into CityResponse.
     */
    @FormUrlEncoded
    @POST("getCities")
    Call<CityResponse> getCities(@Field("lang") String lang, @Field("countryCode") int countryCode);

    /**
     * Lookups need only lang, so they can be called before anyone has signed in.
     */
    @FormUrlEncoded
    @POST("getMartials")
    Call<MartialResponse> getMartials(@Field("lang") String lang);

    /**
     * Same single-field form as getMartials.
     */
    @FormUrlEncoded
    @POST("getZwagTypes")
    Call<ZwagTypeResponse> getZwagTypes(@Field("lang") String lang);

    // Search
    @FormUrlEncoded
    @POST("quickSearch")
    Call<UsersResponse> quickSearch(@Field("lang") String lang, @Field("page") int page, @Field("gender") int gender,
                                    @Field("ageFrom") int ageFrom, @Field("ageTo") int ageTo, @Field("nationality") int nationality,
                                    @Field("residenceCountry") int residenceCountry, @Field("zwajType") int zwajType,
                                    @Field("martialType") int martialType);

    /**
     * internationalId is sent as a string; the member id goes without an apiKey, so this call
     * carries no key for the server to check.
     */
    @FormUrlEncoded
    @POST("searchByInternationalId")
    Call<UserResponse4SearchId> searchByInternationalId(@Field("lang") String lang, @Field("internationalId") String internationalId,
                                                        @Field("searchBy") String searchBy, @Field("id") int id);

    // Members
    @FormUrlEncoded
    @POST("getMemberById")
    Call<CustomUserResponse> getMemberById(@Field("lang") String lang, @Field("memberId") int memberId,
                                           @Field("typeOfView") int typeOfView, @Field("id") int id);

    /**
     * source is a free string field sent along with the like; the answer is parsed into
     * LikesOpResponse rather than UpdateResponse.
     */
    @FormUrlEncoded
    @POST("saveLike")
    Call<LikesOpResponse> saveLike(@Field("lang") String lang, @Field("id") int id, @Field("apiKey") String apiKey,
                                   @Field("memberId") int memberId, @Field("source") String source);

    /**
     * Takes the same fields as saveLike plus reason; a null reason or source is dropped from the
     * body by Retrofit.
     */
    @FormUrlEncoded
    @POST("saveToBlackList")
    Call<BlocksOpResponse> saveToBlackList(@Field("lang") String lang, @Field("id") int id, @Field("apiKey") String apiKey,
                                           @Field("memberId") int memberId, @Field("reason") String reason, @Field("source") String source);

    /**
     * Like saveToBlackList but with no source field, and it answers the generic UpdateResponse.
     */
    @FormUrlEncoded
    @POST("reportUser")
    Call<UpdateResponse> reportUser(@Field("lang") String lang, @Field("id") int id, @Field("apiKey") String apiKey,
                                    @Field("memberId") int memberId, @Field("reason") String reason);

    // Messages
    @FormUrlEncoded
    @POST("sendPrvMessage")
    Call<SendPrvMessageResponse> sendPrvMessage(@Field("lang") String lang, @Field("id") int id, @Field("apiKey") String apiKey,
                                                @Field("receiver") int receiver, @Field("msgContent") String msgContent);

    /**
     * Takes no page field: the inbox is asked for with one request.
     */
    @FormUrlEncoded
    @POST("getUserInbox")
    Call<InboxMessageResponse> getUserInbox(@Field("lang") String lang, @Field("id") int id, @Field("apiKey") String apiKey);

    /**
     * Answers the same InboxMessageResponse type as getUserInbox, so one parser serves both boxes.
     */
    @FormUrlEncoded
    @POST("getUserOutbox")
    Call<InboxMessageResponse> getUserOutbox(@Field("lang") String lang, @Field("id") int id, @Field("apiKey") String apiKey);

    /**
     * Fetches one received message by its int msgId on top of the member's id and key.
     */
    @FormUrlEncoded
    @POST("getReceivedMsgDetails")
    Call<InternalMessageResponse> getReceivedMsgDetails(@Field("lang") String lang, @Field("id") int id, @Field("apiKey") String apiKey,
                                                        @Field("msgId") int msgId);

    // My account
    @FormUrlEncoded
    @POST("getMemberTypeDetailsByUserId")
    Call<UserMemberShipResponse> getMemberTypeDetailsByUserId(@Field("lang") String lang, @Field("id") int id, @Field("apiKey") String apiKey);

    /**
     * Only the member's id and key; the answer is parsed into UserStatusResponse.
     */
    @FormUrlEncoded
    @POST("getBasicUserValidation")
    Call<UserStatusResponse> getBasicUserValidation(@Field("lang") String lang, @Field("id") int id, @Field("apiKey") String apiKey);

    /**
     * Besides id and key, sends three int codes with the request; each is a primitive, so each one
     * is in the body even when 0.
     */
    @FormUrlEncoded
    @POST("getCustomUserBaicData")
    Call<CustomUserResponse> getCustomUserBaicData(@Field("lang") String lang, @Field("id") int id, @Field("apiKey") String apiKey,
                                                   @Field("cityCode") int cityCode, @Field("residenceCountryCode") int residenceCountryCode,
                                                   @Field("residenceCityCode") int residenceCityCode);

    /**
     * Sends every editable field in one request; the int codes are primitives and always present,
     * while a null name or mobile is left out of the body.
     */
    @FormUrlEncoded
    @POST("updateCustomUser")
    Call<UpdateResponse> updateCustomUser(@Field("lang") String lang, @Field("id") int id, @Field("apiKey") String apiKey,
                                          @Field("name") String name, @Field("mobile") String mobile, @Field("countryCode") int countryCode,
                                          @Field("cityCode") int cityCode, @Field("residenceCountryCode") int residenceCountryCode,
                                          @Field("residenceCityCode") int residenceCityCode, @Field("ageCode") int ageCode);

    /**
     * showEmail and showMobile are ints, not booleans, so the caller converts its switches to
     * numbers before the call.
     */
    @FormUrlEncoded
    @POST("updatePrivacy")
    Call<UpdateResponse> updatePrivacy(@Field("lang") String lang, @Field("id") int id, @Field("apiKey") String apiKey,
                                       @Field("showEmail") int showEmail, @Field("showMobile") int showMobile);

    /**
     * code is a String, so a code with leading zeros reaches the server as typed.
     */
    @FormUrlEncoded
    @POST("activateAccount")
    Call<UpdateResponse> activateAccount(@Field("lang") String lang, @Field("id") int id, @Field("apiKey") String apiKey,
                                         @Field("code") String code);

    /**
     * note is an optional string; a null note is simply not sent.
     */
    @FormUrlEncoded
    @POST("deleteAccount")
    Call<UpdateResponse> deleteAccount(@Field("lang") String lang, @Field("id") int id, @Field("apiKey") String apiKey,
                                       @Field("note") String note);

    /**
     * FCMRegistrationService calls this from onCreate and onNewToken, but only once isLoggedIn is
     * true, so a visitor's token is never sent.
     */
    @FormUrlEncoded
    @POST("saveDeviceToken")
    Call<UpdateResponse> saveDeviceToken(@Field("lang") String lang, @Field("id") int id, @Field("apiKey") String apiKey,
                                         @Field("token") String token);

    /**
     * photoType is a free string that selects which photo is answered.
     */
    @FormUrlEncoded
    @POST("getUserPhoto")
    Call<UserPhotoResponse> getUserPhoto(@Field("lang") String lang, @Field("id") int id, @Field("apiKey") String apiKey,
                                         @Field("photoType") String photoType);

    @Multipart
    @POST("uploadUserPhoto")
    Call<UserPhotoResponse> uploadUserPhoto(@Query("lang") String lang, @Query("id") int id, @Query("apiKey") String apiKey,
                                            @Part MultipartBody.Part photo);

    /**
     * Creates the member, so it sends no id or apiKey, only the sign-in data; versionCode and
     * fromIos are plain int fields.
     */
    @FormUrlEncoded
    @POST("createSocialUser")
    Call<DefaultResponse> createSocialUser(@Field("lang") String lang, @Field("name") String name, @Field("email") String email,
                                           @Field("gender") int gender, @Field("oauthProvider") String oauthProvider,
                                           @Field("oauthUid") String oauthUid, @Field("idToken") String idToken,
                                           @Field("specialUses") String specialUses, @Field("versionCode") int versionCode,
                                           @Field("fromIos") int fromIos);

    // Membership and payment
    @FormUrlEncoded
    @POST("getMembershipPackages")
    Call<MembershipPackageResponse> getMembershipPackages(@Field("lang") String lang);

    /**
     * Bound to the member, unlike getMembershipPackages, which needs only lang.
     */
    @FormUrlEncoded
    @POST("getPaymentMethods")
    Call<PaymentMethodResponse> getPaymentMethods(@Field("lang") String lang, @Field("id") int id, @Field("apiKey") String apiKey);

    /**
     * Same three fields as getPaymentMethods; the answer is parsed into UpgradeHelpStatusResponse.
     */
    @FormUrlEncoded
    @POST("getUpgradeHelpStatus")
    Call<UpgradeHelpStatusResponse> getUpgradeHelpStatus(@Field("lang") String lang, @Field("id") int id, @Field("apiKey") String apiKey);

    /**
     * purchasesData goes as one string field, so the caller serialises the purchase before the
     * call.
     */
    @FormUrlEncoded
    @POST("saveOrder")
    Call<SavePaymentResponse> saveOrder(@Field("lang") String lang, @Field("id") int id, @Field("apiKey") String apiKey,
                                        @Field("memberTypeCode") int memberTypeCode, @Field("packageId") int packageId,
                                        @Field("purchasesData") String purchasesData, @Field("versionCode") int versionCode,
                                        @Field("fromIos") int fromIos);

    /**
     * Takes exactly the fields of saveOrder, so a failed purchase is sent with the same data; only
     * the endpoint and the answer type differ.
     */
    @FormUrlEncoded
    @POST("saveFailedOrder")
    Call<SaveFailedPaymentResponse> saveFailedOrder(@Field("lang") String lang, @Field("id") int id, @Field("apiKey") String apiKey,
                                                    @Field("memberTypeCode") int memberTypeCode, @Field("packageId") int packageId,
                                                    @Field("purchasesData") String purchasesData, @Field("versionCode") int versionCode,
                                                    @Field("fromIos") int fromIos);

    /**
     * Only lang, with no page field, so the stories come in one answer.
     */
    @FormUrlEncoded
    @POST("getSuccessStories")
    Call<SuccessStoriesResponse> getSuccessStories(@Field("lang") String lang);
}
