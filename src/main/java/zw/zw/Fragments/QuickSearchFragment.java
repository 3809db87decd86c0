/*
 * Builds a quick search form for the visitor screens: gender radio buttons, spinners for
 * nationality, residence, marital status and type, and from/to age spinners, whose chosen ids are
 * packed into a SearchQuery. onViewCreated binds the views and sets mContext first. It then starts
 * three asynchronous Retrofit lookups that each put an "All" entry with id -1 at the head of a
 * list and attach an adapter when the response arrives, while the age list is built locally.
 * quickSearch reads each spinner's position back as an index into those same lists, so each list
 * must match what its adapter shows. Ads depend on Utilities.checkAds4Screen for this screen: an
 * interstitial is requested in onCreateView and shown as soon as it loads, and a banner AdView
 * follows the fragment's pause, resume and destroy calls.
 */
package zw.zw.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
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
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import zw.zw.BuildConfig;
import zw.zw.R;
import zw.zw.adapters.lookup.AgeAdapter;
import zw.zw.adapters.lookup.CountryAdapter;
import zw.zw.adapters.lookup.MartialAdapter;
import zw.zw.adapters.lookup.ZwagTypeAdapter;
import zw.zw.models.SearchQuery;
import zw.zw.models.lookup.Age;
import zw.zw.models.lookup.Country;
import zw.zw.models.lookup.Martial;
import zw.zw.models.lookup.Responses.CountryResponse;
import zw.zw.models.lookup.Responses.MartialResponse;
import zw.zw.models.lookup.Responses.ZwagTypeResponse;
import zw.zw.models.lookup.ZwagType;
import zw.zw.storage.SharedPrefManager;
import zw.zw.utils.Constants;
import zw.zw.utils.Network.api.RetrofitClient;
import zw.zw.utils.Utilities;

public class QuickSearchFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {
    public static final String TAG = "QuickSearchFG";
    /**
     * Screen key handed to Utilities.checkAds4Screen, which decides whether any ad code in this
     * fragment runs.
     */
    public static final int TAG_ID = Constants.QUICK_SEARCH_SCREEN;
    /**
     * Application context set in initializeInputs, so it must be assigned before the lookup
     * callbacks and the age adapter use it; it stays valid after the fragment is detached.
     */
    private Context mContext;

    private RadioGroup genderRadioGroup;
    private RadioButton radio_male;
    private RadioButton radio_female;
    private Spinner spinnerNationality, spinnerResidenceCountry, spinnerMaritalStatus, spinnerZwagType,
            spinnerAgeFrom, spinnerAgeTo;
    /**
     * gender, male and female hold view ids, not gender codes; quickSearch compares the checked
     * radio id with the two button ids. martialStatusCode and zwagTypeCode are only read in this
     * class, so they keep their default of 0.
     */
    private int gender, male, female, country, residenceCountry, martialStatusCode, zwagTypeCode,searchGender;
    private Button btnQuickSearch, btnBack;
    private CountryAdapter countryAdapter, countryResidenceAdapter;
    private MartialAdapter martialAdapter;
    private ZwagTypeAdapter zwagTypeAdapter;
    private AgeAdapter ageAdapter;
    /**
     * These lists are the data behind the spinners; quickSearch uses a spinner's selected position
     * directly as an index into the matching list.
     */
    private List<Country> countriesList;
    private List<Country> countriesResidenceList;
    private List<Martial> martialList;
    private List<ZwagType> zwagTypeList;
    private List<Age> ageList;
    private String martialStatus, zwagType;
    private AdView adView;
    CoordinatorLayout coordinatorLayoutVisitor;
    LinearLayout linearLayoutVisitor;
    private BottomNavigationView navigationView;
    /**
     * Holds the loaded interstitial until it is shown, and is null before loading, after a failed
     * load and once the ad has been displayed.
     */
    InterstitialAd mInterstitialAd;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ads SDK is started here, before onCreateView asks for an interstitial, and only when
        // this screen allows ads; the completion callback does nothing.
        initializeBasicGoogleAdsSDK();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quick_search, container, false);
        // The interstitial is requested once for each created view, and the load callback shows it
        // straight away.
        loadInterstitial(view);
        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: initializeInputs binds the spinners, creates the empty lists and sets
        // mContext, and every later step writes to those spinners or lists.
        initializeInputs(view);
        initiallizeCountrySpinners();
        initializeAgeSpinner();
        initializeMartialStatus();
        initializeZwagTypes();
        initializeListeners(view);
        initializeGoogleAds(view);
        // These containers belong to the hosting activity; backToUsers switches between them and
        // catches the NullPointerException thrown when the activity lacks them.
        coordinatorLayoutVisitor = getActivity().findViewById(R.id.coordinatorLayoutVisitor);
        linearLayoutVisitor = getActivity().findViewById(R.id.linearLayoutVisitor);
        navigationView = getActivity().findViewById(R.id.visitors_bottom_nav);
    }


    private void initializeBasicGoogleAdsSDK() {
        try {
            // Any exception from the check or from initialization is caught and printed, so ad
            // setup never stops the fragment from being created.
            if (Utilities.checkAds4Screen(QuickSearchFragment.TAG_ID)) {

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

    private void loadInterstitial(View view) {
        // The screen check is repeated here and in showInterstitial, so the ad is neither
        // requested nor shown when this screen has ads turned off.
        boolean checkAds = Utilities.checkAds4Screen(QuickSearchFragment.TAG_ID);
        Log.d("TAG", "loadInterstitial checkAds4Screen: "+checkAds);
        if (checkAds) {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(view.getContext(), BuildConfig.AD_MOB_LARG_UNITID, adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            mInterstitialAd = interstitialAd;
                            Log.i(TAG, "onAdLoaded");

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
                            // Shows the ad as soon as it loads, while the fragment may still be on
                            // screen; showInterstitial runs the ads check again before showing.
                            showInterstitial();
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            Log.i(TAG, loadAdError.getMessage());
                            // After a failed load no retry is made, so showInterstitial finds null
                            // and only logs.
                            mInterstitialAd = null;

                        }
                    }
            );

        }
    }

    private void showInterstitial() {
        boolean checkAds = Utilities.checkAds4Screen(QuickSearchFragment.TAG_ID);
        Log.d("TAG", "showInterstitial checkAds4Screen: "+checkAds);
        if (checkAds) {
            // The reference is cleared when the ad shows or fails to load, so this test stops the
            // same ad from being shown twice.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            } else {
                Log.d("TAG", "The interstitial ad wasn't ready yet.");
            }

        }
    }

    private void initializeGoogleAds(View view) {
        try {

            Boolean showAds = Utilities.checkAds4Screen(QuickSearchFragment.TAG_ID);
            FrameLayout frameLayout = view.findViewById(R.id.google_ad_view);
            if (showAds) {
                // The container is shown or hidden to match the ads check, so with ads off no
                // empty space is left for the banner.
                if (frameLayout.getVisibility() != View.VISIBLE)
                    frameLayout.setVisibility(View.VISIBLE);
                //google ads banner; the banner of an earlier view of this fragment is released
                if (adView != null)
                    adView.destroy();
                adView = new AdView(getActivity());
                // A medium rectangle banner is built in code and added to the google_ad_view
                // container rather than declared in the layout.
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                adView.setAdUnitId(BuildConfig.AD_MOB_UNITID);
                frameLayout.addView(adView);

                AdRequest.Builder builder = new AdRequest.Builder();
                AdRequest request = builder.build();
                // Start loading the ad
                adView.loadAd(request);
            } else {
                if (frameLayout.getVisibility() == View.VISIBLE)
                    frameLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void testAdsMode() {
        // Registers the device ids in Constants.MOB_AD_TEST_IDS so that ad requests from those
        // devices receive test ads.
        RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(Constants.MOB_AD_TEST_IDS).build();
        MobileAds.setRequestConfiguration(configuration);
    }

    public void initiallizeCountrySpinners() {
        // Constants.LANG is sent so that the server returns country names in the app's language.
        Call<CountryResponse> call = RetrofitClient.getInstance().getApi().getCountries(Constants.LANG);
        call.enqueue(new Callback<CountryResponse>() {
            @Override
            public void onResponse(Call<CountryResponse> call, Response<CountryResponse> response) {
                try {

                    // Retrofit gives a null body for an unsuccessful HTTP response; the resulting
                    // NullPointerException, like one from a null mContext, is caught below and
                    // only logged.
                    if (!response.body().isError()) {
                        // The "All" entry is added first, so position 0 of both country spinners
                        // means no filter and sends id -1 to the search.
                        Country allEntry = new Country(-1, mContext.getString(R.string.all), mContext.getString(R.string.all));
                        countriesList.add(allEntry);
                        countriesList.addAll(response.body().getCountries());
                        // Both fields now refer to one list, so the nationality and residence
                        // spinners show the same entries and quickSearch looks up both positions
                        // in the same data.
                        countriesResidenceList = countriesList;
                        countryAdapter = new CountryAdapter(mContext, countriesList);
                        countryAdapter.setEnableChoosePrompt(true);
                        countryAdapter.setEnablePrompt(true);
                        spinnerNationality.setAdapter(countryAdapter);

                        countryResidenceAdapter = new CountryAdapter(mContext, countriesResidenceList);
                        countryResidenceAdapter.setEnableChoosePrompt(true);
                        countryResidenceAdapter.setEnablePrompt(true);
                        spinnerResidenceCountry.setAdapter(countryResidenceAdapter);
                    } else {
                        Toast.makeText(mContext,
                                "There are some errors in response", Toast.LENGTH_LONG).show();
                    }
                } catch (NullPointerException e) {
                    Log.e(TAG, String.valueOf(e.getStackTrace()));
                }
            }

            // On a network failure both country spinners stay without adapters.
            @Override
            public void onFailure(Call<CountryResponse> call, Throwable t) {
                Toast.makeText(mContext,
                        "There are some errors in response", Toast.LENGTH_LONG).show();
            }
        });
    }

    public void initializeAgeSpinner() {
        ageList = new ArrayList<>();
        int age = 21;
        // Ages run from 22 to 93: age starts at 21 and is raised before each add, so i = 1 gives
        // id 1 with age 22 and i = 72 gives id 72 with age 93.
        for (int i = 1; i <= 72; i++) {
            age++;
            ageList.add(new Age(i, age));
        }
        ageAdapter = new AgeAdapter(mContext, ageList);
        spinnerAgeFrom.setAdapter(ageAdapter);
        spinnerAgeTo.setAdapter(ageAdapter);
        // When the loop ends, From selects position 0 (age 22) and To selects the last position,
        // 71 (age 93), so the default range covers every age.
        if (ageList.size() > 0) {
            for (int i = 0; i < ageList.size(); i++) {
                spinnerAgeFrom.setSelection(0);
                spinnerAgeTo.setSelection(i);
            }

        }
    }

    public void initializeInputs(View view) {
        genderRadioGroup = view.findViewById(R.id.genderRadioGroup);
        radio_male = view.findViewById(R.id.radio_male);
        radio_female = view.findViewById(R.id.radio_female);
        spinnerNationality = view.findViewById(R.id.spinnerNationality);
        spinnerResidenceCountry = view.findViewById(R.id.spinnerResidenceCountry);
        spinnerMaritalStatus = view.findViewById(R.id.spinnerMaritalStatus);
        spinnerZwagType = view.findViewById(R.id.spinnerZwagType);
        spinnerAgeFrom = view.findViewById(R.id.spinnerAgeFrom);
        spinnerAgeTo = view.findViewById(R.id.spinnerAgeTo);
        btnQuickSearch = view.findViewById(R.id.btnQuickSearch);

        countriesList = new ArrayList<>();
        countriesResidenceList = new ArrayList<>();
        martialList = new ArrayList<>();
        zwagTypeList = new ArrayList<>();
        try {
            // getContext() is null when the fragment is not attached; the exception is swallowed
            // and mContext stays null.
            mContext = getContext().getApplicationContext();
        } catch (NullPointerException e) {
        }
    }

    private void quickSearch() {

        // Each value starts at 0; if a list lookup below throws, the values not yet read are still
        // 0 when the query is sent.
        int ageFrom = 0;
        int ageTo = 0;
        int nationality = 0;
        int residence = 0;
        int martialStatus = 0;
        int zwagTypeId = 0;

        try {
            // If a lookup has not arrived the list is empty and get throws
            // IndexOutOfBoundsException; the catch below logs it and the search goes on with
            // the values read so far.
            nationality = countriesList.get(spinnerNationality.getSelectedItemPosition()).getId();
            residence = countriesResidenceList.get(spinnerResidenceCountry.getSelectedItemPosition()).getId();
            // Age bounds are sent as list ids, not ages: the first position sends id 1, which
            // stands for age 22.
            ageFrom = ageList.get(spinnerAgeFrom.getSelectedItemPosition()).getId();
            ageTo = ageList.get(spinnerAgeTo.getSelectedItemPosition()).getId();
            zwagTypeId = zwagTypeList.get(spinnerZwagType.getSelectedItemPosition()).getId();
            martialStatus = martialList.get(spinnerMaritalStatus.getSelectedItemPosition()).getId();
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, String.valueOf(e.getStackTrace()));
        }
        // getCheckedRadioButtonId returns -1 when no button is checked, so neither id matches and
        // the else branch asks the user for a gender and stops; onStart normally checks one
        // button.
        gender = genderRadioGroup.getCheckedRadioButtonId();
        male = radio_male.getId();
        female = radio_female.getId();


        int genderCode=0;
        if (gender == male) {
            genderCode=Constants.MALE;
        } else if (gender == female) {
            genderCode=Constants.FEMALE;
        } else {
            Toast.makeText(mContext, "Please select your gender!", Toast.LENGTH_LONG).show();
            genderRadioGroup.requestFocus();
            return;
        }

        // The argument order is gender, age from, age to, nationality, residence, type, then
        // marital status, so type comes before marital status even though it is read after it.
        SearchQuery query = new SearchQuery(genderCode, ageFrom, ageTo, nationality, residence,zwagTypeId,martialStatus);
        // The query is handed to Utilities together with the fragment's context, not the
        // application context held in mContext.
        Utilities.getQuickSearchResultFragment(getContext(),query);
    }

    public void initializeListeners(View view) {
        // Both buttons are routed to onClick, which tells them apart by view id.
        view.findViewById(R.id.btnQuickSearch).setOnClickListener(this);
        view.findViewById(R.id.btnBack).setOnClickListener(this);
    }

    public void initializeMartialStatus() {
        Call<MartialResponse> call = RetrofitClient.getInstance().getApi().getMartials(Constants.LANG);
        try {
            call.enqueue(new Callback<MartialResponse>() {
                @Override
                public void onResponse(Call<MartialResponse> call, Response<MartialResponse> response) {
                    try {
                        if (!response.body().isError()) {
                            // Same "All" entry with id -1 at position 0 as in the country lists,
                            // so leaving marital status unchanged sends -1.
                            Martial allEntry = new Martial(-1, mContext.getString(R.string.all),mContext.getString(R.string.all));
                            martialList.add(allEntry);
                            martialList.addAll(response.body().getMartials());

                            martialAdapter = new MartialAdapter(getActivity(), martialList);
                            martialAdapter.setEnableChoosePrompt(true);
                            martialAdapter.setEnablePrompt(true);
                            spinnerMaritalStatus.setAdapter(martialAdapter);
                            // Selects the entry whose id equals martialStatusCode; with the field
                            // still 0, an entry with id 0 would be selected, and if none exists
                            // the spinner keeps its first position.
                            if (martialList.size() > 0) {
                                for (int i = 0; i < martialList.size(); i++) {

                                    if (martialList.get(i).getId() == martialStatusCode) {
                                        spinnerMaritalStatus.setSelection(i);
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(getActivity(),
                                    "There are some errors in response", Toast.LENGTH_LONG).show();
                        }
                    } catch (NullPointerException e) {
                        Log.e(TAG, String.valueOf(e.getStackTrace()));
                    }
                }

                @Override
                public void onFailure(Call<MartialResponse> call, Throwable t) {
                    // On failure the marital spinner keeps no adapter, martialList stays empty,
                    // and quickSearch's lookup of this list throws and is logged.
                    Log.e(TAG, "There are some errors in response");
                }
            });
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    public void initializeZwagTypes() {
        Call<ZwagTypeResponse> call = RetrofitClient.getInstance().getApi().getZwagTypes(Constants.LANG);
        try {
            call.enqueue(new Callback<ZwagTypeResponse>() {
                @Override
                public void onResponse(Call<ZwagTypeResponse> call, Response<ZwagTypeResponse> response) {
                    try {
                        if (!response.body().isError()) {
                            // The local variable hides the zwagType field; it is the "All" entry
                            // with id -1 placed at position 0.
                            ZwagType zwagType = new ZwagType(-1, mContext.getString(R.string.all), mContext.getString(R.string.all));
                            zwagTypeList.add( zwagType);
                            zwagTypeList.addAll(response.body().getZwagTypes());

                            zwagTypeAdapter = new ZwagTypeAdapter(getActivity(), zwagTypeList);
                            zwagTypeAdapter.setEnableChoosePrompt(true);
                            zwagTypeAdapter.setEnablePrompt(true);
                            spinnerZwagType.setAdapter(zwagTypeAdapter);

                            if (zwagTypeList.size() > 0) {
                                for (int i = 0; i < zwagTypeList.size(); i++) {
                                    // When several entries share zwagTypeCode, the last one
                                    // matched is the one left selected.
                                    if (zwagTypeList.get(i).getId() == zwagTypeCode) {
                                        spinnerZwagType.setSelection(i);
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(getActivity(),
                                    "There are some errors in response", Toast.LENGTH_LONG).show();
                        }
                    } catch (NullPointerException e) {
                        Log.e(TAG, String.valueOf(e.getStackTrace()));
                    }
                }

                @Override
                public void onFailure(Call<ZwagTypeResponse> call, Throwable t) {
                    // The application context stays valid after the fragment is detached.
                    Toast.makeText(mContext,
                            "There are some errors in response", Toast.LENGTH_LONG).show();
                }
            });
        }catch (NullPointerException e){
            Log.e(TAG, String.valueOf(e.getStackTrace()));
        }
    }

    @Override
    public void onClick(View v) {
        // Views with other ids fall through the switch and are ignored.
        switch (v.getId()) {
            case R.id.btnQuickSearch:
                quickSearch();
                break;

            case R.id.btnBack:
                backToUsers();
                break;
        }

    }

    private void backToUsers() {
        try {
            // When the users container is hidden, the visitor panel is hidden, the users tab is
            // selected and the container is shown again; otherwise only the panel is hidden.
            if (coordinatorLayoutVisitor.getVisibility() == View.GONE) {
                if (linearLayoutVisitor.getVisibility() == View.VISIBLE) {
                    linearLayoutVisitor.setVisibility(View.GONE);
                }
                navigationView.setSelectedItemId(R.id.visitors_menu_users);
                coordinatorLayoutVisitor.setVisibility(View.VISIBLE);

            } else {
                if (linearLayoutVisitor.getVisibility() == View.VISIBLE) {
                    linearLayoutVisitor.setVisibility(View.GONE);
                }
            }
        } catch (NullPointerException e) {
            Log.e(TAG, String.valueOf(e.getStackTrace()));
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Preselects the opposite gender of the logged-in user; when the user is logged out, or
        // their gender is neither code, female is chosen. This runs on every start, so a gender
        // the user picked is reset after the fragment returns to the foreground.
        if (SharedPrefManager.getmInstance(getActivity()).isLoggedIn()
                && SharedPrefManager.getmInstance(getActivity()).getUser().getGender() == Constants.MALE) {
            searchGender = Constants.FEMALE; // Look for Female
            radio_female.setChecked(true);
        } else if (SharedPrefManager.getmInstance(getActivity()).isLoggedIn()
                && SharedPrefManager.getmInstance(getActivity()).getUser().getGender() == Constants.FEMALE) {
            searchGender = Constants.MALE; // Look for Male
            radio_male.setChecked(true);
        } else {
           searchGender = Constants.FEMALE; // Look for Female
            radio_female.setChecked(true);
        }
    }

    /**
     * The fragment implements this listener but does not register it on any spinner; selections
     * are read only when the search button is pressed.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onPause() {
        // The banner is paused before the superclass call and resumed after it, so the ad stops
        // refreshing while the fragment is not in the foreground.
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();
    }

    @Override
    public void onDestroy() {
        // Releases the banner before the fragment goes away; initializeGoogleAds also destroys an
        // earlier banner before it builds a new one.
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }
}
