package zw.zw.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import zw.zw.models.User;

/**
 * The signed-in member's session, kept in SharedPreferences: the member as the server sent it
 * (with its api key) and the ad flag of its membership. A visitor's session holds no member, and
 * getUser then answers an empty User whose id is 0.
 */
public class SharedPrefManager {

    /**
     * Taking the application context keeps this singleton from holding on to whichever activity or
     * service first asked for it.
     */
    private static final String SHARED_PREF_NAME = "zw_session";
    private static final String KEY_USER = "user", KEY_SHOW_HIDE_GOOGLE_ADS = "showHideGoogleAds";
    private static SharedPrefManager mInstance;
    private final SharedPreferences sharedPreferences;
    private final Gson gson = new Gson();

    private SharedPrefManager(Context context) {
        sharedPreferences = context.getApplicationContext().getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPrefManager getmInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPrefManager(context);
        }
        return mInstance;
    }

    public void saveUser(User user) {
        // apply writes to disk later, but reads from this same SharedPreferences see the new
        // member at once.
        sharedPreferences.edit().putString(KEY_USER, gson.toJson(user)).apply();
    }

    /**
     * Replaces the stored member with the server's answer after a change of its data; the answer
     * carries the whole member, api key included.
     */
    public void updateUser(User user) {
        saveUser(user);
    }

    public User getUser() {
        // Gson answers null for a null string, which means nothing is stored. Stored text that is
        // not a User's JSON throws instead.
        User user = gson.fromJson(sharedPreferences.getString(KEY_USER, null), User.class);
        return user != null ? user : new User();
    }

    public boolean isLoggedIn() {
        // A visitor's empty User has id 0, so only a stored member with a positive id counts as
        // signed in.
        return getUser().getId() > 0;
    }

    public void updateShowHideGoogleAds(boolean showHideGoogleAds) {
        sharedPreferences.edit().putBoolean(KEY_SHOW_HIDE_GOOGLE_ADS, showHideGoogleAds).apply();
    }

    public void clear() {
        // Removes the ad flag along with the member.
        sharedPreferences.edit().clear().apply();
    }
}
