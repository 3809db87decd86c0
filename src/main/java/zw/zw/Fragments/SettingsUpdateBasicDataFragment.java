/*
 * Lets a signed-in user edit their name, mobile, nationality, city, residence country, residence
 * city and age, and sends the edit to the server. onViewCreated fills the text fields from the
 * session user held by SharedPrefManager, builds a fixed age list, and starts asynchronous
 * Retrofit requests for the country list, the cities of country code 9 and the user's server-side
 * codes. Spinner selections then start further city requests, and the chosen ids wait in the
 * fields city and residenceCity until Save validates the form and posts it. A successful save
 * replaces the session user and returns to the settings screen.
 */
package zw.zw.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import zw.zw.R;
import zw.zw.activities.LoginByGoogleActivity;
import zw.zw.adapters.lookup.AgeAdapter;
import zw.zw.adapters.lookup.CityAdapter;
import zw.zw.adapters.lookup.CountryAdapter;
import zw.zw.models.Responses.CustomUserResponse;
import zw.zw.models.Responses.UpdateResponse;
import zw.zw.models.User;
import zw.zw.models.lookup.Age;
import zw.zw.models.lookup.City;
import zw.zw.models.lookup.Country;
import zw.zw.models.lookup.Responses.CityResponse;
import zw.zw.models.lookup.Responses.CountryResponse;
import zw.zw.storage.SharedPrefManager;
import zw.zw.utils.Constants;
import zw.zw.utils.Network.api.RetrofitClient;
import zw.zw.utils.Utilities;

/**
 * Acts as its own click and spinner listener, so onClick and onItemSelected switch on the view id
 * to tell the two buttons and the four location spinners apart; the age spinner is registered too,
 * but no case handles its id.
 */
public class SettingsUpdateBasicDataFragment extends Fragment implements View.OnClickListener, Spinner.OnItemSelectedListener {

    public static final String TAG = "SetingUpdBscDta";
    /**
     * Screen id handed to Utilities.checkAds4Screen to decide whether this screen shows an ad.
     */
    public static final int TAG_ID = Constants.UPDATE_BASIC_DATA_SCREEN;

    private EditText editTextName,editTextMobile;

    /**
     * Application context set in initializeInputs; getBasicData, the adapters, the toasts in
     * callbacks and every SharedPrefManager lookup depend on it being set first.
     */
    private Context mContext;
    private Button btnSave, btnBack;

    private Spinner spinnerNationality, spinnerCity,spinnerResidenceCountry, spinnerResidenceCity, spinnerAge;
    /**
     * city and residenceCity are the ids sent on Save and follow the city spinners; cityCode,
     * residenceCountryCode and residenceCityCode are what getCustomUser returns. All are 0 until
     * something sets them.
     */
    private int city, residenceCity,cityCode, residenceCountryCode, residenceCityCode;

    private CountryAdapter countryAdapter, countryResidenceAdapter;
    /**
     * Each list is what the matching spinner's adapter was built from, so a spinner position
     * indexes straight into it; all start empty in initializeInputs.
     */
    private List<Country> countriesList, countriesResidenceList;

    private CityAdapter cityAdapter, cityResidenceAdapter;
    private List<City> citiesList, citiesResidenceList;

    private AgeAdapter ageAdapter;
    private List<Age> ageList;

    /**
     * Stays null when ads are off for this screen or setup failed before creation, which is why
     * the lifecycle methods check it.
     */
    private AdView adView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.settings_updatebasicdata_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run first: it finds the views and sets mContext, which getBasicData and the later
        // steps use.
        initializeInputs(view);
        getBasicData();
        // The returned User is dropped here; the call only starts the request that refreshes the
        // three code fields.
        getCustomUser();
        // The country and city requests answer later in callbacks, by which time
        // initializeListeners has attached the listeners, so the adapters and selections set in
        // those callbacks can reach onItemSelected.
        initiallizeCountrySpinners();
        // Mode 0 fills both city spinners from one list for country code 9, before any country has
        // been chosen.
        initiallizeCitySpinners(9,0,0);
        initializeAgeSpinner();
        initializeListeners(view);
        initializeGoogleAds(view);
    }

    /*
        Show ads if they are enabled for this screen
    */
    private void initializeGoogleAds(View view) {
        try {
            // The container is shown or hidden to match this per-screen answer.
            Boolean isAdsDisplayed = Utilities.checkAds4Screen(TAG_ID);
            FrameLayout adContainerView =  view.findViewById(R.id.google_ad_view);
            if (isAdsDisplayed){
                if (adContainerView.getVisibility() != View.VISIBLE){
                    adContainerView.setVisibility(View.VISIBLE);
                }
                MobileAds.initialize(getActivity());
                adView = new AdView(getActivity());
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                // The ad size and unit id must be set before the view is added and loadAd is
                // called.
                adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                adContainerView.addView(adView); // add the adView to the adContainerView
                // start loading the ad
                AdRequest.Builder adBuilder = new AdRequest.Builder();
                AdRequest adRequest = adBuilder.build();
                adView.loadAd(adRequest);
            }else {
                if (adContainerView.getVisibility() == View.VISIBLE){
                    adContainerView.setVisibility(View.GONE);
                }
            }

        } catch (Exception exception) {
            // Any exception only leaves the ad unshown, and adView may stay null.
            exception.printStackTrace();
        }
    }

    /**
     * Registers the test device ids from Constants on MobileAds; it affects only requests made
     * after it runs.
     */
    private void testAdsMode() {
        RequestConfiguration configuration =
                new RequestConfiguration.Builder()
                        .setTestDeviceIds(Constants.MOB_AD_TEST_IDS)
                        .build();
        MobileAds.setRequestConfiguration(configuration);
    }


    /**
     * Builds 72 entries, ids 1 to 72; age is bumped before each add, so id 1 holds 18 and id 72
     * holds 89. The entry whose id equals the session user's age code is selected: code 5 selects
     * position 4, age 22. With no match the spinner keeps its default position.
     */
    public void initializeAgeSpinner()
    {
        ageList = new ArrayList<>();
        int age = 17;
        for (int i = 1; i <= 72; i++) {
            age++;
            ageList.add(new Age(i,age));
        }

        ageAdapter = new AgeAdapter(mContext,ageList);
        spinnerAge.setAdapter(ageAdapter);

        if (ageList.size() > 0){
            for (int i = 0; i < ageList.size(); i++) {
                if (ageList.get(i).getId() == SharedPrefManager.getmInstance(mContext).getUser().getAgeCode()){
                    spinnerAge.setSelection(i);
                }
            }
        }
    }

    public void initializeInputs(View view){

        editTextName = view.findViewById(R.id.editTextName);
        editTextMobile = view.findViewById(R.id.editTextMobile);

        btnSave = view.findViewById(R.id.btnSave);
        btnBack = view.findViewById(R.id.btnBack);

        spinnerNationality = view.findViewById(R.id.spinnerNationality);
        spinnerCity = view.findViewById(R.id.spinnerCity);
        spinnerResidenceCountry = view.findViewById(R.id.spinnerResidenceCountry);
        spinnerResidenceCity = view.findViewById(R.id.spinnerResidenceCity);

        spinnerAge = view.findViewById(R.id.spinnerAge);

        countriesList = new ArrayList<>();
        countriesResidenceList = new ArrayList<>();

        citiesList = new ArrayList<>();
        citiesResidenceList = new ArrayList<>();


        // If getContext() returns null the exception is swallowed and mContext stays null.
        try {
            mContext = getContext().getApplicationContext();
        }catch (NullPointerException e){

        }

    }

    /**
     * Fills the name and mobile fields from the session user, so it needs mContext already set.
     */
    private void getBasicData()
    {
        editTextName.setText(SharedPrefManager.getmInstance(mContext).getUser().getFullName());
        editTextMobile.setText(SharedPrefManager.getmInstance(mContext).getUser().getMobile());
        // The session's codes stand until getCustomUser's first answer replaces them.
        User user = SharedPrefManager.getmInstance(mContext).getUser();
        cityCode = user.getCityCode();
        residenceCountryCode = user.getResidenceCountryCode();
        residenceCityCode = user.getResidenceCityCode();
    }


    /**
     * All five spinners and both buttons are routed to this fragment's onItemSelected and onClick.
     */
    public void initializeListeners(View view){
        Button btnSave = view.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);

        Button btnBack = view.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);

        spinnerNationality.setOnItemSelectedListener(this);
        spinnerCity.setOnItemSelectedListener(this);
        spinnerResidenceCountry.setOnItemSelectedListener(this);
        spinnerResidenceCity.setOnItemSelectedListener(this);

        spinnerAge.setOnItemSelectedListener(this);
    }

    /**
     * Fetches countries for Constants.LANG and gives each country spinner its own adapter.
     */
    public void initiallizeCountrySpinners()
    {
        Call<CountryResponse> call = RetrofitClient.getInstance().getApi().getCountries(Constants.LANG);
        call.enqueue(new Callback<CountryResponse>() {
            @Override
            public void onResponse(Call<CountryResponse> call, Response<CountryResponse> response) {

                try {
                    // A null body, as Retrofit returns for a non-2xx status, throws
                    // NullPointerException here and skips to the catch.
                    if (!response.body().isError()){
                        countriesList = response.body().getCountries();
                        countriesResidenceList = response.body().getCountries();

                        countryAdapter = new CountryAdapter(mContext,countriesList);
                        spinnerNationality.setAdapter(countryAdapter);

                        countryResidenceAdapter = new CountryAdapter(mContext,countriesResidenceList);
                        spinnerResidenceCountry.setAdapter(countryResidenceAdapter);


                    }
                    else{
                        // On an error answer the lists keep their earlier contents, so the loops
                        // below run over the empty lists from initializeInputs or an earlier
                        // answer.
                        Toast.makeText(mContext,"There are some errors in response", Toast.LENGTH_LONG).show();
                    }

                    // Nationality is matched against the session user's country code; if ids
                    // repeat, the last match wins.
                    if (countriesList.size() > 0){
                        for (int i = 0; i < countriesList.size(); i++) {
                            if (countriesList.get(i).getId() == SharedPrefManager.getmInstance(mContext).getUser().getCountryCode()){
                                spinnerNationality.setSelection(i);
                            }
                        }
                    }

                    if (countriesResidenceList.size() > 0){
                        for (int i = 0; i < countriesResidenceList.size(); i++) {
                            // Each iteration calls getCustomUser, which enqueues one more request
                            // and returns the residence country code known at that moment, from
                            // the session or from an earlier answer.
                            if (countriesResidenceList.get(i).getId() == getCustomUser().getResidenceCountryCode()){
                                spinnerResidenceCountry.setSelection(i);
                            }
                        }
                    }

                }catch (NullPointerException e){
                    Log.e(TAG, String.valueOf(e.getStackTrace()));
                }

            }

            @Override
            public void onFailure(Call<CountryResponse> call, Throwable t) {

            }
        });
    }

    // mainOrResidence : 0 main
    //                 : 1 nationality
    //                 : 2 residence
    public void initiallizeCitySpinners(int countryCode, final int mainOrResidence, final int selectedCity)
    {
        // Refills one or both city spinners, chosen by mainOrResidence, with the cities of
        // countryCode once the answer arrives.
        Call<CityResponse> call = RetrofitClient.getInstance().getApi().getCities(Constants.LANG,countryCode);
        call.enqueue(new Callback<CityResponse>() {
            @Override
            public void onResponse(Call<CityResponse> call, Response<CityResponse> response) {

                try {
                    if (!response.body().isError()){

                        // Both spinners get their own adapter over the city list, and city takes
                        // the id at the nationality-city spinner's reported position.
                        if (mainOrResidence==0){
                            citiesList = response.body().getCities();
                            citiesResidenceList = response.body().getCities();

                            cityAdapter = new CityAdapter(mContext,citiesList);
                            cityResidenceAdapter = new CityAdapter(mContext,citiesResidenceList);

                            spinnerCity.setAdapter(cityAdapter);
                            spinnerResidenceCity.setAdapter(cityResidenceAdapter);

                            city = citiesList.get(spinnerCity.getSelectedItemPosition()).getId();
                        }
                        else if (mainOrResidence==1){

                            // city is first read from the reported position, then the spinner
                            // moves to the entry matching getCustomUser's city code; the
                            // onItemSelected that this selection can trigger sets city again.
                            citiesList = response.body().getCities();
                            if (citiesList.size() > 0){
                                cityAdapter = new CityAdapter(mContext,citiesList);
                                spinnerCity.setAdapter(cityAdapter);
                                city = citiesList.get(spinnerCity.getSelectedItemPosition()).getId();

                                if (citiesList.size() > 0){
                                    for (int i = 0; i < citiesList.size(); i++) {
                                        if (citiesList.get(i).getId() == getCustomUser().getCityCode()){
                                            spinnerCity.setSelection(i);
                                        }
                                    }
                                }
                            }


                        }
                        else if (mainOrResidence==2){

                            // residenceCity is not set in this branch; it follows from
                            // onItemSelected on the residence-city spinner after the adapter and
                            // selection change.
                            citiesResidenceList = response.body().getCities();
                            if (citiesResidenceList.size() > 0){
                                cityResidenceAdapter = new CityAdapter(mContext,citiesResidenceList);
                                spinnerResidenceCity.setAdapter(cityResidenceAdapter);

                                if (citiesResidenceList.size() > 0){
                                    for (int i = 0; i < citiesResidenceList.size(); i++) {
                                        if (citiesResidenceList.get(i).getId() == getCustomUser().getResidenceCityCode()){
                                            spinnerResidenceCity.setSelection(i);
                                        }
                                    }
                                }
                            }

                        }

                    }
                    else{
                        Toast.makeText(mContext,"There are some errors in response", Toast.LENGTH_LONG).show();
                    }

                }catch (NullPointerException e){
                    Log.e(TAG, String.valueOf(e.getStackTrace()));
                }
            }

            @Override
            public void onFailure(Call<CityResponse> call, Throwable t) {

            }
        });

    }

    /**
     * Only the four location spinners have cases; other spinners fall through.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        try{
            switch (parent.getId()){

                case R.id.spinnerNationality:

                    // The city request is asynchronous, so the read below still uses the cities
                    // loaded for the earlier country; mode 1 in the callback sets city again when
                    // the new list arrives.
                    initiallizeCitySpinners(countriesList.get(position).getId(),1, 0);
                    try {
                        city = citiesList.get(spinnerCity.getSelectedItemPosition()).getId();
                    }catch (IndexOutOfBoundsException ex){
                        Log.e(TAG, String.valueOf(ex.getStackTrace()));
                    }
                    break;

                case R.id.spinnerCity:
                    try {
                        city = citiesList.get(spinnerCity.getSelectedItemPosition()).getId();
                    }catch (IndexOutOfBoundsException ex){
                        Log.e(TAG, String.valueOf(ex.getStackTrace()));
                    }
                    break;
                case R.id.spinnerResidenceCountry:

                    // Same pattern for residence: mode 2 reloads only the residence-city spinner,
                    // and the read below uses the list already loaded.
                    initiallizeCitySpinners(countriesResidenceList.get(position).getId(),2, 0);
                    try {
                        residenceCity = citiesResidenceList.get(spinnerResidenceCity.getSelectedItemPosition()).getId();
                    }catch (IndexOutOfBoundsException ex){
                        Log.e(TAG, String.valueOf(ex.getStackTrace()));
                    }
                    break;
                case R.id.spinnerResidenceCity:
                    try {
                        residenceCity = citiesResidenceList.get(spinnerResidenceCity.getSelectedItemPosition()).getId();
                    }catch (IndexOutOfBoundsException ex){
                        Log.e(TAG, String.valueOf(ex.getStackTrace()));
                    }
                    break;

            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }


    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Validates the form, then posts it together with the city ids that the spinner handlers keep
     * in fields.
     */
    private void updateData(View view)
    {

        try{
            String name = editTextName.getText().toString().trim();
            String mobile = editTextMobile.getText().toString().trim();

            int myNationaliyCode = 0;
            int residence = 0;
            int myAgeCode = 0;

            // One try covers all three reads, so a failed read leaves it and every later code at
            // 0, and the nationality or age check below then stops the save.
            try {
                myNationaliyCode = countriesList.get(spinnerNationality.getSelectedItemPosition()).getId();
                residence = countriesResidenceList.get(spinnerResidenceCountry.getSelectedItemPosition()).getId();
                myAgeCode = ageList.get(spinnerAge.getSelectedItemPosition()).getId();
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            // After trimming, the name needs at least 6 characters: "abcde" (5) is rejected,
            // "abcdef" (6) passes; the mobile needs at least 9, so "12345678" is rejected.
            if (name.isEmpty()){
                editTextName.setError("Name is required");
                editTextName.requestFocus();
                return;
            }

            if (name.length() < 6){
                editTextName.setError("Name not less than 5 characters");
                editTextName.requestFocus();
                return;
            }

            if (mobile.isEmpty()){
                editTextMobile.setError("Mobile is required");
                editTextMobile.requestFocus();
                return;
            }

            if (mobile.length() < 9){
                editTextMobile.setError("Mobile number must be more than 8 numbers");
                editTextMobile.requestFocus();
                return;
            }

            // Only nationality and age must be 1 or more; residence country and both city ids go
            // unchecked and stay 0 if no selection set them.
            if (myNationaliyCode < 1){
                Toast.makeText(view.getContext(), "Nationality is required",Toast.LENGTH_LONG).show();
                spinnerNationality.requestFocus();
                return;
            }

            if (myAgeCode < 1){
                Toast.makeText(view.getContext(), "Age is required",Toast.LENGTH_LONG).show();
                spinnerAge.requestFocus();
                return;
            }


            // The session user's id and api key identify the caller to the update endpoint.
            User user = SharedPrefManager.getmInstance(mContext).getUser();

            Call<UpdateResponse> call = RetrofitClient.getInstance().getApi().updateCustomUser(Constants.LANG,
                    user.getId(), user.getApiKey(), name,mobile,myNationaliyCode,city, residence,
                    residenceCity,myAgeCode);

            call.enqueue(new Callback<UpdateResponse>() {
                @Override
                public void onResponse(Call<UpdateResponse> call, Response<UpdateResponse> response) {

                    try {
                        if (!response.body().isError()) {
                            // The server's returned user replaces the session copy before
                            // navigating away, so later reads from SharedPrefManager see the saved
                            // values.
                            SharedPrefManager.getmInstance(mContext).updateUser(response.body().getUser());
                            Toast.makeText(mContext,response.body().getMessage(),Toast.LENGTH_LONG).show();
                            backToSettings();
                        }
                        else {
                            // On an error answer the form stays open with its input, showing the
                            // server's message.
                            Toast.makeText(mContext,response.body().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }catch (NullPointerException e){

                    }

                }

                @Override
                public void onFailure(Call<UpdateResponse> call, Throwable t) {

                }
            });

        }
        catch (NullPointerException e){
        }

    }

    /**
     * Returns a User built from the cityCode, residenceCountryCode and residenceCityCode fields as
     * they stand when this method returns. The enqueued request only writes those fields later, in
     * its callback, so a caller sees values left by an earlier response, or the session's codes
     * that getBasicData set before the first one.
     */
    public User getCustomUser() {

        // The request sends the session user's id and api key; the three code fields change only
        // inside the callback.
        User user = SharedPrefManager.getmInstance(mContext).getUser();

        Call<CustomUserResponse> call = RetrofitClient.getInstance().getApi().getCustomUserBaicData(Constants.LANG,user.getId(),
                user.getApiKey(), 0,0,0);
        try {
            call.enqueue(new Callback<CustomUserResponse>() {
                @Override
                public void onResponse(Call<CustomUserResponse> call, Response<CustomUserResponse> response) {

                    // A null body leaves data null, so data.isError() throws and the catch leaves
                    // the fields as they were.
                    CustomUserResponse data = response.body();

                    try {

                        if (!data.isError()) {
                            cityCode = data.getUser().getCityCode();
                            residenceCountryCode = data.getUser().getResidenceCountryCode();
                            residenceCityCode = data.getUser().getResidenceCityCode();

                        } else {
                            Toast.makeText(mContext, "Problem",Toast.LENGTH_LONG).show();
                        }
                    }catch (NullPointerException e){

                    }

                }

                @Override
                public void onFailure(Call<CustomUserResponse> call, Throwable t) {

                }
            });
        }catch (NullPointerException e){

        }
        // Built from the fields right after enqueueing, so it never reflects the request just
        // started.
        return new User(cityCode, residenceCountryCode, residenceCityCode);
    }

    @Override
    public void onClick(View view) {
        // btnSave passes its own view, whose context updateData uses for its validation toasts.
        switch (view.getId()) {

            case R.id.btnBack:
                backToSettings();
                break;

            case R.id.btnSave:
                updateData(view);
                break;

        }
    }


    /**
     * Swaps in a fresh SettingsFragment through Utilities.displayFragment in the relativeLayout
     * container; used by Back and after a successful save.
     */
    private void backToSettings()
    {

        Fragment fragment = new SettingsFragment();
        Utilities.displayFragment(fragment,getContext(),R.id.relativeLayout);

    }


    @Override
    public void onStart() {
        // Runs on every start, so a session cleared while the screen was away sends the user to
        // LoginByGoogleActivity.
        super.onStart();
        //Check if the user is already logged in or not
        if (!SharedPrefManager.getmInstance(getActivity()).isLoggedIn()){
            //Open Login Activity
            Intent intent = new Intent(getActivity(), LoginByGoogleActivity.class);
            // CLEAR_TASK together with NEW_TASK removes the current task's activities, so Back
            // cannot return to this screen without a session.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    /** Called when the fragment is paused. */
    @Override
    public void onPause() {
        // The ad is paused before super.onPause, mirroring onResume, which resumes it after
        // super.onResume.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /** Called when the fragment is resumed. */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }

    }

    /** Called before the fragment is destroyed. */
    @Override
    public void onDestroy() {
        // Releases the ad view before the fragment goes; skipped when no ad was created.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

}
