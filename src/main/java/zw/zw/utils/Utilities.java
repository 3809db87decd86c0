/*
 * Static helpers shared across the app's screens: fragment navigation, avatar loading through
 * Glide, a required-field check, FCM service start and stop, a server reachability probe,
 * notification building and an online page viewer. The navigation helpers cast the given Context
 * to FragmentActivity, so they need an activity context, and most of them first pop a named
 * back-stack entry before replacing or showing a fragment. The reachability probe runs on worker
 * threads and records its outcome in the shared static CONNECTION_STATUS. Page viewing runs
 * readFileOnline, then readFile, then showPageDialogue: the page is downloaded through Retrofit,
 * its body is read off the main thread, and it is shown in a WebView dialog back on the main
 * thread.
 */
package zw.zw.utils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import zw.zw.Fragments.Dashboard.AboutusFragment;
import zw.zw.Fragments.Dashboard.MembershipDetailsFragment;
import zw.zw.Fragments.Dashboard.UpgradeFragment;
import zw.zw.Fragments.Dashboard.UserProfileFragment;
import zw.zw.Fragments.Dashboard.WebViewFragment;
import zw.zw.Fragments.QuickSearchFragment;
import zw.zw.Fragments.QuickSearchResultFragment;
import zw.zw.Fragments.SearchByIdResultFragment;
import zw.zw.R;
import zw.zw.activities.LoginByGoogleActivity;
import zw.zw.activities.ProfileActivity;
import zw.zw.models.MembershipPackage;
import zw.zw.models.SearchInternationalIDQuery;
import zw.zw.models.SearchQuery;
import zw.zw.models.lookup.Notify;
import zw.zw.storage.SharedPrefManager;
import zw.zw.utils.Network.api.RetrofitClientGeneral;
import zw.zw.utils.fcm.FCMRegistrationService;
import zw.zw.utils.okhttp3.GlideApp;

public class Utilities {

    private static final String TAG = "Utilities";
    /**
     * Back-stack entry names used with POP_BACK_STACK_INCLUSIVE, which removes the named entry and
     * everything above it; if no entry carries the name, nothing is popped.
     */
    private static final String BACK_STACK_ROOT_DASHBOARD_TAG = "DashboardFragment";
    private static final String BACK_STACK_ROOT_TAG = "UsersFragment";
    /**
     * Shared result of the last reachability probe, using the codes listed above
     * getConnectionStatus; it keeps the int default 0 until a probe finishes and is written from
     * worker threads.
     */
    public static int CONNECTION_STATUS;


    /**
     * Both values come from the default locale: index 0 is the language's display name and index 1
     * its code, for example {"English", "en"} on an English device.
     */
    public static String[] getLocalLanguage() {
        return new String[]{Locale.getDefault().getDisplayLanguage(),Locale.getDefault().getLanguage()};
    }



    /**
     * Looks up a static int field by name on a generated resource class, e.g. getResId("mansmall",
     * R.drawable.class) gives that drawable's id; a missing field, a non-int field or any other
     * reflection error yields -1.
     */
    public static int getResId(String resName, Class<?> c) {
        int resId = -1 ;
        try {
            Field idField = c.getDeclaredField(resName);
            // For a static field the object passed to getInt is ignored, so passing the Field
            // itself still reads the static value.
            if (idField.getInt(idField) != -1){
                resId = idField.getInt(idField);
            }
        }
        catch (Exception e) {
            resId = -1;
        }
        return resId;
    }


    /**
     * Gives true only while VendorsManager.GOOGLE_AD_ENABLE is false, and false whenever that flag
     * is on.
     */
    public static boolean checkAds4Screen(int screen){
        boolean check = false;
        if(VendorsManager.GOOGLE_AD_ENABLE == false) {
            check = true;
        }
        return check;
    }


    /**
     * Replaces the content of the container with id actionId after popping the "UsersFragment"
     * entry; the replace is not added to the back stack.
     */
    public static void displayFragment(Fragment fragment, Context context, int actionId) {
        FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();

        try {
            // popBackStack is queued and runs asynchronously, so the pop takes effect together
            // with the replace commit when the manager executes pending operations.
            fm.popBackStack(BACK_STACK_ROOT_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fm.beginTransaction()
                    .replace(actionId, fragment)
                    .commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }


    }

    /**
     * Same pop-and-replace as displayFragment but always into R.id.relativeLayoutUserProfile and
     * with no catch, so a commit after state save throws to the caller.
     */
    public static void displayVisitorsFragment(Fragment fragment, Context context) {
        FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();
        fm.popBackStack(BACK_STACK_ROOT_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fm.beginTransaction()
                .replace(R.id.relativeLayoutUserProfile, fragment)
                .commit();
    }

    /**
     * Any gender value other than Constants.FEMALE gets the male drawable as both placeholder and
     * error image, so an unknown value still shows an avatar.
     */
    public static void loadUserPhoto(String url, ImageView im, int gnder, Context context,int reqCode){
        try {
            if (gnder == Constants.FEMALE) {
                GlideApp
                        .with(context)
                        .load(url)
                        .placeholder(R.drawable.womansmall)
                        .error(R.drawable.womansmall)
                        .into(im);
            } else {
                GlideApp
                        .with(context)
                        .load(url)
                        .placeholder(R.drawable.mansmall)
                        .error(R.drawable.mansmall)
                        .into(im);
            }
        } catch (Exception e){
            // Glide or context failures are logged, and the ImageView keeps whatever it showed
            // before.
            Log.e(TAG,"mhe loadUserPhoto "+e.getMessage());
        }
    }


    /**
     * The field's trimmed text; an empty field shows the error on itself, takes the focus and
     * gives null.
     */
    public static String requiredText(EditText field, int errorRes) {
        String text = field.getText().toString().trim();
        if (text.isEmpty()) {
            field.setError(field.getContext().getString(errorRes));
            field.requestFocus();
            return null;
        }
        return text;
    }

    /**
     * The profile id travels in the "userId" argument, which the opened fragment reads back; the
     * "UsersFragment" entry is popped first.
     */
    public static void openUserProfile(int userId, Context context) {
        Bundle args = new Bundle();
        args.putInt("userId", userId);

        FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();
        fm.popBackStack(BACK_STACK_ROOT_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        UserProfileFragment userProfileFragment = new UserProfileFragment();
        userProfileFragment.setArguments(args);
        userProfileFragment.show(fm.beginTransaction(), "UserProfileFragment");
    }

    /**
     * Dashboard-level screens pop the "DashboardFragment" entry instead, then show the fragment
     * with a fresh transaction under a fixed tag.
     */
    public static void openUpgradeFragment(Context context) {
        FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();
        fm.popBackStack(BACK_STACK_ROOT_DASHBOARD_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        UpgradeFragment upgradeFragment = new UpgradeFragment();
        upgradeFragment.show(fm.beginTransaction(), "UpgradeFragment");
    }

    /**
     * Copies each field of the package into the argument bundle under the keys the details screen
     * reads.
     */
    public static void openMembershipDetailsFragment(Context context, MembershipPackage mp){
        Bundle args = new Bundle();
        args.putInt("id",mp.getId());
        args.putInt("memberTypeCode",mp.getMemberTypeCode());
        args.putInt("pkActive",mp.getPkActive());
        args.putInt("pkDays",mp.getPkDays());
        args.putString("memberTypeTitle",mp.getMemberTypeTitle());
        args.putString("pkPriceDolar",mp.getPkPriceDolar());
        args.putString("pkPriceLocal",mp.getPkPriceLocal());
        args.putString("pkTitle",mp.getPkTitle());
        // The SKU key is the English title lowercased, e.g. "Gold" becomes "gold"; a null English
        // title throws NullPointerException before any fragment work starts.
        args.putString("pkTitleSKU",mp.getPkTitleEn().toLowerCase());

        FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();
        fm.popBackStack(BACK_STACK_ROOT_DASHBOARD_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        MembershipDetailsFragment membershipDetailsFragment = new MembershipDetailsFragment();
        FragmentTransaction ft = fm.beginTransaction();
        membershipDetailsFragment.setArguments(args);
        membershipDetailsFragment.show(ft,"MembershipDetailsFG");
    }

    /**
     * The page address goes in the "url" argument.
     */
    public static void openWebFragment(Context context,String url){
        Bundle args = new Bundle();
        args.putString("url",url);

        FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();
        fm.popBackStack(BACK_STACK_ROOT_DASHBOARD_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        WebViewFragment webViewFragment = new WebViewFragment();
        webViewFragment.setArguments(args);
        webViewFragment.show(fm.beginTransaction(),"WebViewFragment");
    }


    /**
     * Removal commits immediately, so like other commits it throws IllegalStateException if called
     * after the activity has saved its state.
     */
    public static void removeFragment(Fragment fragment, Context context){
        FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(fragment);
        ft.commit();
    }

    /**
     * Starts FCMRegistrationService from a new thread; startService only asks the system, so the
     * service itself still runs on the main thread.
     */
    public static void initialNotifications(final Activity activity){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The application context is used for the Intent so the component lookup is
                    // not tied to the activity instance.
                    activity.startService(new Intent(activity.getApplicationContext(), FCMRegistrationService.class));
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Stops the service and then resets FCMRegistrationService.FCMRegService to 0; an exception
     * from stopService skips the reset.
     */
    public static void stopNotifications(final Activity activity){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    activity.stopService(new Intent(activity.getApplicationContext(), FCMRegistrationService.class));
                    FCMRegistrationService.FCMRegService = 0;
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Wraps isURLReachable in another thread; the probe itself starts its own thread, so this
     * returns at once and the result arrives later in CONNECTION_STATUS.
     */
    public static void isURLReachableOnNewThread(Activity activity){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    isURLReachable(activity);
                } catch (Exception e){
                    Log.e(TAG,e.getMessage());
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The only writer of CONNECTION_STATUS; all probe outcomes go through here.
     */
    private static void setConnectionStatus(int status){
        CONNECTION_STATUS = status;
    }
    /*
        0 = NONE
        1 = SUCCESS
        2 = FAILED
    */
    public final int getConnectionStatus(){
        return CONNECTION_STATUS;
    }

    /**
     * Returns at once; the probe runs on a new thread and callers must read CONNECTION_STATUS
     * later. The status is left unchanged if the outer catch is reached, for example when network
     * state cannot be queried.
     */
    public static void isURLReachable(Activity activity){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ConnectivityManager connMgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                    // With no active connected network no HTTP request is made and the status
                    // becomes 0.
                    if (networkInfo != null && networkInfo.isConnected()) {
                        try {
                            URL url = new URL("https://zw.example/");
                            HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                            // Only the connect phase is bounded at ten seconds; the status is
                            // written when the response code is read.
                            urlc.setConnectTimeout(10 * 1000);          // 10 s.
                            urlc.connect();
                            // Only exactly 200 counts as success: a redirect such as 301 or an
                            // error such as 503 both record 2.
                            if (urlc.getResponseCode() == 200) {        // 200 = "OK" code (http connection is fine).
                                setConnectionStatus(1);
                                Log.e(TAG,"Connected to Server Successfully");
                            } else {
                                setConnectionStatus(2);
                                Log.e(TAG,"Could't connect to the server !");
                            }
                            urlc.disconnect();
                        } catch (MalformedURLException e1) {
                            // Both a bad address and any I/O failure, including a connect timeout,
                            // record 2, the same as a non-200 reply.
                            setConnectionStatus(2);
                            Log.e(TAG,"MalformedURLException!");
                        } catch (IOException e) {
                            setConnectionStatus(2);
                            Log.e(TAG,"IOException!");
                        }
                    } else {
                        setConnectionStatus(0);
                        Log.e(TAG,"No Internet Connection");
                    }
                } catch (Exception e){
                    Log.e(TAG,e.getMessage());
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static void showNotification(Context context, Notify notify){
        // On Android O and later a notification posted to a channel that does not exist is not
        // shown, so the channel is created before every post.
        createChannel(context);
        Intent intent = null;

        String notifyType = notify.getNotifyType();
        Log.e(TAG,"notifyType "+notifyType);

        // A null notify type throws NullPointerException from the string switch; any unlisted type
        // opens LoginByGoogleActivity with no extra.
        switch (notifyType) {
            // Each listed type opens ProfileActivity with a "notifyType" extra equal to the type
            // itself, so the activity can tell which notification was tapped.
            case Constants.NOTIFY_TYPE_SEND_PRV_MSG:
                Log.e(TAG,"NOTIFY_TYPE_SEND_PRV_MSG");
                intent = new Intent(context, ProfileActivity.class);
                intent.putExtra("notifyType", Constants.NOTIFY_TYPE_SEND_PRV_MSG);
                break;

            case Constants.NOTIFY_TYPE_USERS_LIKE:
                Log.e(TAG,"NOTIFY_TYPE_USERS_LIKE_LOGIN");
                intent = new Intent(context, ProfileActivity.class);
                intent.putExtra("notifyType", Constants.NOTIFY_TYPE_USERS_LIKE);
                break;

            case Constants.NOTIFY_TYPE_CUSTOM:
                Log.e(TAG,"NOTIFY_TYPE_CUSTOM");
                intent = new Intent(context, ProfileActivity.class);
                intent.putExtra("notifyType", Constants.NOTIFY_TYPE_CUSTOM);
                break;

            case Constants.NOTIFY_TYPE_ADMIN_ALERTS:
                Log.e(TAG,"NOTIFY_TYPE_ADMIN_ALERTS");
                intent = new Intent(context, ProfileActivity.class);
                intent.putExtra("notifyType", Constants.NOTIFY_TYPE_ADMIN_ALERTS);
                break;

            case Constants.NOTIFY_TYPE_ADS:
                Log.e(TAG,"NOTIFY_TYPE_ADS");
                intent = new Intent(context, ProfileActivity.class);
                intent.putExtra("notifyType", Constants.NOTIFY_TYPE_ADS);
                break;

            case Constants.NOTIFY_TYPE_BANING_FROM_ADMIN:
                Log.e(TAG,"NOTIFY_TYPE_BANING_FROM_ADMIN");
                intent = new Intent(context, ProfileActivity.class);
                intent.putExtra("notifyType", Constants.NOTIFY_TYPE_BANING_FROM_ADMIN);
                break;

            case Constants.NOTIFY_TYPE_USERS_INTRST_LOGIN:
                Log.e(TAG,"NOTIFY_TYPE_USERS_INTRST_LOGIN");
                intent = new Intent(context, ProfileActivity.class);
                intent.putExtra("notifyType", Constants.NOTIFY_TYPE_USERS_INTRST_LOGIN);
                break;

            case Constants.NOTIFY_TYPE_PROMOTIONS:
                Log.e(TAG,"NOTIFY_TYPE_PROMOTIONS");
                intent = new Intent(context, ProfileActivity.class);
                intent.putExtra("notifyType", Constants.NOTIFY_TYPE_PROMOTIONS);
                break;

            case Constants.NOTIFY_TYPE_SEE_PROFILE:
                Log.e(TAG,"NOTIFY_TYPE_SEE_PROFILE");
                intent = new Intent(context, ProfileActivity.class);
                intent.putExtra("notifyType", Constants.NOTIFY_TYPE_SEE_PROFILE);
                break;

            case Constants.NOTIFY_TYPE_BANING_FRM_USR:
                Log.e(TAG,"NOTIFY_TYPE_BANING_FRM_USR");
                intent = new Intent(context, ProfileActivity.class);
                intent.putExtra("notifyType", Constants.NOTIFY_TYPE_BANING_FRM_USR);
                break;

            case Constants.NOTIFY_TYPE_USERS_LIKE_LOGIN:
                Log.e(TAG,"NOTIFY_TYPE_USERS_LIKE_LOGIN");
                intent = new Intent(context, ProfileActivity.class);
                intent.putExtra("notifyType", Constants.NOTIFY_TYPE_USERS_LIKE_LOGIN);
                break;

            case Constants.NOTIFY_TYPE_USER_ACTIVATED:
                Log.e(TAG,"NOTIFY_TYPE_USER_ACTIVATED");
                intent = new Intent(context, ProfileActivity.class);
                intent.putExtra("notifyType", Constants.NOTIFY_TYPE_USER_ACTIVATED);
                break;

            default:
                Log.e(TAG,"Default type called");
                intent = new Intent(context, LoginByGoogleActivity.class);
                break;
        }

        try {
            // CLEAR_TOP brings an existing instance of the target activity to the front and
            // finishes the activities above it, instead of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } catch (NullPointerException e){
            e.printStackTrace();
        }

        // Request code 0 is shared by every notification; extras do not count when intents are
        // compared, so FLAG_CANCEL_CURRENT cancels the previous pending intent and the new one
        // carries the latest notifyType. FLAG_IMMUTABLE is required for pending intents on Android
        // 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        // The builder uses the same Constants.CHANNEL_ID that createChannel registers.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, Constants.CHANNEL_ID);

        builder.setAutoCancel(true);
        builder.setContentTitle(notify.getTitle());
        builder.setContentText(notify.getContent());
        builder.setSmallIcon(R.drawable.common_google_signin_btn_icon_dark);
        builder.setAutoCancel(true);
        // PRIORITY_HIGH only affects devices before Android O; from O on the channel's
        // IMPORTANCE_DEFAULT decides how the notification is presented.
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setContentIntent(pendingIntent);
        builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        // BigTextStyle shows the whole content when expanded, while the plain content text is cut
        // to one line.
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(notify.getContent()));

        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // The fixed id 201 means each new notification replaces the previous one still on screen
        // rather than adding another.
        manager.notify(201, builder.build());

    }

    /**
     * Channels exist only from API 26, so older devices skip this entirely.
     */
    private static void createChannel(Context context) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            String name = "Sample Vendor";
            String description = "Sample Vendor Notifications";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Creating a channel with an id that already exists does not add a second channel, so
            // calling this on every notification does not pile up channels.
            NotificationChannel mChannel = new NotificationChannel(Constants.CHANNEL_ID, name, importance);
            mChannel.setDescription(description);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);
        }
    }



    /**
     * Pops the "DashboardFragment" entry and shows the about screen under a fixed tag.
     */
    public static void getAboutusFragment(Context context) {
        FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();
        fm.popBackStack(BACK_STACK_ROOT_DASHBOARD_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        AboutusFragment aboutusFragment = new AboutusFragment();
        aboutusFragment.show(fm.beginTransaction(), "AboutusFragment");
    }



    public static void getQuickSearchResultFragment(Context context, SearchQuery query) {
        Bundle args = new Bundle();
        // The query is stored as a Parcelable, so SearchQuery must implement Parcelable for the
        // result screen to read it back under "searchQuery".
        args.putParcelable("searchQuery", query);

        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        fm.popBackStack(BACK_STACK_ROOT_DASHBOARD_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        QuickSearchResultFragment quickSearchResultFragment = new QuickSearchResultFragment();
        quickSearchResultFragment.setArguments(args);
        quickSearchResultFragment.show(fm.beginTransaction(), "QuickSResultFG");
    }



    public static void getSearchByInternationalIdResultFragment(Context context, SearchInternationalIDQuery query) {
        Bundle args = new Bundle();
        // Uses the same "searchQuery" key as the quick-search result screen, here carrying a
        // SearchInternationalIDQuery.
        args.putParcelable("searchQuery", query);

        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        fm.popBackStack(BACK_STACK_ROOT_DASHBOARD_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        SearchByIdResultFragment searchByIdResultFragment = new SearchByIdResultFragment();
        searchByIdResultFragment.setArguments(args);
        searchByIdResultFragment.show(fm.beginTransaction(), "SrchByIDResltFG");
    }



    public static void getQuickSearchFragment(Context context) {
        FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();
        // Pops the "DashboardFragment" entry like the other dashboard helpers.
        fm.popBackStack(BACK_STACK_ROOT_DASHBOARD_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        QuickSearchFragment quickSearchFragment = new QuickSearchFragment();
        FragmentTransaction ft = fm.beginTransaction();
    }



    /**
     * Session data is cleared for every typeAct; 1 opens LoginByGoogleActivity, 2 opens ProfileActivity,
     * and any other value only clears. NEW_TASK with CLEAR_TASK discards the existing activity
     * stack.
     */
    public static void logout(final Activity activity,int typeAct){
        SharedPrefManager.getmInstance(activity).clear();
        if(typeAct == 1) {
            Intent intent = new Intent(activity, LoginByGoogleActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        } else if (typeAct == 2){
            Intent intent = new Intent(activity, ProfileActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
    }


    /**
     * Same session wipe as logout but with no navigation, so the current screen stays open.
     */
    public static void clearSession(final Activity activity) {
        SharedPrefManager.getmInstance(activity).clear();
    }



    /**
     * The URL's own text is also passed on as the dialog target, so it decides which title
     * showPageDialogue uses. Failed HTTP responses are dropped silently.
     */
    public static void readFileOnline(String StringURL, Context context){
        // enqueue runs the request asynchronously; on Android, Retrofit delivers onResponse and
        // onFailure on the main thread by default.
        Call<ResponseBody> call = RetrofitClientGeneral.getInstance().getApiGeneral().downloadFileByUrl(StringURL);
        try {
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if(response.isSuccessful()) {
                        // The response is handed over unread; readFile moves the body read to a
                        // background thread, because reading it is network I/O, which is not
                        // allowed on the main thread.
                        Utilities.readFile(response,StringURL,context);
                    }
                }
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A network failure only logs, so the user sees no dialog and no message.
                    t.printStackTrace();
                    Log.e(TAG,String.valueOf(t.getMessage()));
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Reads the body of an already received response and shows it as a page dialog; target selects
     * the dialog title in showPageDialogue.
     */
    public static void readFile(final retrofit2.Response<ResponseBody> response,String target,Context context){
        // The exception is created and caught at once only to print a stack trace with the
        // response; reading the body continues either way.
        if (!response.isSuccessful()) {
            try {
                throw new IOException("Unexpected code " + response);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // doInBackground reads the body on a worker thread, and onPostExecute then passes the
            // text to showPageDialogue on the main thread.
            new AsyncTask<Void, Long, Void>() {
                String data;
                @Override
                protected Void doInBackground(Void... voids) {
                    try {
                        // string() reads the whole body into memory and closes it, so the body can
                        // be read only once.
                        data = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // Runs on the main thread, so the dialog is built on the UI thread even though
                    // the body was read in the background; data stays null if reading the body
                    // threw, and then no dialog is shown.
                    if (data != null)
                        Utilities.showPageDialogue(target,data,context);
                }
            }.execute();
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    public static void showPageDialogue(String target,String data,Context context){

        // The body is Base64-encoded before loading so that characters such as '#' or '%' in the
        // HTML are not read as URL syntax by WebView.loadData; the "base64" encoding argument
        // below must match. A null data throws NullPointerException here, outside both try blocks,
        // so readFile passes none.
        String encodedHtml = android.util.Base64.encodeToString(data.getBytes(), android.util.Base64.NO_PADDING);
        try {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                final WebView wv = new WebView(context);
                // Only Constants.TERMS_OF_USE_PAGE gets the terms title; any other target,
                // including any other URL passed by readFileOnline, gets the privacy-policy title,
                // and both load the same encoded HTML.
                if(target.equals(Constants.TERMS_OF_USE_PAGE)){
                    builder.setTitle(R.string.button_terms_of_use);
                    wv.loadData(encodedHtml, "text/html", "base64");
                } else {
                    builder.setTitle(R.string.button_privacy_policy);
                    wv.loadData(encodedHtml, "text/html", "base64");
                }
                builder.setView(wv);
                // The negative button's listener is empty; a button press dismisses the dialog by
                // itself.
                AlertDialog dialog = builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).create();
                dialog.setOnShowListener( new DialogInterface.OnShowListener() {
                    @Override public void onShow(DialogInterface arg0 ) {
                    }
                });
                // BadTokenException is thrown here when the context's window is gone, for example
                // if the activity finished before the download completed.
                dialog.show();
                // getButton returns null until the dialog has been shown, so the button colours
                // can only be set after show(); the outer catch covers a null button.
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.textColorPrimary));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));

            } catch (WindowManager.BadTokenException e){
                e.printStackTrace();
            }
        } catch (NullPointerException e){
            e.printStackTrace();
        }
    }


}
