/*
 * Shows, as a full-screen dialog, the users that a server search returns for an international ID
 * taken from the fragment arguments, with optional Google Mobile Ads banners and an interstitial.
 * onCreate sets the theme and starts the ads SDK, and onCreateView loads the interstitial.
 * onViewCreated reads the ID, sets up the toolbar, builds the list and sends the asynchronous
 * search, then places a fixed banner. When the search answers, users go into the shared
 * recyclerItems list, inline banners are inserted at a fixed stride and loaded one after another,
 * and a click listener routes card buttons to profile, like, block, message or report actions. The
 * fixed banner and the inline ad views follow the fragment's pause, resume and destroy calls.
 */
package zw.zw.Fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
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
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import zw.zw.Fragments.Dashboard.MsgsReplyFragment;
import zw.zw.Fragments.Dashboard.ReportUserFragment;
import zw.zw.R;
import zw.zw.adapters.UsersAdapter;
import zw.zw.models.Responses.BlocksOpResponse;
import zw.zw.models.Responses.LikesOpResponse;
import zw.zw.models.Responses.UserResponse4SearchId;
import zw.zw.models.SearchInternationalIDQuery;
import zw.zw.models.User;
import zw.zw.storage.SharedPrefManager;
import zw.zw.utils.Constants;
import zw.zw.utils.Network.api.RetrofitClient;
import zw.zw.utils.Utilities;

public class SearchByIdResultFragment extends DialogFragment implements View.OnClickListener {

    public final static String TAG = "SrchByIDResltFG";
    private RecyclerView recyclerView;
    private UsersAdapter adapter;
    private List<User> userList;
    private List<User> userTempList;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    /**
     * Holds both User results and inline AdView objects in one list that the adapter renders, so
     * code walking it must check each item's type.
     */
    private List<Object> recyclerItems;
    private AdView adView;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Stays null if the arguments carry no search query; loadResult sends it as is.
     */
    private String international_id;
    Toolbar toolbar;
    /**
     * Screen key passed to Utilities.checkAds4Screen, which gates every ad step in this fragment.
     */
    public static final int TAG_ID = Constants.SEARCH_BY_INTERNATIONAL_ID_RESULT_SCREEN;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is built, so it has to run here in onCreate
        // rather than in onCreateView.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.SignUpActivityTheme);
        // Starts the ads SDK before onCreateView asks for the interstitial.
        initializeBasicGoogleAdsSDK();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View myView = inflater.inflate(R.layout.fragment_search_by_int_id_result, container, false);
        // On a successful load, the interstitial's callback shows the ad right away.
        loadInterstitial(myView);
        recyclerView = myView.findViewById(R.id.recyclerView);
        return myView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before initRecyclerView, because initRecyclerView calls loadResult, which sends
        // international_id in the request.
        getBundleData();
        initialToolBar(view);
        initRecyclerView(view);
        // The adapter already exists here, and the search callback arrives later on the main
        // thread, so notifyDataSetChanged in the callback reaches an attached adapter.
        recyclerView.setAdapter(adapter);
        initializeGoogleAds(view);
    }

    public void initialToolBar(View v) {
        Toolbar toolbar = v.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.search_result));
        // Index 1 of getLocalLanguage() is compared with language codes; for "ar" or "ur" the back
        // arrow is mirrored for right-to-left layout.
        if (Utilities.getLocalLanguage()[1].equals("ar") || Utilities.getLocalLanguage()[1].equals("ur")) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_rtl_white_36dp);
        } else {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_ltr_white_36dp);
        }
        // The back arrow dismisses the dialog through finish().
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initializeBasicGoogleAdsSDK(View v) {
        try {
            Boolean showAds = Utilities.checkAds4Screen(TAG_ID);
            if (showAds) {
                // Initialize the Google Mobile Ads SDK.
                MobileAds.initialize(getActivity(), initializationStatus -> {
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Because the loop re-reads size() after each insert, the list grows as it goes. With
     * ITEM_PER_AD of 3 and 7 users: an ad goes in at 3 (size 8), then at 6 (size 9); 9 is not
     * below 9, so the loop stops. That leaves ads at 3 and 6 and users at 0–2, 4–5 and 7–8. With
     * no users, nothing is inserted.
     */
    public void getBannerAds() {
        // loadBannerAd walks the same indices, ITEM_PER_AD apart.
        for (int i = Constants.ITEM_PER_AD; i < recyclerItems.size(); i += Constants.ITEM_PER_AD) {
            AdView adView = new AdView(getActivity());
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            // Inserting shifts every later item one place to the right, which is why the next
            // index is measured from this insert.
            recyclerItems.add(i, adView);
        }
        loadBannerAds();
    }

    private void loadBannerAds_old() {
        for (int i = 0; i < recyclerItems.size(); i++) {
            Object item = recyclerItems.get(i);
            if (item instanceof AdView) {
                AdView adView = (AdView) item;

                // Load the banner ad.
                adView.loadAd(new AdRequest.Builder().build());
            }
        }
    }

    private void loadBannerAds() {
        // Load the first ad in the items list.
        loadBannerAd(Constants.ITEM_PER_AD);
    }

    /**
     * Loads one banner, then its listener loads the one ITEM_PER_AD further on, so only one banner
     * request is in flight at a time. The chain ends once the index reaches or passes the list
     * size.
     */
    private void loadBannerAd(final int index) {

        // Move on if we have reached the end of the item list.
        if (index >= recyclerItems.size()) {
            return;
        }

        Object item = recyclerItems.get(index);

        // Depends on getBannerAds having placed an AdView at every multiple of ITEM_PER_AD; any
        // other item there stops the chain with an exception.
        if (!(item instanceof AdView)) {
            throw new ClassCastException("Expected item at index " + index + " to be a banner ad ad.");
        }

        final AdView adView = (AdView) item;

        // Set an AdListener on the AdView to wait for the previous banner ad
        // to finish loading before loading the next ad in the array.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The previous banner ad loaded successfully, call this method again to
                // load the next ad in the items list.
                loadBannerAd(index + Constants.ITEM_PER_AD);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // The previous banner ad failed to load. Call this method again to load
                // the next ad in the items list.
                Log.e("MainActivity", "The previous banner ad failed to load. Attempting to load the next banner ad in the items list.");
                // A failure still moves on, so one bad banner does not keep later banners from
                // loading.
                loadBannerAd(index + Constants.ITEM_PER_AD);
            }
        });

        // Load the banner ad.
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog() returns null when the fragment is not shown as a dialog, and then the window
        // resize is skipped.
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Stretches the dialog window to full screen, since the window does not fill the
            // screen by default.
            dialog.getWindow().setLayout(width, height);
        }
    }

    private void getBundleData() {
        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                // Expects a SearchInternationalIDQuery parcelable under the "searchQuery" key.
                SearchInternationalIDQuery search = bundle.getParcelable("searchQuery");
                try {
                    // A missing parcelable makes search null; the NullPointerException is caught
                    // and international_id stays null.
                    international_id = search.getInternationalId();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void initRecyclerView(View view) {
        // userList stays empty here; search results are added to recyclerItems, and the adapter
        // gets both lists.
        userList = new ArrayList<>();
        recyclerItems = new ArrayList<>();
        coordinatorLayout = view.findViewById(R.id.content);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Starts the network search; its callback later fills recyclerItems and refreshes this
        // adapter.
        adapter = new UsersAdapter(getActivity(), userList, recyclerItems);
        loadResult(view);
    }

    public void loadResult(View v) {
        // Falls back to 0 when the stored user's id is not positive.
        int viewerId = 0;
        User viewer = SharedPrefManager.getmInstance(getContext()).getUser();
        if(viewer.getId()>0)viewerId = viewer.getId();

        // The fixed string "international_id" is sent as the search field, alongside the language,
        // the ID and the viewer's id.
        Call<UserResponse4SearchId> call = RetrofitClient.getInstance().getApi().searchByInternationalId(Constants.LANG, international_id, "international_id", viewerId);
        try {
            call.enqueue(new Callback<UserResponse4SearchId>() {
                @Override
                public void onResponse(Call<UserResponse4SearchId> call, Response<UserResponse4SearchId> response) {
                    try {
                        // A null body throws a NullPointerException here; it is caught, so the
                        // list refresh and listener setup below still run with nothing added.
                        if (!response.body().isError()) {
                            userTempList = response.body().getUsers();
                            recyclerItems.addAll(userTempList);
                            // Inline banners are added only once the users are in the list,
                            // because getBannerAds sets its insert positions from the current list
                            // size.
                            if(Utilities.checkAds4Screen(TAG_ID)){
                                getBannerAds();
                                loadBannerAds();
                            }

                        } else {
                            Toast.makeText(getContext(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (NullPointerException e) {
                        e.getMessage();
                    }
                    // Runs after both success and a server error, so the list redraws either way.
                    adapter.notifyDataSetChanged();

                    // Shared button handler: profile buttons open the profile, like and block call
                    // the server, and message and report open a dialog with the same user
                    // arguments.
                    adapter.setOnClickListener(new UsersAdapter.RecyclerViewClickListener() {
                        @Override
                        public void onClickCustom(View view, int postion, User user) {
                            switch (view.getId()) {
                                case R.id.topOfCardLinearLayout:
                                case R.id.memberProfileBtn:
                                    openUserProfile(user.getId());
                                    break;
                                case R.id.addToFavBtn:
                                    saveLike(view, user.getId(), postion);
                                    break;
                                case R.id.banMemberBtn:
                                    saveBlock(view, user.getId(), postion);
                                    break;
                                case R.id.sendPrivateMessageBtn:
                                case R.id.reportMemberBtn:
                                    // msgId 0 is passed along with the user's id, name, gender and
                                    // photo link.
                                    Bundle args = new Bundle();
                                    args.putInt("msgId", 0);
                                    args.putInt("userId", user.getId());
                                    args.putString("userName", user.getName());
                                    args.putInt("gender", user.getGender());
                                    args.putString("userPhoto", user.getPhotoFullLink());
                                    // One view id picks both the dialog class and its fragment
                                    // tag.
                                    boolean report = view.getId() == R.id.reportMemberBtn;
                                    DialogFragment dialogFragment = report ? new ReportUserFragment() : new MsgsReplyFragment();
                                    dialogFragment.setArguments(args);
                                    dialogFragment.show(getFragmentManager().beginTransaction(), report ? "ReportUserFragment" : "SendPrvMsgsFragment");
                                    break;
                            }
                        }
                    });
                }

                @Override
                public void onFailure(Call<UserResponse4SearchId> call, Throwable t) {
                    // Network or parsing failure; nothing is added and the list stays as it was.
                    Toast.makeText(recyclerView.getContext(), R.string.there_is_error, Toast.LENGTH_LONG).show();
                }
            });
        } catch (NullPointerException e) {
        }
    }

    private void initializeBasicGoogleAdsSDK() {
        try {
            Boolean showAds = Utilities.checkAds4Screen(TAG_ID);
            // The SDK is started only when ads are on for this screen; the completion callback
            // does nothing.
            if (showAds) {
                // Initialize the Google Mobile Ads SDK.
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
     * Set on load and cleared once the ad is shown or fails to load, so showInterstitial only
     * shows an ad that is loaded and not yet shown.
     */
    InterstitialAd mInterstitialAd;

    private void loadInterstitial(View v) {
        boolean showAds = Utilities.checkAds4Screen(TAG_ID);
        Log.d("TAG", "loadInterstitial checkAds4Screen: "+showAds);
        if (showAds) {

            AdRequest adRequest = new AdRequest.Builder().build();

            // Asynchronous; the fragment keeps working while the ad loads.
            InterstitialAd.load(
                    v.getContext(),
                    "YOUR_INTERSTITIAL_AD_UNIT_ID",
                    adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            // The full-screen callback is set before show() so that clearing the
                            // reference in onAdShowedFullScreenContent takes effect.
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
                                    // Called when fullscreen content is shown.
                                    // Make sure to set your reference to null so you don't show it a second time.
                                    mInterstitialAd = null;
                                    Log.d("TAG", "The ad was shown.");
                                }
                            });
                            // Shows the ad as soon as it loads rather than waiting for a user
                            // action.
                            showInterstitial();
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Log.i(TAG, loadAdError.getMessage());
                            // Cleared so that showInterstitial logs "not ready" instead of showing
                            // an old ad.
                            mInterstitialAd = null;
                        }
                    });
        }
    }

    private void showInterstitial()
    {
        boolean showAds = Utilities.checkAds4Screen(TAG_ID);
        Log.d("TAG", "showInterstitial checkAds4Screen: "+showAds);
        // Checks the ads flag again at show time, independent of the check done at load time.
        if (showAds) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            } else {
                Log.d("TAG", "The interstitial ad wasn't ready yet.");
            }
        }
    }

    private void initializeGoogleAds(View v) {
        try {
            Boolean showAds = Utilities.checkAds4Screen(TAG_ID);
            FrameLayout adViewLayout = v.findViewById(R.id.google_ad_view);
            if (showAds) {
                // When ads are on, the container is made visible and gets a new medium-rectangle
                // banner that is loaded right away.
                if (adViewLayout.getVisibility() != View.VISIBLE) {
                    adViewLayout.setVisibility(View.VISIBLE);
                }

                adView = new AdView(getActivity());

                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);

                adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
                adViewLayout.addView(adView);

                AdRequest.Builder builder = new AdRequest.Builder();
                adView.loadAd(builder.build());
            } else {
                // When ads are off, the container is hidden with GONE so it takes up no layout
                // space.
                if (adViewLayout.getVisibility() == View.VISIBLE) {
                    adViewLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void testAdsMode() {
        // Registers Constants.MOB_AD_TEST_IDS as test devices for all later ad requests.
        RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(Constants.MOB_AD_TEST_IDS).build();
        MobileAds.setRequestConfiguration(configuration);
    }

    public void openUserProfile(int userId) {
        Utilities.openUserProfile(userId, getActivity());
    }

    /**
     * station_id is the id of the user being liked; the stored user's id and API key are sent as
     * the acting account.
     */
    private void saveLike(View view, int station_id, int position) {
        User user = SharedPrefManager.getmInstance(getActivity()).getUser();
        Call<LikesOpResponse> call = RetrofitClient.getInstance().getApi().saveLike(Constants.LANG, user.getId(), user.getApiKey(), station_id, "mobile");

        try {
            call.enqueue(new Callback<LikesOpResponse>() {
                @Override
                public void onResponse(Call<LikesOpResponse> call, Response<LikesOpResponse> response) {
                    LikesOpResponse blackListResponse = response.body();
                    try {
                        // Both branches show the server's message, so success and error look the
                        // same to the user; a null body is caught and shows nothing.
                        if (!response.body().isError()) {
                            Toast.makeText(getContext(), blackListResponse.getMessage(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getContext(), blackListResponse.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (NullPointerException e) {
                    }
                }

                @Override
                public void onFailure(Call<LikesOpResponse> call, Throwable t) {
                    Toast.makeText(view.getContext(), R.string.there_is_error, Toast.LENGTH_LONG).show();
                }
            });
        } catch (NullPointerException e) {
        }
    }

    private void saveBlock(View view, int station_id, int position) {
        User user = SharedPrefManager.getmInstance(getActivity()).getUser();
        // Adds station_id to the stored user's block list, sending an empty string as the fourth
        // argument.
        Call<BlocksOpResponse> call = RetrofitClient.getInstance().getApi().saveToBlackList(Constants.LANG, user.getId(), user.getApiKey(), station_id, "", "mobile");

        try {
            call.enqueue(new Callback<BlocksOpResponse>() {
                @Override
                public void onResponse(Call<BlocksOpResponse> call, Response<BlocksOpResponse> response) {
                    BlocksOpResponse blackListResponse = response.body();
                    try {
                        if (!response.body().isError()) {
                            Toast.makeText(getContext(), blackListResponse.getMessage(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getContext(), blackListResponse.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (NullPointerException e) {
                    }
                }

                @Override
                public void onFailure(Call<BlocksOpResponse> call, Throwable t) {
                    Toast.makeText(view.getContext(), R.string.there_is_error, Toast.LENGTH_LONG).show();
                }
            });
        } catch (NullPointerException e) {
        }
    }

    @Override
    public void onPause() {
        // The fixed banner is null when ads are off for this screen, hence the check.
        if (adView != null) {
            adView.pause();
        }
        // Inline banners live in recyclerItems, so each AdView found there is paused along with
        // the fixed banner.
        for (Object item : recyclerItems) {
            if (item instanceof AdView) {
                AdView adView = (AdView) item;
                adView.pause();
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
        for (Object item : recyclerItems) {
            if (item instanceof AdView) {
                AdView adView = (AdView) item;
                adView.resume();
            }
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // Destroys every inline banner and the fixed one before the fragment goes away, so none
        // keeps loading or refreshing after that.
        for (Object item : recyclerItems) {
            if (item instanceof AdView) {
                AdView adView = (AdView) item;
                adView.destroy();
            }
        }
        super.onDestroy();
    }

    private void finish() {
        // getDialog() is non-null only while the fragment is shown as a dialog.
        getDialog().dismiss();
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }
}
