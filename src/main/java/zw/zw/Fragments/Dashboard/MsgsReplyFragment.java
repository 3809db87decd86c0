/*
 * Composes and sends a private message to one recipient whose id, name, gender and photo arrive in
 * the fragment arguments. onCreateView reads the arguments and begins loading an interstitial, and
 * onViewCreated binds the views, fills the header from the arguments and sets up the banner.
 * Tapping send checks the trimmed text and enqueues the request. A confirmed send goes through
 * backToPreviouse, which dismisses the dialog or returns to the inbox. Ads follow the
 * checkAds4Screen gate with this screen's TAG_ID, and onStart redirects a logged-out user to
 * login.
 */
package zw.zw.Fragments.Dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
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
import zw.zw.models.Responses.SendPrvMessageResponse;
import zw.zw.models.User;
import zw.zw.storage.SharedPrefManager;
import zw.zw.utils.Constants;
import zw.zw.utils.Network.api.RetrofitClient;
import zw.zw.utils.Utilities;

/**
 * A compose screen for a private message to one user, shown as a dialog over the member lists,
 * the profile and the message details, or in the members' container. The recipient comes from the
 * fragment arguments, and it shares the ad handling of the detail screen.
 */
public class MsgsReplyFragment extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "MsgsReplyFragment";
    /**
     * Screen id for Utilities.checkAds4Screen, which decides whether this compose screen starts
     * the SDK, loads the interstitial and shows the banner.
     */
    public static final int TAG_ID = Constants.MSG_REPLAY_SCREEN;

    // Init Views
    Button backBtn, sendMsgBtn;
    LinearLayout itemContainer;

    /**
     * mSender holds the recipient's id, read from the userId argument; a value of -1 blocks
     * sending in onClick.
     */
    private int mMsgId, mSender, mSenderGender;
    /**
     * mMsgContent is overwritten from the edit field on each send attempt.
     */
    private String mMsgContent, mUserName, mUserPhoto;
    TextView userNameTextView, sentDateTimeTextView;
    EditText msgContentEditTextView;
    LinearLayout msgContainer;
    ImageView userPhoto;
    /**
     * Holds a loaded interstitial that has not been shown yet, and is null otherwise.
     */
    InterstitialAd mInterstitialAd;
    private AdView adView;

    public MsgsReplyFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK start is requested before onCreateView asks for the interstitial.
        initializeBasicGoogleAdsSDK();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Arguments must be read before onViewCreated calls setInputValues, which displays them.
        getBundleData();
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_send_prv_msg, container, false);
        loadInterstitial(v);
        return v;
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        initializeInputs(v);
        initializeListeners(v);
        // The header is filled from the arguments alone, so no server request is needed before the
        // screen is ready.
        setInputValues();
        initializeGoogleAds(v);
    }

    public void getBundleData() {
        // A bundle is required. Missing keys read as 0 for ints and null for strings, so a missing
        // userId makes sends go to recipient 0.
        Bundle bundle = this.getArguments();
        this.mSender = bundle.getInt("userId");
        this.mUserName = bundle.getString("userName");
        this.mSenderGender = bundle.getInt("gender");
        this.mUserPhoto = bundle.getString("userPhoto");
    }

    private void initializeInputs(View v) {
        // Init LinearLayout
        itemContainer = v.findViewById(R.id.itemContainer);

        // Init TextView
        userNameTextView = v.findViewById(R.id.userNameTextView);
        sentDateTimeTextView = v.findViewById(R.id.sentDateTimeTextView);
        msgContentEditTextView = v.findViewById(R.id.msgContentEditTextView);

        // Init Image
        userPhoto = v.findViewById(R.id.userPhoto);

        // Init Buttons
        backBtn = v.findViewById(R.id.backBtn);
        sendMsgBtn = v.findViewById(R.id.sendMsgBtn);
    }

    public void initializeListeners(View v) {
        v.findViewById(R.id.itemContainer).setOnClickListener(this);
        v.findViewById(R.id.backBtn).setOnClickListener(this);
        v.findViewById(R.id.sendMsgBtn).setOnClickListener(this);
    }

    /**
     * Only the name and photo are filled in; sentDateTimeTextView is bound but left as the layout
     * sets it.
     */
    private void setInputValues() {
        userNameTextView.setText(this.mUserName);
        Utilities.loadUserPhoto(this.mUserPhoto, userPhoto, mSenderGender, getContext(), 0);
    }

    public void sendMessage() {
        // Trimming makes whitespace-only input, such as three spaces, empty so it is rejected
        // below; "hi " is sent as "hi".
        this.mMsgContent = msgContentEditTextView.getText().toString().trim();

        // No request is made for empty text. The field shows the error and takes focus so the user
        // can type.
        if (mMsgContent.isEmpty()) {
            msgContentEditTextView.setError(getResources().getString(R.string.message_content_required));
            msgContentEditTextView.requestFocus();
            return;
        }

        // The stored session user's id and API key authenticate the send, and mSender is the
        // recipient.
        User user = SharedPrefManager.getmInstance(getActivity()).getUser();

        // The call is built outside the try, so only the enqueue step is covered by the catch
        // below.
        Call<SendPrvMessageResponse> call = RetrofitClient
                .getInstance()
                .getApi()
                .sendPrvMessage(Constants.LANG, user.getId(), user.getApiKey(), this.mSender, this.mMsgContent);

        try {
            // enqueue returns at once, and the result arrives on one of the two callbacks,
            // possibly after the screen has closed.
            call.enqueue(new Callback<SendPrvMessageResponse>() {

                @Override
                public void onResponse(Call<SendPrvMessageResponse> call, Response<SendPrvMessageResponse> response) {
                    // A null body, for example from an HTTP error, makes isError() throw. The NPE
                    // is caught and the user is told that the message was not sent. The toasts use
                    // the view's context, which stays valid after the user has left the screen.
                    try {
                        SendPrvMessageResponse resp = response.body();
                        if (!response.body().isError()) {

                            // Show Message
                            Toast.makeText(msgContentEditTextView.getContext(), resp.getMessage(), Toast.LENGTH_LONG).show();
                            // Leaves only after the server confirms the send, unless the user has
                            // already left. On an error, the text stays in the field so it can be
                            // retried.
                            if (isAdded()) {
                                backToPreviouse();
                            }
                        } else {
                            // Show Message
                            Toast.makeText(msgContentEditTextView.getContext(), resp.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (NullPointerException npe) {
                        npe.printStackTrace();
                        Toast.makeText(msgContentEditTextView.getContext(), R.string.there_is_error, Toast.LENGTH_LONG).show();
                    }
                }

                // A transport failure tells the user that the message was not sent.
                @Override
                public void onFailure(Call<SendPrvMessageResponse> call, Throwable t) {
                    Toast.makeText(msgContentEditTextView.getContext(), R.string.there_is_error, Toast.LENGTH_LONG).show();
                }
            });
        } catch (NullPointerException npe) {

        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        Fragment f = null;
        switch (viewId) {
            case R.id.backBtn:
                // Shown as a dialog, back only closes it and leaves the screen below.
                if (getShowsDialog()) {
                    dismiss();
                } else {
                    // When embedded in a container rather than shown as a dialog, back replaces it
                    // with the inbox through displayFragment below.
                    f = new MsgsInboxFragment();
                }
                break;

            case R.id.itemContainer:
                // Recipient -1 opens ProfileActivity with user_id -1; any other id goes through
                // Utilities.openUserProfile.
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

            case R.id.sendMsgBtn:
                // Recipient -1 only gets a toast that points the user elsewhere, and no request is
                // made.
                if (this.mSender == -1) {
                    Toast.makeText(getContext(), getResources().getString(R.string.contact_us_using_button_of_that), Toast.LENGTH_LONG).show();
                } else {
                    sendMessage();
                }
                break;
        }

        if (f != null) {
            // Only the non-dialog back path sets f, so this is the only case that replaces
            // R.id.relativeLayout.
            Utilities.displayFragment(f, getContext(), R.id.relativeLayout);
        }
    }

    /**
     * Shown as a dialog, it closes and leaves the screen below it; otherwise it returns to the
     * inbox.
     */
    private void backToPreviouse() {
        if (getShowsDialog()) {
            dismiss();
            return;
        }
        MsgsInboxFragment previouseFragment = new MsgsInboxFragment();
        Utilities.displayFragment(previouseFragment, getContext(), R.id.relativeLayout);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on each start, so a session that ended while the user was away leads to the login
        // screen with the task cleared.
        if (!SharedPrefManager.getmInstance(getActivity()).isLoggedIn()) {
            Intent intent = new Intent(getActivity(), LoginByGoogleActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    /**
     * SDK start errors are printed and otherwise ignored.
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
     * The loaded interstitial is shown from onAdLoaded as soon as it arrives, over the compose
     * screen, not on any user action.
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
                                    // Clearing the reference after display means each loaded ad is
                                    // shown at most once.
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
                            // A failed load leaves nothing to show, so a later showInterstitial
                            // call only logs that the ad is not ready.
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
     * Each call adds a new medium-rectangle banner to google_ad_view, or hides the container when
     * ads are off. Exceptions are printed and the screen works without the banner.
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
        // The banner pauses before the fragment does and resumes after it, so it runs only while
        // the screen is active.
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
        // Frees the banner's resources; adView is still null here if ads were off, so the check
        // skips it.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
