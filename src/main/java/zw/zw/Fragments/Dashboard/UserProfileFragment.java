/*
 * Shows another member's profile as a full-screen dialog. The member id comes from the arguments
 * under USER_ID, and the signed-in user comes from SharedPrefManager. getMemberById is then called
 * through Retrofit, and its callback copies the returned user into the m* fields, builds the
 * age/city/country line and writes everything into the views bound by initialDisplays. Floating
 * buttons either open a message or report dialog with a bundle of the member's details, or post a
 * like or block and toast the server's message; taps on mobile or email open the upgrade screen.
 * Every ad path (interstitial, banner, two native slots) first asks Utilities.checkAds4Screen with
 * TAG_ID and hides its containers when that returns false.
 */
package zw.zw.Fragments.Dashboard;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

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
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import zw.zw.R;
import zw.zw.models.Responses.BlocksOpResponse;
import zw.zw.models.Responses.CustomUserResponse;
import zw.zw.models.Responses.LikesOpResponse;
import zw.zw.models.User;
import zw.zw.storage.SharedPrefManager;
import zw.zw.utils.Constants;
import zw.zw.utils.Network.api.RetrofitClient;
import zw.zw.utils.Utilities;

/**
 * Acts as its own click listener for the four action buttons and the mobile and email fields,
 * dispatching on view id in onClick.
 */
public class UserProfileFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "UserProfileFragment";
    /**
     * Argument key read in onViewCreated; when there are no arguments, mUserId keeps its default
     * of 0 and that 0 is what gets sent to the server and put in the child-dialog bundle.
     */
    public static final String USER_ID = "userId";
    private int mUserId;
    /**
     * Filled only by assignVariablesValues from a successful response; until then every string is
     * null, which is also what the first toolbar title and the first setUserPhoto call see.
     */
    private String mName, mUserPhoto, mGenderValue, mCountry, mResidenceCountry, mResidenceCity, mUserMobile, mAcceptMulti, mZwagType, mEmail, mLastActivity, mSkinColor, mHairColor, mHairType, mEyeColor, mEducation, mSmoking, mHealty, mMartialStatus, mChildren, mIncome, mIncomeType, mJob, mAboutMe, mAboutOther, mWebProfile, mInternationalId;
    /**
     * mGender goes to Utilities.loadUserPhoto and into the bundle for the message and report
     * dialogs; it stays 0 until data arrives.
     */
    private int mGender, mAge, mLength, mWeight, mSucessCode;

    private FloatingActionButton sendPrvMsgFab, likeFab, blockFab, reportFab;
    private ImageView userPhotoImageView;
    private TextView memberNameTextView, internationalIdTextView, memberNameMainTextView, countryTextView, memberResidenceCountryTextView, ageTextView, cityTextView, acceptMultiTextView, zwagTypeTextView;
    private TextView emailTextView, mobileTextView, lastActivityTextView, lengthTextView, weightTextView, skinColorTextView, hairColorTextView, hairTypeTextView, eyeColorTextView, educationTextView, smokingTextView, healthyTextView, martialStatusTextView;
    private TextView childrenTextView, incomeTextView, incomeTypeTextView, jobTextView, aboutmeTextView, aboutOtherTextView, genderTextView, ageCityCountryTextView;
    private TextView webProfileTextView;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    
    private CardView googleAdsProfileArea, googleAdsProfileArea2;
    private AdView adView;

    /**
     * Screen id handed to Utilities.checkAds4Screen by every ad method here, so one setting turns
     * the interstitial, the banner and both native slots on or off together.
     */
    public static final int TAG_ID = Constants.USER_PROFILE_SCREEN;
    /**
     * Starts empty so the summary view shows nothing before data arrives; it is rebuilt in
     * assignVariablesValues.
     */
    private String ageCityCountry = "";

    /**
     * Holds a loaded interstitial between onAdLoaded and its showing; it is set back to null once
     * shown or when loading fails, and showInterstitial then skips it.
     */
    com.google.android.gms.ads.interstitial.InterstitialAd mInterstitialAd;

    public UserProfileFragment() {
        // Required public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so only the SDK start-up happens here; the ad requests
        // themselves come later from onCreateView and onViewCreated.
        initializeBasicGoogleAdsSDK();
        // STYLE_NORMAL with this theme, together with the MATCH_PARENT layout set in onStart,
        // makes the dialog cover the whole screen.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.SignUpActivityTheme);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Create the layout for this fragment
        View view = inflater.inflate(R.layout.member_profile_fragment, container, false);
        // The interstitial request starts as soon as the layout is inflated, before the profile
        // data is fetched, and the ad shows itself as soon as it loads.
        loadInterstitial(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = this.getArguments();
        // Without arguments mUserId keeps its current value, which is 0 for a new instance.
        if (bundle!=null) {
            mUserId = bundle.getInt(USER_ID);
        }

        // Order matters here: views must be bound before getMemberData, whose async callback
        // writes into them, and before the ad methods, which read googleAdsProfileArea and
        // googleAdsProfileArea2 set by initialDisplays.
        initialToolBar(view);
        initialDisplays(view);
        initializeListeners(view);
        getMemberData();
        // The fetch above is asynchronous, so for a new instance this first call still passes the
        // null photo and gender 0; the response callback calls setUserPhoto again with the fetched
        // values.
        setUserPhoto(mUserPhoto);

        //initialize Google Ads
        initializeGoogleAds(view);
        initializeNativeGoogleAds(view);
        initializeNativeGoogleAds2(view);

    }
    private void loadInterstitial(View view)
    {
        // When ads are off for this screen nothing is requested and mInterstitialAd stays null.
        boolean checkAds = Utilities.checkAds4Screen(TAG_ID);
        Log.d("TAG", "loadInterstitial checkAds4Screen: "+checkAds);

        if (checkAds) {
            AdRequest adRequest = new AdRequest.Builder().build();

            InterstitialAd.load(view.getContext(), "ca-app-pub-3588580514500479/7420338601",
                    adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            // The mInterstitialAd reference will be null until
                            // an ad is loaded.
                            mInterstitialAd = interstitialAd;
                            Log.i(TAG, "onAdLoaded");

                            // The callback is attached before showInterstitial runs, so
                            // onAdShowedFullScreenContent is in place to clear the reference when
                            // the ad appears.
                            mInterstitialAd.setFullScreenContentCallback(
                                    new FullScreenContentCallback(){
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

                            // Shows the ad the moment it finishes loading, which can be after the
                            // profile is already on screen, rather than waiting for any user
                            // action.
                            showInterstitial();
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Handle the error
                            Log.i(TAG, loadAdError.getMessage());
                            // Clearing the field makes a later showInterstitial log and skip
                            // instead of presenting an old ad.
                            mInterstitialAd = null;
                        }
                    });
        }
    }
    private void showInterstitial() {
        // Show the ad if it's ready, otherwise just log it.
        boolean checkAds = Utilities.checkAds4Screen(TAG_ID);
        Log.d("TAG", "showInterstitial checkAds4Screen: "+checkAds);

        if (checkAds) {
            if (mInterstitialAd != null) {
                // The ad is presented over the host activity returned by getActivity() at this
                // moment.
                mInterstitialAd.show(getActivity());
            } else {
                Log.d("TAG", "The interstitial ad wasn't ready yet.");
            }
        }
    }
    public void initializeListeners(View view)
    {
        // Only these six views route to onClick; the toolbar's back arrow has its own listener set
        // in initialToolBar.
        view.findViewById(R.id.sendPrvMsgFab).setOnClickListener(this);
        view.findViewById(R.id.likeFab).setOnClickListener(this);
        view.findViewById(R.id.blockFab).setOnClickListener(this);
        view.findViewById(R.id.reportFab).setOnClickListener(this);
        view.findViewById(R.id.mobileTextView).setOnClickListener(this);
        view.findViewById(R.id.emailTextView).setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // safety check
        Dialog dialog = getDialog();
        // getDialog() is null when the fragment is added as an ordinary embedded fragment rather
        // than shown as a dialog, so the resize applies only in dialog mode; the window exists by
        // onStart, which is why the layout is set here.
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    public void initialToolBar(View view)
    {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // Index 1 of the returned array is compared with language codes, so getLocalLanguage must
        // return at least two entries; "ar" and "ur" get the right-to-left back arrow, every other
        // value the left-to-right one.
        String[] appLanguage = Utilities.getLocalLanguage();
        if(appLanguage[1].equals("ar") || appLanguage[1].equals("ur") ){
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_rtl_white_36dp);
        }else{
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_ltr_white_36dp);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The back arrow dismisses the dialog through finish().
                finish();
            }
        });

         collapsingToolbarLayout = view.findViewById(R.id.collapsing_toolbar);
        // mName is still null here for a new instance; getMemberData's callback sets the title
        // again once the member's name arrives.
        collapsingToolbarLayout.setTitle(mName);
        // A transparent expanded-title colour hides the text while the bar is expanded, so the
        // name shows only in the collapsed toolbar and in the name text views.
        collapsingToolbarLayout.setExpandedTitleColor(
                getResources().getColor(android.R.color.transparent));
    }

    public void initialDisplays(View view)
    {
        // Only looks up views and stores them; values are written later by assignViewsToValues. A
        // field whose id is not in member_profile_fragment stays null, and its later setText
        // throws inside the response callback, where the NullPointerException is caught and
        // printed.
        userPhotoImageView=view.findViewById(R.id.userPhotoImageView);
        memberNameTextView=view.findViewById(R.id.memberNameTextView);
        internationalIdTextView=view.findViewById(R.id.internationalIdTextView);

        genderTextView=view.findViewById(R.id.genderTextView);
        ageTextView=view.findViewById(R.id.ageTextView);
        countryTextView=view.findViewById(R.id.countryTextView);
        memberResidenceCountryTextView=view.findViewById(R.id.memberResidenceCountryTextView);
        cityTextView=view.findViewById(R.id.cityTextView);
        acceptMultiTextView=view.findViewById(R.id.acceptMultiTextView);
        zwagTypeTextView=view.findViewById(R.id.zwagTypeTextView);
        emailTextView=view.findViewById(R.id.emailTextView);
        mobileTextView=view.findViewById(R.id.mobileTextView);
        lastActivityTextView=view.findViewById(R.id.lastActivityTextView);

        lengthTextView=view.findViewById(R.id.lengthTextView);
        weightTextView=view.findViewById(R.id.weightTextView);
        skinColorTextView=view.findViewById(R.id.skinColorTextView);
        hairColorTextView=view.findViewById(R.id.hairColorTextView);
        hairTypeTextView=view.findViewById(R.id.hairTypeTextView);

        eyeColorTextView=view.findViewById(R.id.eyeColorTextView);
        educationTextView=view.findViewById(R.id.educationTextView);
        smokingTextView=view.findViewById(R.id.smokingTextView);
        healthyTextView=view.findViewById(R.id.healthyTextView);
        martialStatusTextView=view.findViewById(R.id.martialStatusTextView);

        childrenTextView=view.findViewById(R.id.childrenTextView);
        incomeTextView=view.findViewById(R.id.incomeTextView);
        incomeTypeTextView=view.findViewById(R.id.incomeTypeTextView);
        jobTextView=view.findViewById(R.id.jobTextView);
        memberNameMainTextView=view.findViewById(R.id.memberNameMainTextView);

        ageCityCountryTextView=view.findViewById(R.id.ageCityCountryTextView);
        aboutmeTextView=view.findViewById(R.id.aboutmeTextView);
        aboutOtherTextView=view.findViewById(R.id.aboutOtherTextView);
        webProfileTextView=view.findViewById(R.id.webProfileTextView);


        sendPrvMsgFab=view.findViewById(R.id.sendPrvMsgFab);
        likeFab=view.findViewById(R.id.likeFab);
        blockFab=view.findViewById(R.id.blockFab);
        reportFab=view.findViewById(R.id.reportFab);

        googleAdsProfileArea=view.findViewById(R.id.google_ads_profile_area);
        googleAdsProfileArea2=view.findViewById(R.id.google_ads_profile_area2);

    }

    public void setUserPhoto(String mUserPhoto)
    {
        // Passes the photo link, the gender held at call time and a fixed 0; calls made before
        // data arrives therefore pass gender 0.
        Utilities.loadUserPhoto(mUserPhoto,this.userPhotoImageView,this.mGender,getContext(),0);
    }

    public void getMemberData()
    {
        // Assumes a signed-in user: if getUser() returned null, user.getId() below would throw
        // before the call is built, outside the try block.
        User user = SharedPrefManager.getmInstance(getActivity()).getUser();
        Call<CustomUserResponse> call;

        // Asks the server for the member in Constants.LANG, passing the viewed id, a fixed 0 and
        // the viewer's own id.
        call = RetrofitClient.getInstance()
                    .getApi().getMemberById(Constants.LANG, mUserId, 0,user.getId());

        try {
            // enqueue runs the request in the background; on Android, Retrofit delivers onResponse
            // and onFailure on the main thread, which lets the callback touch views directly.
            call.enqueue(new Callback<CustomUserResponse>() {
                @Override
                public void onResponse(Call<CustomUserResponse> call, Response<CustomUserResponse> response) {
                    try {
                        // body() is null for a non-2xx response; isError then throws, the catch
                        // below prints it, and the screen keeps its empty values.
                        CustomUserResponse customUserResponse = response.body();
                        if (!customUserResponse.isError()) {
                            // Fields must be assigned before assignViewsToValues, which only
                            // copies them into the views, and before setUserPhoto, which reads the
                            // new gender.
                            assignVariablesValues(customUserResponse);
                            assignViewsToValues();
                            setUserPhoto(mUserPhoto);
                            collapsingToolbarLayout.setTitle(mName);

                        } else {
                            Log.e(TAG,String.valueOf(R.string.there_is_error));
                        }

                    }catch (NullPointerException nullExcep)
                    {
                        nullExcep.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<CustomUserResponse> call, Throwable t) {
                    // A network or conversion failure is only logged; the profile stays blank and
                    // the user sees no message.
                    Log.e(TAG,  "Called Faild "+t.getMessage());
                }
            });
        }catch(NullPointerException e)
        {
            Log.e(TAG,   e.getMessage());
        }
    }

    /**
     * Copies every displayed value from body.getUser() into the fields; if getUser() returned null
     * the first line would throw, and the caller's catch would absorb it.
     */
    private void assignVariablesValues(CustomUserResponse body)
    {
        mName = body.getUser().getName();
        mUserPhoto=body.getUser().getPhotoFullLink();

        mGender=body.getUser().getGender();
        mGenderValue=body.getUser().getGenderValue();
        mAge=body.getUser().getAge();

        mCountry=body.getUser().getCountry();
        mResidenceCountry=body.getUser().getResidenceCountry();
        mResidenceCity=body.getUser().getResidenceCity();
        mUserMobile=body.getUser().getMobile();
        mAcceptMulti=body.getUser().getAcceptMultiValue();
        mZwagType=body.getUser().getZwagType();
        mEmail=body.getUser().getEmail();
        mLastActivity=body.getUser().getLastActivity();
        mLength=body.getUser().getLength();
        mWeight=body.getUser().getWeight();
        mSkinColor=body.getUser().getSkinColor();
        mHairColor=body.getUser().getHairColor();
        mHairType=body.getUser().getHairType();
        mEyeColor=body.getUser().getEyeColor();

        mEducation=body.getUser().getEducation();
        mSmoking=body.getUser().getSmoking();
        mHealty=body.getUser().getHealthy();
        mMartialStatus=body.getUser().getMaritalStatus();
        mChildren=body.getUser().getChildren();
        mIncome=body.getUser().getIncome();

        mIncomeType=body.getUser().getIncomeType();
        mJob=body.getUser().getJob();
        // The about-me text comes from getAnotherDta and the about-other text from getWantedData.
        mAboutMe=body.getUser().getAnotherDta();
        mAboutOther=body.getUser().getWantedData();
        mWebProfile=body.getUser().getWebProfile();
        mInternationalId=body.getUser().getInternationalId();

        // Builds the summary starting from the age, then appends city and country, each after a
        // dot. For example, age 30, city X and country Y give 30.X.Y; with a null city it is 30.Y;
        // with both null it is just 30.
        ageCityCountry=String.valueOf(mAge);
        if(mResidenceCity!=null){
            if (!ageCityCountry.isEmpty()) {
                ageCityCountry = ageCityCountry+"."+mResidenceCity;
            } else {
                ageCityCountry = ageCityCountry+mResidenceCity;
            }
        }
        // An empty string is not null, so an empty city still adds its dot: age 30, empty city and
        // country Y give 30..Y.
        if (mResidenceCountry!=null) {
            if (ageCityCountry != null) {
                ageCityCountry = ageCityCountry+"."+mResidenceCountry;
            } else {
                ageCityCountry = ageCityCountry+mResidenceCountry;
            }
        }

    }

    private void assignViewsToValues()
    {
        // Runs on the main thread from the response callback; a null view field here throws and
        // leaves the remaining views unset.
        memberNameTextView.setText(mName);
        memberNameMainTextView.setText(mName);
        ageCityCountryTextView.setText(ageCityCountry);
        genderTextView.setText(mGenderValue);
        // Numbers go through String.valueOf because setText with a plain int is taken as a string
        // resource id.
        ageTextView.setText(String.valueOf(mAge));
        countryTextView.setText(mCountry);
        memberResidenceCountryTextView.setText(mResidenceCountry);
        cityTextView.setText(mResidenceCity);
        mobileTextView.setText(mUserMobile);
        lastActivityTextView.setText(mLastActivity);
        acceptMultiTextView.setText(mAcceptMulti);
        zwagTypeTextView.setText(mZwagType);
        emailTextView.setText(mEmail);
        // Length and weight are shown as bare numbers, with no unit added here.
        lengthTextView.setText(String.valueOf(mLength));

        weightTextView.setText(String.valueOf(mWeight));

        skinColorTextView.setText(mSkinColor);
        hairColorTextView.setText(mHairColor);
        hairTypeTextView.setText(mHairType);
        eyeColorTextView.setText(mEyeColor);

        educationTextView.setText(mEducation);
        smokingTextView.setText(mSmoking);
        healthyTextView.setText(mHealty);
        martialStatusTextView.setText(mMartialStatus);
        childrenTextView.setText(mChildren);
        incomeTextView.setText(mIncome);
        incomeTypeTextView.setText(mIncomeType);
        jobTextView.setText(mJob);
        aboutmeTextView.setText(mAboutMe);
        aboutOtherTextView.setText(mAboutOther);
        webProfileTextView.setText(mWebProfile);
        internationalIdTextView.setText(mInternationalId);
    }

    private void finish() {
        // Relies on dialog mode: when the fragment is embedded, getDialog() is null and this call
        // throws.
        getDialog().dismiss();
    }

    @Override
    public void onClick(View v) {
        // The same bundle goes to both child dialogs, with msgId 0 and the member values as they
        // stand; if a button is tapped before the profile loads, the name and photo are null and
        // the gender is 0.
        Bundle bundle=new Bundle();
        bundle.putInt("msgId",0);
        bundle.putInt("userId",mUserId);
        bundle.putString("userName",mName);
        bundle.putInt("gender",mGender);
        bundle.putString("userPhoto",mUserPhoto);

        switch (v.getId())
        {
            case R.id.sendPrvMsgFab:
                MsgsReplyFragment sendPrvMsgsFragment=new MsgsReplyFragment();
                sendPrvMsgsFragment.setArguments(bundle);
                // Opened as a separate dialog through this fragment's fragment manager, under its
                // own tag, on top of the profile.
                sendPrvMsgsFragment.show(getFragmentManager().beginTransaction(),"SendPrvMsgsFragment");
                break;
            case R.id.likeFab:
                // Like and block post at once with no confirmation, so each tap sends another
                // request.
                saveLike(v);
                break;
            case R.id.blockFab:
                saveBlock(v);
                break;
            case R.id.reportFab:
                ReportUserFragment reportUserFragment=new ReportUserFragment();
                reportUserFragment.setArguments(bundle);
                reportUserFragment.show(getFragmentManager().beginTransaction(),"ReportUserFragment");
                break;
            case R.id.mobileTextView:
            case R.id.emailTextView:
                // Mobile and email taps do not dial or send mail; both open the upgrade screen
                // through Utilities.openUpgradeFragment.
                Utilities.openUpgradeFragment(getActivity());
                break;
        }
    }
    private void saveLike(View v)
    {
        // Sends the viewer's id and API key together with the viewed mUserId and the literal
        // "mobile".
        User user = SharedPrefManager.getmInstance(getActivity()).getUser();
        Call<LikesOpResponse> call;

        call = RetrofitClient.getInstance()
                .getApi().saveLike(Constants.LANG,user.getId(),user.getApiKey(),mUserId,"mobile");

        try {
            call.enqueue(new Callback<LikesOpResponse>() {
                @Override
                public void onResponse(Call<LikesOpResponse> call, Response<LikesOpResponse> response) {
                    // The body is read before the try, but a null body only fails inside it, on
                    // the isError call, and is then swallowed with no toast.
                    LikesOpResponse likesOpResponse = response.body();

                    try {
                        if (!response.body().isError()) {
                            // Success and error both toast the server's own message, so the
                            // server's text decides what the user sees.
                            Toast.makeText(getContext(),likesOpResponse.getMessage(),Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getContext(),likesOpResponse.getMessage(),Toast.LENGTH_LONG).show();
                        }
                    }catch (NullPointerException nullExcep)
                    {
                    }
                }

                @Override
                public void onFailure(Call<LikesOpResponse> call, Throwable t) {
                    // The failure toast uses the context of the tapped view, captured from
                    // saveLike's parameter.
                    Toast.makeText(v.getContext(), R.string.there_is_error, Toast.LENGTH_LONG).show();
                }
            });
        }catch(NullPointerException e)
        {
        }
    }

    private void saveBlock(View v)
    {
        User user = SharedPrefManager.getmInstance(getActivity()).getUser();
        Call<BlocksOpResponse> call;

        call = RetrofitClient.getInstance()
                .getApi().saveToBlackList(Constants.LANG,user.getId(),user.getApiKey(),mUserId,"","mobile");

        try {
            call.enqueue(new Callback<BlocksOpResponse>() {
                @Override
                public void onResponse(Call<BlocksOpResponse> call, Response<BlocksOpResponse> response) {
                    BlocksOpResponse blocksOpResponse = response.body();

                    try {
                        // As with likes, both outcomes toast the server's message; a null body is
                        // swallowed silently.
                        if (!response.body().isError()) {
                            Toast.makeText(getContext(),blocksOpResponse.getMessage(),Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getContext(),blocksOpResponse.getMessage(),Toast.LENGTH_LONG).show();
                        }

                    }catch (NullPointerException nullExcep)
                    {
                    }
                }

                @Override
                public void onFailure(Call<BlocksOpResponse> call, Throwable t) {
                    // A network failure shows the generic there_is_error text using the tapped
                    // view's context.
                    Toast.makeText(v.getContext(), R.string.there_is_error, Toast.LENGTH_LONG).show();
                }
            });
        }catch(NullPointerException e)
        {
        }
    }
    private void initializeBasicGoogleAdsSDK()
    {
        // Initialize the Google Mobile Ads SDK.
        try {
            // Starts the Mobile Ads SDK only when ads are on for this screen; any exception,
            // including one from a null activity, is printed and ignored.
            boolean checkAds = Utilities.checkAds4Screen(TAG_ID);
            if (checkAds) {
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

    private void initializeNativeGoogleAds(View view){

        try {
            Boolean checkAds = Utilities.checkAds4Screen(TAG_ID);

            if (checkAds) {
                // The card is made visible before the request so the template has room to appear;
                // when ads are off it is set to GONE, so no empty card is left behind.
                if (googleAdsProfileArea.getVisibility() != View.VISIBLE) {
                    googleAdsProfileArea.setVisibility(View.VISIBLE);
                }
                // Initialize the Google Mobile Ads SDK.
                MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });

                // The loaded ad is delivered to the listener rather than returned, and it is bound
                // to the template there.
                AdLoader.Builder builder = new AdLoader.Builder(getActivity(), "ca-app-pub-3588580514500479/7787985361");
                builder.forNativeAd(
                        new NativeAd.OnNativeAdLoadedListener() {
                            @Override
                            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                                // The listener can fire after the fragment's view is gone, so both
                                // getView() and the template lookup are checked before binding.
                                if (getView() != null) {
                                    TemplateView ggTemplate = getView().findViewById(R.id.google_ads_profile_area_native_include);
                                    if (ggTemplate != null) {
                                        ggTemplate.setNativeAd(unifiedNativeAd);
                                    }
                                }
                            }
                        });

                AdLoader adLoader = builder.build();
                adLoader.loadAd(new AdRequest.Builder().build());



            } else {
                if (googleAdsProfileArea.getVisibility() == View.VISIBLE) {
                    googleAdsProfileArea.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    private void initializeNativeGoogleAds2(View view){

        try {
            boolean checkAds = Utilities.checkAds4Screen(TAG_ID);

            if (checkAds) {
                if (googleAdsProfileArea2.getVisibility() != View.VISIBLE) {
                    googleAdsProfileArea2.setVisibility(View.VISIBLE);
                }

                // Makes a separate request with its own AdLoader for the second template, while
                // using the same ad unit as the first slot.
                AdLoader.Builder builder = new AdLoader.Builder(getActivity(), "ca-app-pub-3588580514500479/7787985361");
                builder.forNativeAd(
                        new NativeAd.OnNativeAdLoadedListener() {
                            @Override
                            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                                if (getView() != null) {
                                    TemplateView ggTemplate = getView().findViewById(R.id.google_ads_profile_area_native_include2);
                                    if (ggTemplate != null) {
                                        ggTemplate.setNativeAd(unifiedNativeAd);
                                    }
                                }
                            }
                        });

                AdLoader adLoader = builder.build();
                adLoader.loadAd(new AdRequest.Builder().build());



            } else {
                if (googleAdsProfileArea2.getVisibility() == View.VISIBLE) {
                    googleAdsProfileArea2.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    private void initializeGoogleAds(View view)
    {
        try {
            Boolean checkAds = Utilities.checkAds4Screen(TAG_ID);

            // Banner container. The same check also toggles googleAdsProfileArea, which
            // initializeNativeGoogleAds sets the same way, so both methods agree on it.
            FrameLayout googleAdView = view.findViewById(R.id.google_ad_view);

            if (checkAds) {
                //Make Ads visible
                if (googleAdView.getVisibility() != View.VISIBLE) {
                    googleAdView.setVisibility(View.VISIBLE);
                }
                if (googleAdsProfileArea.getVisibility() != View.VISIBLE) {
                    googleAdsProfileArea.setVisibility(View.VISIBLE);
                }

                // The AdView is built in code and kept in adView so that onPause, onResume and
                // onDestroy can pass lifecycle calls to it.
                adView = new AdView(getActivity());
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                adView.setAdUnitId("ca-app-pub-3588580514500479/1013167768");
                googleAdView.addView(adView);

                AdRequest.Builder builder = new AdRequest.Builder();
                AdRequest adRequest = builder.build();
                adView.loadAd(adRequest);

            } else {
                //hide Ads
                if (googleAdView.getVisibility() == View.VISIBLE) {
                    googleAdView.setVisibility(View.GONE);
                }
                if (googleAdsProfileArea.getVisibility() == View.VISIBLE) {
                    googleAdsProfileArea.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Registers the ids in Constants.MOB_AD_TEST_IDS as test devices on the SDK's global request
     * configuration; only requests made after this runs are affected.
     */
    private void testAdsMode(){
        List<String> deviceIds =Constants.MOB_AD_TEST_IDS;
        RequestConfiguration.Builder builder = new RequestConfiguration.Builder().setTestDeviceIds(deviceIds);
        RequestConfiguration requestConfiguration = builder.build();
        MobileAds.setRequestConfiguration(requestConfiguration);
    }


    /** Called when leaving the fragment */
    @Override
    public void onPause() {
        // adView is non-null only if initializeGoogleAds ran with ads enabled; otherwise there is
        // no banner to pause.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /** Called when returning to the fragment */
    @Override
    public void onResume() {
        super.onResume();
        // Resumes the banner paused in onPause, after the fragment itself has resumed.
        if (adView != null) {
            adView.resume();
        }
    }

    /** Called before the fragment is destroyed */
    @Override
    public void onDestroy() {
        // Releases the banner before the fragment is destroyed; it is skipped when no banner was
        // created.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
