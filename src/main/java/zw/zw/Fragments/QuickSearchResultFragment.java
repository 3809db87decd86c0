/*
 * Shows the results of a quick member search in a full-screen dialog, fetching more pages as the
 * user scrolls and mixing Google ads into the list. The search filters arrive as a parcelable
 * SearchQuery in the arguments. onViewCreated copies them into fields, builds the list and fetches
 * page 1 through Retrofit, and the endless scroll listener fetches each later page with the same
 * filters. Every response appends its users to recyclerItems, the list shared with UsersAdapter,
 * and when ads are allowed for this screen, banner ads are slotted in at fixed intervals and
 * loaded one after another. Buttons on each user card send a like or block request, open a message
 * or report dialog, or open the profile, while an interstitial, a layout banner and the list
 * banners are tied to the fragment's lifecycle.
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
import zw.zw.models.Responses.UsersResponse;
import zw.zw.models.SearchQuery;
import zw.zw.models.User;
import zw.zw.storage.SharedPrefManager;
import zw.zw.utils.Constants;
import zw.zw.utils.EndlessRecyclerViewScrollListener;
import zw.zw.utils.Network.api.RetrofitClient;
import zw.zw.utils.Utilities;

public class QuickSearchResultFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "QuickSResultFG";
    /**
     * Screen identifier passed to Utilities.checkAds4Screen, which every ad path here consults
     * before creating, loading or showing an ad.
     */
    public static final int TAG_ID = Constants.QUICK_SEARCH_RESULT_SCREEN;
    /**
     * Pages start at 1 and are incremented by the scroll listener (taken back when a page fails),
     * so each page is requested until it comes and its results are appended, never replacing
     * earlier ones.
     */
    private int userPage = 1;
    /**
     * Kept so a failed page request can call pageFailed on it; created in initRecyclerView.
     */
    private EndlessRecyclerViewScrollListener scrollListener;

    private RecyclerView recyclerView;
    /**
     * Handed to UsersAdapter together with recyclerItems; loadResult appends results only to
     * recyclerItems.
     */
    private List<User> userList;
    /**
     * Holds only the users of the latest response, before they are appended to recyclerItems.
     */
    private List<User> userTempList;
    private UsersAdapter adapter;
    private CoordinatorLayout coordinatorLayout;

    Toolbar toolbar;

    /**
     * Search filters copied from the SearchQuery argument by getBundleData and sent unchanged with
     * every page request; without arguments they all stay 0.
     */
    private int genderQuery;
    private int nationalityQuery ;
    private int residenceCountryQuery ;
    private int ageFromQuery ;
    private int ageToQuery ;
    private int zwajTypeQuery ;
    private int martialTypeQuery ;

    private CollapsingToolbarLayout collapsingToolbarLayout;


    //Google Ads
    private AdView adView;
    /**
     * Set when the interstitial finishes loading and cleared once it has been shown or when
     * loading fails.
     */
    InterstitialAd mInterstitialAd;
    /**
     * Rows for the adapter: User objects from every page in arrival order, with AdView banners
     * inserted between them when ads are allowed.
     */
    private List<Object> recyclerItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen style with the sign-up theme; it has to be set in onCreate, before the
        // dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL,R.style.SignUpActivityTheme);
        initializeBasicGoogleAdsSDK();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_result,container,false);
        // Starts loading the interstitial as soon as the layout is inflated, using its context;
        // the ad shows itself from the load callback.
        loadInterstitial(view);
        recyclerView = view.findViewById(R.id.recyclerView);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the filters must be read before loadResult builds the request, and
        // initRecyclerView must create the lists and adapter before setAdapter and before any
        // response appends rows.
        getBundleData();
        initialToolBar(view);
        initRecyclerView(view);
        recyclerView.setAdapter(adapter);
        // userPage is still 1 here, so page 1 is fetched first; later pages come only from the
        // scroll listener.
        loadResult(view, userPage);
        initializeGoogleAds(view);
    }

    public void initialToolBar(View view){

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.search_result));

            // The second entry of Utilities.getLocalLanguage is compared with the codes "ar" and
            // "ur"; these get the right-to-left back arrow, and every other language gets the
            // left-to-right one.
            if(Utilities.getLocalLanguage()[1].equals("ar") || Utilities.getLocalLanguage()[1].equals("ur") )
                toolbar.setNavigationIcon(R.drawable.ic_arrow_back_rtl_white_36dp);
            else
                toolbar.setNavigationIcon(R.drawable.ic_arrow_back_ltr_white_36dp);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Starts the Mobile Ads SDK only when ads are allowed for this screen. Nothing waits for
     * initialization to complete, and any exception is printed and swallowed so the screen still
     * opens.
     */
    private void initializeBasicGoogleAdsSDK(){
        try {
            if (Utilities.checkAds4Screen(TAG_ID)) {
                // Initialize the Mobile Ads SDK.
                MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {

                    }
                });
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Requests one interstitial when ads are allowed. On load it stores the ad, attaches the
     * full-screen callback and shows it at once through showInterstitial; on failure the reference
     * is cleared and nothing is shown.
     */
    private void loadInterstitial(View view){
        boolean allowAds = Utilities.checkAds4Screen(TAG_ID);
        Log.d("TAG", "loadInterstitial checkAds4Screen: "+allowAds);
        if (allowAds) {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(view.getContext(), "ca-app-pub-0000000000000000/1111111111", adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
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
                            // Shows the ad right after it loads rather than waiting for any user
                            // action.
                            showInterstitial();

                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Log.i(TAG, loadAdError.getMessage());
                            mInterstitialAd = null;
                        }
                    });

        }
    }

    /**
     * Rechecks the ad permission at display time; a null reference means nothing is loaded or the
     * ad has already shown, and that case is only logged.
     */
    private void showInterstitial() {
        // Show the ad if it's ready.
        boolean allowAds = Utilities.checkAds4Screen(TAG_ID);
        Log.d("TAG", "showInterstitial checkAds4Screen: "+allowAds);
        if (allowAds) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            } else {
                Log.d("TAG", "The interstitial ad wasn't ready yet.");
            }
        }
    }

    /**
     * Inserts a banner AdView at every ITEM_PER_AD-th index of recyclerItems, then starts their
     * chained loading. The list grows with each insert and the bound is reread. With ITEM_PER_AD 3
     * and seven users: i=3 inserts (size 8), i=6 inserts (size 9), i=9 stops, leaving users at
     * 0-2, 4-5 and 7-8. On a later page, slots already holding ads are skipped and new ones fill
     * the appended tail.
     */
    public void getBannerAds(){
        // Add banner ads to the items list.  Show banner ad every 10th item
        for (int i = Constants.ITEM_PER_AD; i < recyclerItems.size(); i += Constants.ITEM_PER_AD) {
            AdView adView = new AdView(getActivity());
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.setAdUnitId("ca-app-pub-0000000000000000/2222222222");
            // A slot that already holds an earlier page's ad keeps it.
            if (!(recyclerItems.get(i) instanceof AdView)) {
                recyclerItems.add(i, adView);
            }
        }
        loadBannerAds();
    }

    /**
     * Loads every AdView in the list at once, without waiting for one to finish before starting
     * the next.
     */
    private void loadBannerAds_old() {
        // Load every ad in the items list.
        for(int i=0; i< recyclerItems.size() ;i++) {
            Object item = recyclerItems.get(i);
            if (item instanceof AdView) {
                AdView adView = (AdView) item;
                adView.loadAd(new AdRequest.Builder().build());
            }
        }
    }

    /**
     * Starts the chain at the first ad slot; from there each loaded or failed ad triggers the next
     * one.
     */
    private void loadBannerAds() {
            // Load the first ad in the items list.
            loadBannerAd(Constants.ITEM_PER_AD);
        }

    /**
     * Loads the banner at index, then from its listener the one ITEM_PER_AD further on, whether it
     * loaded or failed, so only one banner request of the chain is in flight at a time. The chain
     * ends once the index passes the end of the list. It relies on getBannerAds having placed an
     * AdView at every such index, and throws when it finds anything else there.
     */
    private void loadBannerAd(final int index) {
        if (index >= recyclerItems.size()) {
            return;
        }

        Object item = recyclerItems.get(index);
        if (!(item instanceof AdView)) {
            throw new ClassCastException("Expected item at index " + index + " to be a banner ad ad.");
        }

        final AdView adView = (AdView) item;

        // Set an AdListener on the AdView to wait for the previous banner ad
        // to finish loading before loading the next ad in the items list.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The previous banner ad loaded successfully, call this method again to
                // load the next ad in the items list.
                loadBannerAd(index + Constants.ITEM_PER_AD);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // The previous banner ad failed to load. Call this method again to load
                // the next ad in the items list.
                Log.e("MainActivity", "The previous banner ad failed to load. Attempting to"
                        + " load the next banner ad in the items list.");
                loadBannerAd(index + Constants.ITEM_PER_AD);
            }
        });

        // Load the banner ad.
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is embedded rather than shown as a dialog; when it
        // is shown, onStart is where the window exists and can be stretched to fill the screen.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Copies the filters out of the SearchQuery parcelable stored under the key searchQuery; with
     * no arguments the fields keep their default of 0.
     */
    private void getBundleData(){
        Bundle bundle = getArguments();
        if (bundle != null) {
            SearchQuery searchQuery = bundle.getParcelable("searchQuery");
            genderQuery = searchQuery.getGender();
            nationalityQuery = searchQuery.getNationality();
            residenceCountryQuery = searchQuery.getResidenceCountry();
            ageFromQuery = searchQuery.getAgeFrom();
            ageToQuery = searchQuery.getAgeTo();
            zwajTypeQuery = searchQuery.getZwajType();
            martialTypeQuery = searchQuery.getMartialType();

        }
    }

    /**
     * Creates fresh lists and the adapter and attaches the endless scroll listener, so each call
     * discards any earlier results.
     */
    public void initRecyclerView( View view) {
        userList = new ArrayList<>();
        recyclerItems = new ArrayList<>();
        coordinatorLayout = view.findViewById(R.id.content);
        // Tells the RecyclerView that item changes never alter its own size, so it can skip
        // re-measuring itself when rows are added.
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new UsersAdapter( getActivity(),userList,recyclerItems);
        recyclerView.addOnScrollListener(scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // The listener's own page argument is not used; the fragment's counter drives
                // paging, so after page 1 the first load-more asks for page 2.
                userPage++;
                loadResult(view, userPage);
            }
        });
    }


    /**
     * Sends the quick search for one page with the stored filters; the answer is handled
     * asynchronously in the Retrofit callback.
     */
    public void loadResult( View view,final int page) {
        Call<UsersResponse> call = RetrofitClient
                .getInstance().
                getApi().quickSearch(Constants.LANG,
                        page,
                        genderQuery,
                        ageFromQuery,
                        ageToQuery,
                        nationalityQuery,
                        residenceCountryQuery,
                        zwajTypeQuery,
                        martialTypeQuery);
        try {
            call.enqueue(new Callback<UsersResponse>() {
                @Override
                public void onResponse(Call<UsersResponse> call, Response<UsersResponse> response) {
                    try{
                        // A missing body throws NullPointerException here, which the catch below
                        // swallows, so that page adds nothing but the adapter is still notified.
                        userTempList = response.body().getUsers();

                        // Appended, never replaced, so earlier pages stay above the new rows.
                        recyclerItems.addAll( userTempList);
                        Boolean  allowAds = Utilities.checkAds4Screen(TAG_ID);
                        if(allowAds){
                            // Adds banner slots across the whole list, including the new rows, and
                            // starts the load chain.
                            getBannerAds();
                            loadBannerAds();
                        }
                    }catch(NullPointerException e){e.getMessage();}


                    // Full refresh, since rows may have been appended at the end and ads inserted
                    // anywhere in the list.
                    adapter.notifyDataSetChanged();

                    // The listener is set again after every page; each one routes clicks by the id
                    // of the tapped view.
                    adapter.setOnClickListener(new UsersAdapter.RecyclerViewClickListener() {
                        @Override
                        public void onClickCustom(View view, final int position, final User user) {
                            switch (view.getId()) {
                                case R.id.addToFavBtn:
                                    saveLike(view, user.getId(),  position);
                                    break;
                                case R.id.banMemberBtn:
                                    saveBlock(view, user.getId(),  position);
                                    break;
                                // The message and report buttons share one bundle of the user's
                                // id, name, gender and photo link; only the dialog class and its
                                // tag depend on which button was tapped.
                                case R.id.sendPrivateMessageBtn:
                                case R.id.reportMemberBtn:
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("msgId", 0);
                                    bundle.putInt("userId", user.getId());
                                    bundle.putString("userName", user.getName());
                                    bundle.putInt("gender", user.getGender());
                                    bundle.putString("userPhoto", user.getPhotoFullLink());
                                    boolean report = view.getId() == R.id.reportMemberBtn;
                                    DialogFragment newFragment = report ? new ReportUserFragment() : new MsgsReplyFragment();
                                    newFragment.setArguments(bundle);
                                    newFragment.show(getFragmentManager().beginTransaction(), report ? "ReportUserFragment" : "SendPrvMsgsFragment");
                                    break;
                                // The profile button and the top of the card both open the same
                                // profile.
                                case R.id.memberProfileBtn:
                                    openUserProfile(user.getId());
                                    break;
                                case R.id.topOfCardLinearLayout:
                                    openUserProfile(user.getId());
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }

                @Override
                public void onFailure(Call<UsersResponse> call, Throwable t) {
                    // The counter goes back, so the next scroll to the end asks for this page again.
                    userPage--;
                    scrollListener.pageFailed();
                }
            });

        } catch (NullPointerException e) {
        }

    }

    /**
     * Places an adaptive full-width banner in the layout's ad container when ads are allowed,
     * making the container visible first. Otherwise the container is hidden. Any exception is
     * printed and swallowed.
     */
    private void initializeGoogleAds( View view){
        try {
            Boolean allowAds = Utilities.checkAds4Screen(TAG_ID);

            FrameLayout adContainerView = view.findViewById(R.id.google_ad_view);
            // Create an AdView and set the ad unit ID on it.
            if(allowAds) {
                if(adContainerView.getVisibility()!= View.VISIBLE){
                    adContainerView.setVisibility(View.VISIBLE);
                }
                adView = new AdView(getActivity());
                AdSize adSize = new AdSize(AdSize.FULL_WIDTH, AdSize.AUTO_HEIGHT);
                adView.setAdSize(adSize);
                adView.setAdUnitId("ca-app-pub-0000000000000000/2222222222");
                adContainerView.addView(adView);

                // Initiate a generic request to load it with an ad.
                AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                adView.loadAd(adRequestBuilder.build());
            }else{
                if(adContainerView.getVisibility()== View.VISIBLE){
                    adContainerView.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Registers the device IDs in Constants.MOB_AD_TEST_IDS as test devices, so ad requests from
     * those devices return test ads.
     */
    private void testAdsMode(){
        List<String> testDevices = Constants.MOB_AD_TEST_IDS;
        RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().setTestDeviceIds(testDevices).build();
        MobileAds.setRequestConfiguration(requestConfiguration);
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    /**
     * Delegates to Utilities, with the hosting activity as the context.
     */
    public void openUserProfile (int userId) {
        Utilities.openUserProfile(userId,getActivity());
    }

    /**
     * Sends a like from the signed-in user, read from SharedPrefManager together with their API
     * key, for the user on the tapped card; position is not used. The server's message is toasted
     * whether or not it reports an error.
     */
    private void saveLike(View view, final int userId, int position) {
        // Save a like for the given user.
        User user = SharedPrefManager.getmInstance(getActivity()).getUser();

        Call<LikesOpResponse> call = RetrofitClient
                .getInstance().
                        getApi().
                        saveLike(Constants.LANG,
                        user.getId(),
                        user.getApiKey(),userId,"mobile");
        try {
            call.enqueue(new Callback<LikesOpResponse>() {
                @Override
                public void onResponse(Call<LikesOpResponse> call, Response<LikesOpResponse> response) {
                    LikesOpResponse likesOpResponse = response.body();
                    try{

                        // A null body makes this line throw; the catch swallows it and no toast is
                        // shown.
                        if (!response.body().isError()) {
                            Toast.makeText(getContext(), likesOpResponse.getMessage(), Toast.LENGTH_LONG).show();

                        } else {
                            // Failure
                            Toast.makeText(getContext(), likesOpResponse.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }catch(NullPointerException e){}
                }

                @Override
                public void onFailure(Call<LikesOpResponse> call, Throwable t) {
                    // A transport failure shows a generic error, using the tapped view's context.
                    Toast.makeText(view.getContext(), R.string.there_is_error, Toast.LENGTH_LONG).show();
                }
            });

        } catch (NullPointerException e) {
        }

    }

    /**
     * Same flow as saveLike, but adds the target user to the signed-in user's block list. The
     * server's message is toasted for success and error alike, and a transport failure shows the
     * generic error.
     */
    private void saveBlock(View view, final int userId, int position) {
        // Add the given user to the black list.
        User user = SharedPrefManager.getmInstance(getActivity()).getUser();
        Call<BlocksOpResponse> call = RetrofitClient
                .getInstance().
                        getApi().
                        saveToBlackList(Constants.LANG,
                        user.getId(),
                        user.getApiKey(),userId,"","mobile");
        try {
            call.enqueue(new Callback<BlocksOpResponse>() {
                @Override
                public void onResponse(Call<BlocksOpResponse> call, Response<BlocksOpResponse> response) {
                    BlocksOpResponse blocksOpResponse = response.body();
                    try{
                        if (!response.body().isError()) {
                            Toast.makeText(getContext(), blocksOpResponse.getMessage(), Toast.LENGTH_LONG).show();

                        } else {
                            // Failure
                            Toast.makeText(getContext(), blocksOpResponse.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }catch(NullPointerException e){}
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
        // The layout banner and every banner in the list are paused together here and resumed
        // together in onResume.
        if (adView != null) {
            adView.pause();
        }
        for(Object obj : recyclerItems) {
            if (obj instanceof AdView) {
                ((AdView) obj).pause();
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
        for(Object obj : recyclerItems) {
            if (obj instanceof AdView) {
                ((AdView) obj).resume();
            }
        }
        super.onResume();
    }

    /** Called before the fragment is destroyed. */
    @Override
    public void onDestroy() {
        // Destroy the AdView.
        if (adView != null) {
            adView.destroy();
        }
        // List banners are destroyed along with the layout banner, since recyclerItems still holds
        // them.
        for(Object obj : recyclerItems) {
            if (obj instanceof AdView) {
                ((AdView) obj).destroy();
            }
        }
        super.onDestroy();
    }

    /**
     * Dismisses the dialog; the toolbar's back arrow calls this.
     */
    private void finish() {
        getDialog().dismiss();
    }
}
