/*
 * Runs the member dashboard screen: it inflates the layout, binds a set of tiles to one shared
 * click handler, and fills three labels from the server. `onViewCreated` first caches the views
 * and reads the stored user from `SharedPrefManager`. It then sends three asynchronous Retrofit
 * requests (inbox counts, membership type, account status), each signed with that user's id and
 * API key. Each request's callback writes into fields and labels of this fragment. Every ad path
 * is gated by `Utilities.checkAds4Screen(TAG_ID)`, and the banner `AdView` kept in `adView` is
 * paused, resumed and destroyed with the fragment's lifecycle.
 */
package zw.zw.Fragments.Dashboard;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import zw.zw.R;
import zw.zw.activities.LoginByGoogleActivity;
import zw.zw.models.Responses.InboxMessageResponse;
import zw.zw.models.Responses.UserMemberShipResponse;
import zw.zw.models.Responses.UserStatusResponse;
import zw.zw.models.User;
import zw.zw.models.UserMemberShip;
import zw.zw.models.UserStatus;
import zw.zw.storage.SharedPrefManager;
import zw.zw.utils.Constants;
import zw.zw.utils.Network.api.RetrofitClient;
import zw.zw.utils.Utilities;

/**
 * Implements `View.OnClickListener` so that one `onClick` dispatches every dashboard tile by view
 * id.
 */
public class DashboardFragment extends Fragment implements View.OnClickListener{

    /**
     * Screen key passed to `Utilities.checkAds4Screen`, which decides whether any ad code runs for
     * this fragment.
     */
    public final static int TAG_ID = Constants.DASHBOARD_SCREEN;
    public static final String TAG = "DashboardFragment";

     /**
      * Tile containers assigned in `initializeInputs`; their click listeners are attached
      * separately in `initializeListeners` by looking up the same ids again.
      */
     RelativeLayout messagesBalance ;
     RelativeLayout inboxMsgs;
     RelativeLayout  outboxMsgs;
     RelativeLayout interestsList ;
     RelativeLayout whoVisitedMe;
     RelativeLayout myProfile;
     RelativeLayout upgradeSubscription;
     RelativeLayout blockedMembers ;
     RelativeLayout emailMobilePrivacy ;
     RelativeLayout requestSuccess ;
     RelativeLayout successStories;

    TextView membershipTypeNameTextView;
    private UserMemberShip memberShipType ;
    private String memberShipTypeName ;
    /**
     * Raw flag from the membership response: 1 is stored as true in `SharedPrefManager`, and any
     * other value as false.
     */
    private int showHideGoogleAds ;

    TextView statusNameTextView ;
    private UserStatus userStatus ;
    private String userStatusMessage ;

    TextView newMsgsCountTextView;
    /**
     * Both counts come from the inbox response, but only `newMesgs` drives the badge.
     */
    private int readMesgs, newMesgs;
    RelativeLayout activateAccount;

    /**
     * Set when an interstitial finishes loading and reset to null once it has been shown or has
     * failed to load, so one loaded ad is shown at most once.
     */
    InterstitialAd mInterstitialAd;
    private AdLoader adLoader;
    private AdView adView;
    private NativeAdView adViewNative ;
    private AdView mAdView;
    private boolean isAdLoading = false;


    /**
     * Read from `SharedPrefManager` in `initializeInputs`; the three request methods read its id
     * and API key, so it must be assigned before they run.
     */
    User user;

    public DashboardFragment(){  }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SDK initialization happens here, before any view exists, and only when ads are enabled
        // for this screen.
        initializeBasicGoogleAdsSDK();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // `attachToRoot` is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.dashboard_fragment,container ,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run first: it assigns `user` and the label fields, which the requests below and
        // their callbacks dereference.
        initializeInputs(view);
        initializeListeners(view);
        // The three requests run concurrently and may complete in any order; each callback updates
        // only its own label, so the order does not matter.
        getNewMessags();
        getUserMemberShipType();
        getBasicUserValidation();
        initializeNativeGoogleAds(view);
    }

    public void initializeInputs(View view){
        messagesBalance = view.findViewById(R.id.messagesBalance);
        inboxMsgs = view.findViewById(R.id.inboxMsgs);
        outboxMsgs =view.findViewById(R.id.outboxMsgs);
        interestsList = view.findViewById(R.id.likesList);
        whoVisitedMe= view.findViewById(R.id.whoVisitedMe);
        myProfile = view.findViewById(R.id.myProfile);
        upgradeSubscription = view.findViewById(R.id.upgradeSubscription);
        blockedMembers = view.findViewById(R.id.blocksList);
        emailMobilePrivacy = view.findViewById(R.id.emailMobilePrivacy);
        requestSuccess = view.findViewById(R.id.requestSuccess);
        successStories = view.findViewById(R.id.successStories);
        activateAccount = view.findViewById(R.id.activateAccount);

        newMsgsCountTextView = view.findViewById(R.id.newMsgsCountTextView);
        membershipTypeNameTextView = view.findViewById(R.id.membershipTypeNameTextView);
        statusNameTextView = view.findViewById(R.id.statusNameTextView);

        // The badge starts hidden and becomes visible only once the inbox response reports at
        // least one new message.
        newMsgsCountTextView.setVisibility(View.INVISIBLE);

        user = SharedPrefManager.getmInstance(getActivity()).getUser();

    }

    public void updateUIMemberType(){
        newMsgsCountTextView.setText(memberShipTypeName);
    }

    public void updateUINewMsgCount(){
        // Example: `newMesgs` = 3 shows the badge with text "3"; 0 or a negative count hides it
        // while keeping its layout space.
        if (newMesgs > 0 ){
            newMsgsCountTextView.setVisibility(View.VISIBLE);
            newMsgsCountTextView.setText(String.valueOf(newMesgs));
        }else {
            newMsgsCountTextView.setVisibility(View.INVISIBLE);
        }
    }

    public void initializeListeners(View view){
        // Each listener is bound by a fresh `findViewById` with the same ids used in
        // `initializeInputs`, so a missing id would throw here as well.
        view.findViewById(R.id.messagesBalance).setOnClickListener(this);
        view.findViewById(R.id.inboxMsgs).setOnClickListener(this);
        view.findViewById(R.id.outboxMsgs).setOnClickListener(this);
        view.findViewById(R.id.likesList).setOnClickListener(this);
        view.findViewById(R.id.whoVisitedMe).setOnClickListener(this);
        view.findViewById(R.id.myProfile).setOnClickListener(this);
        view.findViewById(R.id.upgradeSubscription).setOnClickListener(this);
        view.findViewById(R.id.blocksList).setOnClickListener(this);
        view.findViewById(R.id.emailMobilePrivacy).setOnClickListener(this);
        view.findViewById(R.id.requestSuccess).setOnClickListener(this);
        view.findViewById(R.id.successStories).setOnClickListener(this);
        view.findViewById(R.id.activateAccount).setOnClickListener(this);
    }

    /**
     * Sets the title and inflates `menu_main` on the `R.id.toolbar` found inside the given view;
     * the view must contain that toolbar.
     */
    public void initToolbar(View view){
        Toolbar toolbar =  view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.member_name);
        toolbar.inflateMenu(R.menu.menu_main);
    }

    @Override
    public void onClick(View view) {

        // Stays null for the profile, upgrade and delete-account tiles, which navigate through
        // their own helpers or a dialog, so the null check below skips `displayFragment` for them.
        Fragment fragment = null;
        switch (view.getId()) {
            case R.id.messagesBalance:
                fragment = new MsgsBalanceFragment();
                break;
            case R.id.inboxMsgs:
                fragment = new MsgsInboxFragment();
                break;
            case R.id.outboxMsgs:
                fragment = new MsgsOutboxFragment();
                break;
            case R.id.likesList:
                fragment = new LikesListFragment();
                break;
            case R.id.whoVisitedMe:
                fragment = new WhoVisitMeFragment();
                break;
            case R.id.myProfile:
                // My profile is the member profile dialog of the signed-in member.
                Utilities.openUserProfile(user.getId(), getActivity());
                break;
            case R.id.upgradeSubscription:
                Utilities.openUpgradeFragment(getActivity());
                break;
            case R.id.blocksList:
                fragment = new BlocksListFragment();
                break;
            case R.id.emailMobilePrivacy:
                fragment = new PrivacyFragment();
                break;
            case R.id.requestSuccess:
                // This tile does not navigate directly; `RequestSuccessFragment` is shown only
                // after the user confirms in the dialog.
                confirmDeleteAccountActionDialogue();

                break;
            case R.id.successStories:
                fragment = new SuccessStoriesFragment();
                break;

            case R.id.activateAccount:
                fragment = new ActivateAccountFragment();
                break;

        }
        if (fragment != null){
            // Every sub-screen replaces content in the same `R.id.relativeLayout` container
            // through `Utilities.displayFragment`.
            Utilities.displayFragment(fragment,getContext(),R.id.relativeLayout);
        }
    }

    private void confirmDeleteAccountActionDialogue() {
        // Uses the AppCompat DayNight alert style, so the dialog follows the app's light or dark
        // mode.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext(), R.style.Theme_AppCompat_DayNight_Dialog_Alert);

        // Setting Dialog Title
        alertDialogBuilder.setTitle(getString(R.string.delete_account));
        // Setting Dialog Message
        alertDialogBuilder.setMessage(getString(R.string.delete_account_ask));
        // On pressing OK button
        alertDialogBuilder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Confirming opens `RequestSuccessFragment` in the same container as the other
                // tiles, then closes the dialog.
                Utilities.displayFragment(new RequestSuccessFragment(),getContext(),R.id.relativeLayout);
                dialog.dismiss();
            }
        });
        // On pressing cancel button
        alertDialogBuilder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Log.d("myTag", "negative button clicked");
            }
        });
        // Showing Alert Message
        alertDialogBuilder.create().show();
    }

    public void getNewMessags() {
        // The call is built outside the try block, so a null `user` throws from here rather than
        // being caught below.
        Call<InboxMessageResponse> call = RetrofitClient.getInstance().getApi()
                .getUserInbox(Constants.LANG, user.getId(), user.getApiKey());
        try {
            // `enqueue` returns at once; Retrofit on Android delivers `onResponse` and `onFailure`
            // on the main thread, which lets the callbacks touch views directly.
            call.enqueue(new Callback<InboxMessageResponse>() {
                @Override
                public void onResponse(Call<InboxMessageResponse> call, Response<InboxMessageResponse> response) {
                    try {
                        // A null body, such as on a non-2xx response, throws
                        // `NullPointerException` here; the catch leaves both counts and the badge
                        // unchanged.
                        newMesgs = response.body().getNewsMsgsCount();
                        readMesgs = response.body().getReadMsgsCount();
                        updateUINewMsgCount();

                    } catch (NullPointerException npe) {
                        Log.e(TAG, String.valueOf(npe.getStackTrace()));
                    }

                }

                @Override
                public void onFailure(Call<InboxMessageResponse> call, Throwable t) {
                }
            });

        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }

    public void getUserMemberShipType() {

        Call<UserMemberShipResponse> call = RetrofitClient.getInstance().getApi()
                .getMemberTypeDetailsByUserId(Constants.LANG, user.getId(), user.getApiKey());

        try {
            call.enqueue(new Callback<UserMemberShipResponse>() {
                @Override
                public void onResponse(Call<UserMemberShipResponse> call, Response<UserMemberShipResponse> response) {

                    UserMemberShipResponse memberShipResponse = response.body();
                    try {
                        // When the server flags an error, nothing is updated and the label keeps
                        // whatever text the layout gave it.
                        if (!memberShipResponse.isError()) {
                            memberShipType = memberShipResponse.getMemberShipType();
                            memberShipTypeName = memberShipType.getMemberShipTypeName();
                            membershipTypeNameTextView.setText (memberShipTypeName);
                            showHideGoogleAds = memberShipType.getShowHideGoogleAds();
                            // Example: a response with `showHideGoogleAds` = 1 stores true; 0 or 2
                            // stores false.
                            if (showHideGoogleAds == 1) {
                                SharedPrefManager.getmInstance(getActivity()).updateShowHideGoogleAds(true);
                            } else {
                                SharedPrefManager.getmInstance(getActivity()).updateShowHideGoogleAds(false);
                            }
                        }
                    } catch (NullPointerException npe) {
                    }
                }
                @Override
                public void onFailure(Call<UserMemberShipResponse> call, Throwable t) {
                }
            });
        } catch (NullPointerException npe) {
        }
    }


    public void getBasicUserValidation() {

        Call<UserStatusResponse> call = RetrofitClient.getInstance().getApi()
                .getBasicUserValidation(Constants.LANG, user.getId(), user.getApiKey());
        try {
            call.enqueue(new Callback<UserStatusResponse>() {
                @Override
                public void onResponse(Call<UserStatusResponse> call, Response<UserStatusResponse> response) {

                    UserStatusResponse userStatusResponse = response.body();
                    try {
                        // Same pattern as the membership request: status text is applied only when
                        // `isError()` is false; a null body or status is caught and ignored.
                        if (!userStatusResponse.isError()) {
                            userStatus = userStatusResponse.getUserStatus();
                            userStatusMessage = userStatus.getUserStatusMessage();
                            statusNameTextView.setText (userStatusMessage);
                        }
                    } catch (NullPointerException npe) {
                    }
                }
                @Override
                public void onFailure(Call<UserStatusResponse> call, Throwable t) {
                }
            });
        } catch (NullPointerException npe) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after `onViewCreated`, so the dashboard requests have already been sent with
        // whatever user was stored by the time this redirect happens.
        if (!SharedPrefManager.getmInstance(getActivity()).isLoggedIn()) {
            Intent intent = new Intent(getActivity(), LoginByGoogleActivity.class);
            // `NEW_TASK` together with `CLEAR_TASK` removes the current task, so pressing back
            // from the login screen cannot return to the dashboard.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }


    private void initializeGoogleAds(View view) {
        try {
            // Shows the banner container and loads an ad when ads are enabled; otherwise it hides
            // the container with `GONE`, so it takes no space. Any exception is printed and the
            // screen carries on.
            Boolean checkAds4Screen = Utilities.checkAds4Screen(TAG_ID);
            final FrameLayout frameLayout = view.findViewById(R.id.google_ad_view);
            if (checkAds4Screen){
                if (frameLayout.getVisibility() != View.VISIBLE){
                    frameLayout.setVisibility(View.VISIBLE);
                }
                // Initializes the SDK here too, so the banner path does not depend on `onCreate`
                // having done it.
                MobileAds.initialize(getActivity());
                adView = new AdView(getActivity());
                // `MEDIUM_RECTANGLE` is the standard 300x250 dp banner size.
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);

                adView.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
                // Each call adds another `AdView` to the frame and replaces the `adView`
                // reference, which the pause, resume and destroy overrides below act on.
                frameLayout.addView(adView);

                AdRequest.Builder builder = new AdRequest.Builder();
                AdRequest adRequest = builder.build();
                adView.loadAd(adRequest);
            }else{
                if (frameLayout.getVisibility()==View.VISIBLE){
                    frameLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void testAdsMode(){
        // Registers the device ids from `Constants.MOB_AD_TEST_IDS` as test devices; this affects
        // ad requests made after the call.
        MobileAds.setRequestConfiguration(
                new RequestConfiguration.Builder().setTestDeviceIds(Constants.MOB_AD_TEST_IDS).build());
    }

    private void initializeNativeGoogleAds(View view) {
        try {
            Boolean checkAds4Screen = Utilities.checkAds4Screen(TAG_ID);
            // Native ads use a different container from the banner path. Its visibility is toggled
            // the same way, so the native slot collapses when ads are disabled for this screen.
            final FrameLayout frameLayout = view.findViewById(R.id.google_ad_view_native_with_frame);
            if (checkAds4Screen){
                if (frameLayout.getVisibility() != View.VISIBLE){
                    frameLayout.setVisibility(View.VISIBLE);
                }
                AdLoader.Builder builder = new AdLoader.Builder(getActivity(), "ca-app-pub-0000000000000000/0000000002");
                    builder.forNativeAd(
                    new NativeAd.OnNativeAdLoadedListener() {
                        // OnLoadedListener implementation.
                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd) {
                            // The template is looked up only when the ad arrives; if the view no
                            // longer contains it, the loaded ad is simply not displayed.
                            TemplateView template =  view.findViewById(R.id.google_ads_medium_native_template_view);
                            if(template!=null){
                                template.setNativeAd(nativeAd);
                            }
                        }
                    });
                    // This local `adLoader` shadows the field of the same name, so the field
                    // itself is never assigned by this method.
                    AdLoader adLoader = builder.build();
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adLoader.loadAd(adRequest);
            }else{
                if (frameLayout.getVisibility()==View.VISIBLE){
                    frameLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initializeBasicGoogleAdsSDK() {
        try {
            Boolean checkAds4Screen = Utilities.checkAds4Screen(TAG_ID);
            if (checkAds4Screen){
                // The completion listener is empty, so ad loads elsewhere do not wait for
                // initialization to finish.
                MobileAds.initialize(getActivity(),
                        new OnInitializationCompleteListener() {@Override public void onInitializationComplete(InitializationStatus initializationStatus) { }});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads an interstitial and shows it as soon as it arrives; nothing is shown if ads are
     * disabled or the load fails.
     */
    private void loadInterstitial(View view) {
        Boolean checkAds4Screen = Utilities.checkAds4Screen(TAG_ID);
        Log.d("TAG", "loadInterstitial checkAds4Screen: " + checkAds4Screen);
        if(checkAds4Screen){
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(view.getContext(),
                    "ca-app-pub-0000000000000000/0000000003",
                    adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            mInterstitialAd = interstitialAd;
                            Log.i(TAG, "onAdLoaded");
                            // The callback is attached before `show`, so
                            // `onAdShowedFullScreenContent` can clear the reference.
                            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when fullscreen content is dismissed.
                                    Log.d("TAG", "The ad was dismissed.");
                                }
                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when fullscreen content failed to show.
                                    Log.d("TAG", "The ad failed to show.");
                                }
                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when fullscreen content is shown.
                                    // Make sure to set your reference to null so you don't
                                    // show it a second time.
                                    mInterstitialAd = null;
                                    Log.d("TAG", "The ad was shown.");
                                }
                            });
                            // Shows the ad right after loading; `showInterstitial` checks the
                            // screen gate again and also checks that the ad is still non-null.
                            showInterstitial();
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Handle the error
                            Log.i(TAG, loadAdError.getMessage());
                            // A failed load leaves no ad to show, so a later `showInterstitial`
                            // only logs that the ad was not ready.
                            mInterstitialAd = null;
                        }
                    });
        }

    }

    private void showInterstitial() {
        Boolean checkAds4Screen = Utilities.checkAds4Screen(TAG_ID);
        Log.d("TAG", "showInterstitial checkAds4Screen: " + checkAds4Screen);
        if(checkAds4Screen){
            // Show the ad if it's ready.
            if (mInterstitialAd != null) {
                // `show` needs the host activity; the ad is displayed full screen on top of it.
                mInterstitialAd.show(getActivity());
            } else {
                Log.d("TAG", "The interstitial ad wasn't ready yet.");
            }
        }
    }

    @Override
    public void onPause() {
        // Only the banner `AdView` is paused; the native ad path keeps no reference here to pause.
        if (adView != null) adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the banner after `super.onResume`, the reverse of the order used in `onPause`.
        if (adView != null) adView.resume();
    }

    @Override
    public void onDestroy() {
        // Destroys only the most recently created banner, releasing its resources before the
        // fragment goes away.
        if (adView != null) adView.destroy();
        super.onDestroy();
    }
}
