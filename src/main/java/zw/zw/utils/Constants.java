/*
 * Keeps app-wide constants in one interface: server paths built from a single base address,
 * notification type keys, a language code and an HTTP Basic credential header. It also holds
 * numeric screen codes with a matching per-screen setting each. Literal fields are compile-time
 * constants copied into the code that uses them. LANG, AUTH and MOB_AD_TEST_IDS are computed once,
 * when the interface is first initialized.
 */
package zw.zw.utils;

import android.util.Base64;

import java.util.Arrays;
import java.util.List;

public interface Constants {
    /**
     * Compile-time constants like these are inlined into callers, so a changed value takes effect
     * only where the calling code is recompiled.
     */
    int ITEM_PER_AD = 10, ENABLED_MOB_AD_TEST = 0, HINT_ID = -1;
    /**
     * Each URL is the base address plus a suffix, and changing WEB_BASE_URL moves every one of
     * them. The terms and privacy page names carry no base prefix.
     */
    String WEB_BASE_URL = "https://portal.example/",
            BASE_URL = WEB_BASE_URL + "kwxcpcsstapi01/v01/", WEB_IMG_BASE_URL = WEB_BASE_URL + "images/",
            COUNTRY_FLAGS_PATH = WEB_IMG_BASE_URL + "flags/", PAYMENT_PAGE = WEB_BASE_URL + "simplepay.php",
            PAYMENT_HELP_PAGE = WEB_BASE_URL + "payment_help.php",
            TERMS_OF_USE_PAGE = "terms_of_use_included.php", PRIVACY_POLICY_PAGE = "privacy_policy_include.php";
    /**
     * Type keys in lower snake case; comparisons against incoming type strings must match them
     * exactly.
     */
    String NOTIFY_TYPE_ADMIN_ALERTS = "admin_alerts", NOTIFY_TYPE_CUSTOM = "custom",
            NOTIFY_TYPE_SEE_PROFILE = "see_profile", NOTIFY_TYPE_ADS = "ads",
            NOTIFY_TYPE_PROMOTIONS = "promotions", NOTIFY_TYPE_USER_ACTIVATED = "user_activated",
            NOTIFY_TYPE_USERS_LIKE = "users_like", NOTIFY_TYPE_SEND_PRV_MSG = "send_prv_msg",
            NOTIFY_TYPE_USERS_INTRST_LOGIN = "users_intrst_login", NOTIFY_TYPE_USERS_LIKE_LOGIN = "users_like_login",
            NOTIFY_TYPE_BANING_FRM_USR = "baning_frm_usr", NOTIFY_TYPE_BANING_FROM_ADMIN = "baning_from_admin";
    /**
     * LANG is the second element of the array Utilities.getLocalLanguage returns, so that array
     * needs at least two entries. AUTH is "Basic " followed by the Base64 of the user:password
     * text. NO_WRAP keeps the encoded value free of line breaks so it fits on one header line.
     */
    String LANG = Utilities.getLocalLanguage()[1], AUTH = "Basic " + Base64.encodeToString(
            "YOUR_API_USER:YOUR_API_PASSWORD".getBytes(), Base64.NO_WRAP);
    /**
     * The qualified reference to MOB_AD_TEST_KEY is legal though that field is declared later,
     * because a constant string's value is known at compile time.
     */
    List<String> MOB_AD_TEST_IDS = Arrays.asList("63858A75AE2495346EDEB36497B9493F", Constants.MOB_AD_TEST_KEY);
    /**
     * Codes run in steps of 1000 from 1000 to 43000, with a distinct value for each of the 43
     * screens.
     */
    int LOGIN_SCREEN = 1000, SIGNUP_SCREEN = 2000, DASHBOARD_SCREEN = 3000, SETTINGS_SCREEN = 4000, USERS_SCREEN = 5000,
            WHO_VISIT_ME_SCREEN = 6000, UPGRADE_ME_SCREEN = 7000, USER_PROFILE_SCREEN = 8000, PROFILE_SCREEN = 9000,
            MY_PRIVACY_SCREEN = 10000, SEND_PRV_MSG_SCREEN = 11000, MY_INBOX_SCREEN = 12000, MY_OUTBOX_SCREEN = 13000,
            MSG_BALANCE_SCREEN = 14000, MSG_REPLAY_SCREEN = 15000, MSG_SENT_DETAILS_SCREEN = 16000,
            MSG_RECEIVED_DETAILS_SCREEN = 17000, MY_BANNED_LIST_SCREEN = 18000, MY_INTERESTS_LIST_SCREEN = 19000,
            UPDATE_BASIC_DATA_SCREEN = 20000, UPDATE_DESCRIPTION_SCREEN = 21000, UPDATE_PASSWORD_SCREEN = 22000,
            UPDATE_PERSONAL_DETAIL_SCREEN = 23000, UPDATE_SOCIAL_STATUS_SCREEN = 24000, UPDATE_USER_PHOTO_SCREEN = 25000,
            ABOUT_US_SCREEN = 26000, WebView_SCREEN = 27000, MEMBERSHIP_DETAILS_SCREEN = 28000,
            LOGIN_BY_GOOGLE_SCREEN = 29000, BLOCKS_LIST_SCREEN = 30000, LIKES_LIST_SCREEN = 31000,
            QUICK_SEARCH_SCREEN = 32000, QUICK_SEARCH_RESULT_SCREEN = 33000, SUCCESS_STORIES_SCREEN = 34000,
            SUCCESS_STORY_DETAILS_SCREEN = 35000, REQUEST_SUCCESS_SCREEN = 36000, PRIVACY_SCREEN = 37000,
            FORGET_PASSWORD_SCREEN = 38000, ACTIVATE_ACCOUNT_SCREEN = 39000, SEARCH_BY_QR_SCREEN = 40000,
            SEARCH_BY_INTERNATIONAL_ID_SCREEN = 41000, SEARCH_BY_INTERNATIONAL_ID_RESULT_SCREEN = 42000,
            REPORT_USER_SCREEN = 43000;
    /**
     * MALE and FEMALE are distinct small integers and can be compared directly with stored gender
     * codes.
     */
    int MALE = 1, FEMALE = 2, GENERAL_FIX_ORIENTATION = 0;
    String MOB_AD_TEST_KEY = "3E181CCCA0D5AE7ADC11400FAB26E7E9";
    /**
     * Channel and ad identifiers are plain strings passed unchanged to whatever reads them.
     */
    String CHANNEL_DESC = "Brightline Notifications", CHANNEL_ID = "smarty_tech",
            CHANNEL_NAME = "Brightline", AD_MOB_ID = "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX",
            AD_MOB_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
            AD_MOB_LARG_UNITID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
            AD_MOB_NATIVE_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    /**
     * One value per screen, named after the screen codes above. Most are 1, and one holds 18000.
     */
    int ADS_LOGIN_SCREEN = 1, ADS_LOGIN_BY_GOOGLE_SCREEN = 1, ADS_SIGNUP_SCREEN = 1, ADS_DASHBOARD_SCREEN = 1,
            ADS_SETTINGS_SCREEN = 1, ADS_USERS_SCREEN = 1,
            ADS_WHO_VISIT_ME_SCREEN = 1, ADS_UPGRADE_ME_SCREEN = 1, ADS_USER_PROFILE_SCREEN = 1, ADS_PROFILE_SCREEN = 1,
            ADS_MY_PRIVACY_SCREEN = 1, ADS_SEND_PRV_MSG_SCREEN = 1, ADS_MY_INBOX_SCREEN = 1, ADS_MY_OUTBOX_SCREEN = 1,
            ADS_MSG_BALANCE_SCREEN = 1, ADS_MSG_REPLAY_SCREEN = 1, ADS_MSG_SENT_DETAILS_SCREEN = 1,
            ADS_MSG_RECEIVED_DETAILS_SCREEN = 1, ADS_MY_BANNED_LIST_SCREEN = 18000, ADS_MY_INTERESTS_LIST_SCREEN = 1,
            ADS_UPDATE_BASIC_DATA_SCREEN = 1, ADS_UPDATE_DESCRIPTION_SCREEN = 1, ADS_UPDATE_PASSWORD_SCREEN = 1,
            ADS_UPDATE_PERSONAL_DETAIL_SCREEN = 1, ADS_UPDATE_SOCIAL_STATUS_SCREEN = 1,
            ADS_UPDATE_USER_PHOTO_SCREEN = 1, ADS_ABOUT_US_SCREEN = 1, ADS_WebView_SCREEN = 1,
            ADS_MEMBERSHIP_DETAILS_SCREEN = 1, ADS_BLOCKS_LIST_SCREEN = 1,
            ADS_LIKES_LIST_SCREEN = 1, ADS_QUICK_SEARCH_SCREEN = 1,
            ADS_QUICK_SEARCH_RESULT_SCREEN = 1, ADS_SUCCESS_STORIES_SCREEN = 1,
            ADS_SUCCESS_STORY_DETAILS_SCREEN = 1, ADS_REQUEST_SUCCESS_SCREEN = 1, ADS_PRIVACY_SCREEN = 1,
            ADS_FORGET_PASSWORD_SCREEN = 1, ADS_ACTIVATE_ACCOUNT_SCREEN = 1, ADS_SEARCH_BY_QR_SCREEN = 1,
            ADS_SEARCH_BY_INTERNATIONAL_ID_SCREEN = 1, ADS_SEARCH_BY_INTERNATIONAL_ID_RESULT_SCREEN = 1,
            ADS_REPORT_USER_SCREEN = 1;
}
