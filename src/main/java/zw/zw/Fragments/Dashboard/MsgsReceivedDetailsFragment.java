/*
 * Displays one received message, fetched from the server by the id in the fragment arguments, with
 * the sender's name, send date and photo, and offers back, open-profile and reply actions.
 * onCreate starts the ads SDK, and onCreateView reads the id and begins loading an interstitial.
 * onViewCreated binds the views before it sends the request, so the asynchronous callback finds
 * them ready. The callback copies the message into the m-prefixed fields, which onClick also
 * reads; until the response arrives they keep their defaults, a sender of 0 and null strings.
 * Every ad step is gated by Utilities.checkAds4Screen with this screen's TAG_ID, and onStart sends
 * a logged-out user to the Google login screen.
 */
package zw.zw.Fragments.Dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdError;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import zw.zw.R;
import zw.zw.activities.LoginByGoogleActivity;
import zw.zw.activities.ProfileActivity;
import zw.zw.models.InternalMessage;
import zw.zw.models.Responses.InternalMessageResponse;
import zw.zw.models.User;
import zw.zw.storage.SharedPrefManager;
import zw.zw.utils.Constants;
import zw.zw.utils.Network.api.RetrofitClient;
import zw.zw.utils.Utilities;

public class MsgsReceivedDetailsFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "MsgsReceivedDetailsFG";
    /**
     * Screen id passed to Utilities.checkAds4Screen, which decides whether this screen starts the
     * SDK, loads the interstitial and shows the banner.
     */
    public static final int TAG_ID = Constants.MSG_RECEIVED_DETAILS_SCREEN;

    // Init Views
    Button backBtn, replyBtn, banBtn;
    LinearLayout itemContainer;

    /**
     * These are filled from the server response in getMsgDetails, except mMsgId, which comes from
     * the arguments. A sender of -1 switches the content to HTML and changes what the header tap
     * and the reply button do.
     */
    private int mMsgId, mSender, mSenderGender;
    private String mMsgContent, mUserName, mSentDateTime, mUserPhoto;
    TextView userNameTextView, sentDateTimeTextView, msgContentTextView;
    LinearLayout msgContainer;
    LinearLayout msgContentLayout4Web, msgContentLayout4TextView;
    WebView msgContentWebView;
    ImageView userPhoto;

    // Global Variables
    private InternalMessage msgDetails;

    /**
     * Set when an interstitial loads and cleared when it is shown or fails to load, so
     * showInterstitial finds it only while a loaded, unshown ad is waiting.
     */
    InterstitialAd mInterstitialAd;
    /**
     * Banner created in initializeGoogleAds; it stays null when ads are off, which is why the
     * lifecycle methods check it before pausing, resuming or destroying.
     */
    private AdView adView;

    public MsgsReceivedDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so the SDK start is requested before loadInterstitial asks for
        // an ad.
        initializeBasicGoogleAdsSDK();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Must run before onViewCreated, because getMsgDetails sends mMsgId to the server.
        getBundleData();
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_receivedmsg_details, container, false);
        // The interstitial is shown from its own load callback whenever loading completes, not at
        // a fixed point in the screen's lifecycle.
        loadInterstitial(v);
        return v;
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Views must be bound before getMsgDetails, whose callback writes into them through
        // setInputValues.
        initializeInputs(v);
        initializeListeners(v);
        getMsgDetails();
        initializeGoogleAds(v);
    }

    public void getBundleData() {
        // The fragment must be created with arguments, because a null bundle throws here; a
        // missing msgId key reads as 0.
        Bundle bundle = this.getArguments();
        this.mMsgId = bundle.getInt("msgId");
    }

    private void initializeInputs(View v) {
        // Init LinearLayouts
        itemContainer = v.findViewById(R.id.itemContainer);
        msgContentLayout4Web = v.findViewById(R.id.msgContentLayout4Web);
        msgContentLayout4TextView = v.findViewById(R.id.msgContentLayout4TextView);

        // Init TextView
        userNameTextView = v.findViewById(R.id.userNameTextView);
        sentDateTimeTextView = v.findViewById(R.id.sentDateTimeTextView);
        msgContentTextView = v.findViewById(R.id.msgContentTextView);

        // Init Image
        userPhoto = v.findViewById(R.id.userPhoto);

        msgContentWebView = v.findViewById(R.id.msgContentWebView);
        // Matches the utf-8 charset later passed to loadDataWithBaseURL for HTML message bodies.
        msgContentWebView.getSettings().setDefaultTextEncodingName("utf-8");

        // Init Buttons
        backBtn = v.findViewById(R.id.backBtn);
        replyBtn = v.findViewById(R.id.replyBtn);
        banBtn = v.findViewById(R.id.banBtn);
    }

    public void initializeListeners(View v) {
        // The whole header row is clickable and opens the sender's profile in onClick.
        v.findViewById(R.id.itemContainer).setOnClickListener(this);
        v.findViewById(R.id.backBtn).setOnClickListener(this);
        v.findViewById(R.id.replyBtn).setOnClickListener(this);
        v.findViewById(R.id.banBtn).setOnClickListener(this);
    }

    /**
     * Called only from the success callback, after every m-field has been copied from the message.
     */
    private void setInputValues() {
        userNameTextView.setText(this.mUserName);
        sentDateTimeTextView.setText(this.mSentDateTime);

        // A sender of -1 shows the content as HTML in the WebView, and any other sender gets plain
        // text. Only the chosen layout is made visible; the other keeps the visibility the layout
        // file gives it.
        if (this.mSender == -1) {
            msgContentLayout4Web.setVisibility(View.VISIBLE);
            // A fixed base URL gives relative links and resources inside the HTML something to
            // resolve against.
            msgContentWebView.loadDataWithBaseURL("https://messages.example/", mMsgContent, "text/html", "utf-8", null);
        } else {
            msgContentLayout4TextView.setVisibility(View.VISIBLE);
            msgContentTextView.setText(this.mMsgContent);
        }

        // The gender is passed along with the photo string, and a final argument of 0 is passed as
        // well.
        Utilities.loadUserPhoto(this.mUserPhoto, this.userPhoto, this.mSenderGender, this.getContext(), 0);
    }

    public void getMsgDetails() {
        // The stored session user supplies the id and API key for the request. If no user is
        // stored, getId throws, and the outer catch logs the exception.
        User user = SharedPrefManager.getmInstance(getActivity()).getUser();
        try {
            // The call is asynchronous: this method returns at once, and the screen is filled
            // later from the callback.
            RetrofitClient
                    .getInstance()
                    .getApi()
                    .getReceivedMsgDetails(Constants.LANG, user.getId(), user.getApiKey(), mMsgId)
                    .enqueue(new Callback<InternalMessageResponse>() {

                        @Override
                        public void onResponse(Call<InternalMessageResponse> call, Response<InternalMessageResponse> response) {
                            try {
                                InternalMessageResponse respDto = response.body();
                                // A null body, such as one from an HTTP error, makes isError
                                // throw. The catch below only prints the exception, so the screen
                                // stays empty and the user is not told. The fields also stay
                                // unchanged when the server flags an error.
                                if (!respDto.isError()) {
                                    msgDetails = respDto.getInternalMessage();
                                    mSender = msgDetails.getSender();
                                    mMsgContent = msgDetails.getMsgContent();
                                    mUserName = msgDetails.getSenderName();
                                    mSentDateTime = msgDetails.getMsgDate();
                                    mSenderGender = msgDetails.getSenderGender();
                                    mUserPhoto = msgDetails.getSenderPhoto();

                                    Log.e(TAG, "mMsgContent : " + mMsgContent);

                                    // Runs only after all six fields are assigned, because
                                    // setInputValues reads every one of them.
                                    setInputValues();
                                }
                            } catch (NullPointerException ex) {
                                ex.printStackTrace();
                            }
                        }

                        // On a network failure the screen stays empty and the user is told.
                        @Override
                        public void onFailure(Call<InternalMessageResponse> call, Throwable t) {
                            Toast.makeText(msgContentTextView.getContext(), R.string.there_is_error, Toast.LENGTH_LONG).show();
                        }
                    });
        } catch (NullPointerException npe) {
            Log.e(TAG, npe.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        // Only the back button sets f. The other cases act directly and leave f null, so no
        // fragment is swapped in at the end.
        Fragment f = null;
        switch (viewId) {
            case R.id.backBtn:
                f = new MsgsInboxFragment();
                break;

            case R.id.itemContainer:
                // For sender -1, ProfileActivity starts with user_id set to -1. Any other id goes
                // through Utilities.openUserProfile, including the default 0 if the header is
                // tapped before the details arrive.
                if (this.mSender == -1) {
                    Intent intent = new Intent(getActivity(), ProfileActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("user_id", this.mSender);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Utilities.openUserProfile(this.mSender, getActivity());
                }
                break;

            case R.id.replyBtn:
                // MsgsReplyFragment.getBundleData reads userId, userName, gender and userPhoto
                // from this bundle; msgId is added as well.
                Bundle bundle = new Bundle();
                bundle.putInt("msgId", mMsgId);
                bundle.putInt("userId", mSender);
                bundle.putString("userName", mUserName);
                bundle.putInt("gender", mSenderGender);
                bundle.putString("userPhoto", mUserPhoto);

                // For sender -1 the reply only shows a toast that points the user elsewhere, and
                // the bundle built above goes unused.
                if (this.mSender == -1){
                    Toast.makeText(getContext(), getResources().getString(R.string.contact_us_using_button_of_that), Toast.LENGTH_LONG).show();
                } else {
                    MsgsReplyFragment msgCompose = new MsgsReplyFragment();
                    msgCompose.setArguments(bundle);
                    // Shown through a transaction as a dialog, so the reply screen's back button
                    // and a successful send dismiss it and leave this screen in place.
                    msgCompose.show(getFragmentManager().beginTransaction(), "SendPrvMsgsFragment");
                }
                break;

            case R.id.banBtn:
                break;
        }

        if (f != null) {
            // Replaces the content of R.id.relativeLayout with the inbox.
            Utilities.displayFragment(f, getContext(), R.id.relativeLayout);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Checked on every start, so a session that ended while the screen was in the background
        // also sends the user to login. NEW_TASK together with CLEAR_TASK clears the existing
        // activities from the task.
        if (!SharedPrefManager.getmInstance(getActivity()).isLoggedIn()) {
            Intent intent = new Intent(getActivity(), LoginByGoogleActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    /**
     * SDK start errors are printed and ignored, so a failure here only shows up as later ad
     * requests not filling.
     */
    private void initializeBasicGoogleAdsSDK() {
        try {
            boolean validAds = Utilities.checkAds4Screen(TAG_ID);
            if (validAds) {
                MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a full-screen ad. onAdLoaded stores it, attaches the content callback and shows it
     * at once, so the interstitial appears as soon as it loads rather than on a user action.
     */
    private void loadInterstitial(View v) {
        boolean showAds = Utilities.checkAds4Screen(TAG_ID);
        Log.d("TAG", "loadInterstitial checkAds4Screen: " + showAds);

        if (showAds) {
            AdRequest adRequest = new AdRequest.Builder().build();

            InterstitialAd.load(v.getContext(), "ca-app-pub-0000000000000000/1111111111", adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            // The mInterstitialAd reference will be null until
                            // an ad is loaded.
                            mInterstitialAd = interstitialAd;
                            Log.i(TAG, "onAdLoaded");
                            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    Log.d("TAG", "The ad was dismissed.");
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    Log.d("TAG", "The ad failed to show.");
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Cleared once the ad is on screen, so the same ad object is
                                    // never shown a second time.
                                    mInterstitialAd = null;
                                    Log.d("TAG", "The ad was shown.");
                                }
                            });
                            showInterstitial();
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // Handle the error
                            Log.i(TAG, loadAdError.getMessage());
                            // With no ad to hold, a later showInterstitial call only logs that the
                            // ad is not ready.
                            mInterstitialAd = null;
                        }
                    });
        }
    }

    private void showInterstitial() {
        // The gate is checked again because this runs later, from the load callback.
        boolean showAds = Utilities.checkAds4Screen(TAG_ID);
        Log.d("TAG", "showInterstitial checkAds4Screen: " + showAds);

        if (showAds) {
            // Show the ad if it's ready.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            } else {
                Log.d("TAG", "The interstitial ad wasn't ready yet.");
            }
        }
    }

    /**
     * Each call creates a new medium-rectangle AdView and adds it to google_ad_view; when ads are
     * off, the container is hidden instead. Any exception, such as a missing container, is
     * printed, and the screen carries on without the banner.
     */
    private void initializeGoogleAds(View v) {
        try {
            boolean showAds = Utilities.checkAds4Screen(TAG_ID);
            FrameLayout adContainer = v.findViewById(R.id.google_ad_view);

            if (showAds) {
                if (adContainer.getVisibility() != View.VISIBLE) {
                    adContainer.setVisibility(View.VISIBLE);
                }

                adView = new AdView(getActivity());

                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                adView.setAdUnitId("ca-app-pub-0000000000000000/2222222222");

                adContainer.addView(adView);

                AdRequest.Builder builder = new AdRequest.Builder();
                AdRequest request = builder.build();
                adView.loadAd(request);
            } else {
                if (adContainer.getVisibility() == View.VISIBLE) {
                    adContainer.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void testAdsMode() {
        RequestConfiguration requestConfiguration
                = new RequestConfiguration.Builder()
                .setTestDeviceIds(Constants.MOB_AD_TEST_IDS)
                .build();

        MobileAds.setRequestConfiguration(requestConfiguration);
    }

    @Override
    public void onPause() {
        // Pausing before super and resuming after it keep the banner active only while the
        // fragment is resumed.
        if (adView != null) {
            adView.pause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Called before the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        // Frees the banner's resources before the fragment is torn down.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
