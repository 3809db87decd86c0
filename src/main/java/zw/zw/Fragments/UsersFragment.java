/*
 * Shows a paged list of member cards fetched from the server, with ads mixed into the list and
 * around it. The arguments bundle supplies a content code and a title. onViewCreated builds fresh
 * lists, then loadUsers picks one endpoint per code and appends each page's users to the shared
 * recyclerItems list that UsersAdapter renders. Each onLoadMore from the scroll listener raises
 * userPage and fetches the next page, and a failed request takes the counter back. When ads are on
 * for this screen, banner AdViews are put at every ITEM_PER_AD-th slot and loaded one after
 * another, while an interstitial and a native ad load separately.
 */
package zw.zw.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import zw.zw.Fragments.Dashboard.ReportUserFragment;
import zw.zw.Fragments.Dashboard.MsgsReplyFragment;
import zw.zw.R;
import zw.zw.adapters.UsersAdapter;
import zw.zw.models.Responses.BlocksOpResponse;
import zw.zw.models.Responses.LikesOpResponse;
import zw.zw.models.Responses.UsersResponse;
import zw.zw.models.User;
import zw.zw.storage.SharedPrefManager;
import zw.zw.utils.Constants;
import zw.zw.utils.EndlessRecyclerViewScrollListener;
import zw.zw.utils.Network.api.RetrofitClient;
import zw.zw.utils.Utilities;

/**
 * Callbacks below assume the views are ready: recyclerView comes from onCreateView, and the
 * adapter, lists and scroll listener come from initRecyclerView in onViewCreated.
 */
public class UsersFragment extends Fragment {

    public final static String TAG = "UsersFragment";
    /**
     * Screen code passed to Utilities.checkAds4Screen; each ad entry point here first asks it
     * whether ads show on this screen.
     */
    public static final int TAG_ID = Constants.USERS_SCREEN;
    /** contentType codes of the signed-in member's own lists, beside the visitors' tab codes 1 to 9. */
    public static final int LIKES_LIST = 10, BLOCKS_LIST = 11, WHO_VISIT_ME = 12;
    Toolbar toolbar;
    /**
     * Set only by a successful interstitial load and cleared once that ad shows or a load fails,
     * so a non-null value means an ad ready to show.
     */
    InterstitialAd mInterstitialAd;

    private CoordinatorLayout coordinatorLayout;
    private RecyclerView recyclerView;
    private UsersAdapter adapter;
    private List<User> userList;
    /**
     * Holds the users of the latest page; its entries are copied into recyclerItems, so clearing
     * it later does not remove them from the list on screen.
     */
    private List<User> userTempList; //for page changing
    /**
     * The adapter's data: User entries and banner AdView entries in one list. loadUsers appends to
     * it, getBannerAds inserts into it, and the lifecycle methods scan it for banners to pause,
     * resume or destroy.
     */
    private List<Object> recyclerItems;
    private String fragmentTitle;
    /**
     * Picks the endpoint in loadUsers; read from the arguments in getBundleData, and 0 when the
     * bundle has no such key.
     */
    private int contentType;
    /**
     * Pages start at 1. The scroll listener increments this counter and does not use its own page
     * argument; a failed page takes it back.
     */
    private int userPage = 1;
    /**
     * Kept so onFailure can report a failed page back to the listener that asked for it.
     */
    private EndlessRecyclerViewScrollListener scrollListener;
    /**
     * The content code of the items now in recyclerItems; a response for a different code clears
     * the list before adding its users. It starts at 0, so the first response for any other code
     * also clears, which changes nothing on an empty list.
     */
    private int currentContentType;



    /**
     * Empty public constructor, which the framework uses when it recreates the fragment; the
     * arguments bundle then carries the content code and title.
     */
    public UsersFragment() {
    }

    /**
     * A list with a fixed content code, such as the member's own lists.
     */
    protected UsersFragment(int contentType) {
        // The code goes into the arguments, not a field, so getBundleData reads it the same way as
        // for other callers. This path sets no FragmentTitle, so the title read from this bundle
        // is null.
        Bundle args = new Bundle();
        args.putInt("contentType", contentType);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SDK start-up runs at fragment creation, before any view or ad request exists, and only
        // when ads are on for this screen.
        initializeBasicGoogleAdsSDK();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.users_fragment, container, false);
        // The interstitial request starts as soon as the layout is inflated, using the inflated
        // view's context; its callback may arrive at any later time.
        loadInterstitial(view);

        recyclerView = view.findViewById(R.id.recyclerView);
        return view;
    }

    @Override
        public void onViewCreated (View view, Bundle savedInstanceState){
            super.onViewCreated(view, savedInstanceState);
            // Order matters: the arguments must be read before the toolbar title is set and before
            // loadUsers picks an endpoint, and initRecyclerView must create the adapter and lists
            // before the adapter is attached and the first page is requested.
            getBundleData();
            initToolbar(view);
            initRecyclerView(view);


            recyclerView.setAdapter(adapter);
            // Requests page 1, since initRecyclerView has just reset userPage.
            loadUsers(view, userPage);
            initializeGoogleAdsSimple(view);

            initializeNativeGoogleAds(view);
        }

        /**
         * Without arguments, fragmentTitle and contentType keep their current values, which for a
         * new instance are null and 0.
         */
        private void getBundleData () {
            Bundle bundle = getArguments();

            if (bundle != null) {
                fragmentTitle = bundle.getString("FragmentTitle");
                contentType = bundle.getInt("contentType");
            }
        }

        public void initToolbar (View view){
            toolbar = view.findViewById(R.id.toolbar);
            toolbar.setTitle(fragmentTitle);
        }


    /**
     * Inserts an AdView at ITEM_PER_AD, 2*ITEM_PER_AD and so on, then starts loading them. Each
     * insert shifts later items down by one, so stepping by ITEM_PER_AD again lands on the next
     * slot. With a step of 4 and 10 users: i=4 gets an ad (size 11), i=8 gets an ad (size 12),
     * i=12 stops, leaving four users, an ad, three users, an ad, three users.
     */
    public void getBannerAds() {
        // Loop through the items array and place a new request item for every nth item in the list.
        for (int i = Constants.ITEM_PER_AD; i < recyclerItems.size(); i += Constants.ITEM_PER_AD) {
            final AdView adView = new AdView(getActivity()
            );
            // Every banner uses the medium rectangle size and the same ad unit id.
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

            // A slot that already holds an earlier page's ad keeps it.
            if (!(recyclerItems.get(i) instanceof AdView)) {
                // Slots are filled only while i is below the current size, so the last users of a
                // page may have no ad after them until a later page extends the list.
                recyclerItems.add(i, adView);
            }

        }
        loadBannerAds();
    }

    /**
     * Requests an ad for each AdView in recyclerItems in a single pass, without waiting for one to
     * finish before the next starts.
     */
    private void loadBannerAds_old() {

            for (int i = 0; i < recyclerItems.size(); i++) {
                Object item = recyclerItems.get(i);
                if (item instanceof AdView) {
                    AdView ad = (AdView) item;
                    ad.loadAd(new AdRequest.Builder().build());
                }
            }

    }

    /**
     * Starts the chain at the first ad slot; loadBannerAd moves on from there by itself.
     */
    private void loadBannerAds() {
        // Load the first ad in the items list.
        loadBannerAd(Constants.ITEM_PER_AD);
    }

    /**
     * Load a banner ad in the items list.
     *
     * @param index the index of the item in the items list that will be replaced with a
     *              banner ad.
     */
    private void loadBannerAd(final int index) {

        // If all banner ads have been loaded, return.
        if (index >= recyclerItems.size()) {
            return;
        }

        // The slot must hold an AdView placed by getBannerAds; anything else there raises
        // ClassCastException instead of loading into a user item.
        Object item = recyclerItems.get(index);
        if (!(item instanceof AdView)) {
            throw new ClassCastException("Expected item at index " + index + " to be a banner ad" +
                    " ad.");
        }


        // Success and failure both move on to index + ITEM_PER_AD, so one failed banner does not
        // stop the rest. The chain ends when the index reaches the list size: with ads at 4 and 8
        // in 12 items, it loads 4, then 8, then stops at 12.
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
            public void onAdFailedToLoad(LoadAdError loadAdError) {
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

        /**
         * Runs once per view creation and builds new lists, so a recreated view starts from an
         * empty list and page 1, not from the earlier items.
         */
        public void initRecyclerView (View view){
            userList = new ArrayList<>();
            // The banners of an earlier view of this fragment are released with its list.
            if (recyclerItems != null) {
                for (Object adItem : recyclerItems) {
                    if (adItem instanceof AdView) {
                        ((AdView) adItem).destroy();
                    }
                }
            }
            recyclerItems = new ArrayList<>();
            // Reset with the list so the next fetch and the scroll listener's increments count
            // from page 1 again.
            userPage = 1;


            coordinatorLayout = view.findViewById(R.id.content);


            // Tells RecyclerView that item changes do not change its own size, so it can skip some
            // layout passes.
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLayoutManager);
            // The adapter gets these two new lists, so later changes to recyclerItems reach the
            // screen through adapter notifications.
            adapter = new UsersAdapter(getActivity(), userList, recyclerItems);



            //check for when last item gets visible
            recyclerView.addOnScrollListener(scrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    // The listener's page argument is ignored; userPage is the one counter, raised
                    // here before the request and lowered again in onFailure. The RecyclerView is
                    // passed as the view argument, which loadUsers does not read.
                    userPage++;
                    loadUsers(view, userPage);


                }



            });
        }



        /**
         * Maps contentType values 2 to 9, and the member's own lists (LIKES_LIST, BLOCKS_LIST,
         * WHO_VISIT_ME), to a specific endpoint. Any other value, including 0,
         * falls back to getByMemberShip with membership 2. The two boolean flags are passed as the
         * strings "true" and "false".
         */
        public void loadUsers (View view,int page){
            // The LIKES_LIST, BLOCKS_LIST and WHO_VISIT_ME branches also send the stored member's
            // id and API key; the others send only the language and page.
            Call<UsersResponse> call = null;
            //retrieve the list of users for the selected content type
            if (contentType == 2)
                call = RetrofitClient
                        .getInstance().getApi()
                        .getLatestRegMales(Constants.LANG, page, "false", "true");
            else if (contentType == 3)
                call = RetrofitClient
                        .getInstance().getApi()
                        .getLatestRegFemales(Constants.LANG, page, "false", "true");
            else if (contentType == 4)
                call = RetrofitClient
                        .getInstance().getApi()
                        .getLatestLogMales(Constants.LANG, page, "true", "false");
            else if (contentType == 5)
                call = RetrofitClient
                        .getInstance().getApi()
                        .getLatestLogFemales(Constants.LANG, page, "true", "false");
            else if (contentType == 6)
                call = RetrofitClient
                        .getInstance().getApi()
                        .getFemalesAcceptMulti(Constants.LANG, page);
            else if (contentType == 7)
                call = RetrofitClient
                        .getInstance().getApi()
                        .getDivorcedFemales(Constants.LANG, page);
            else if (contentType == 8)
                call = RetrofitClient
                        .getInstance().getApi()
                        .getFemalesHandicapped(Constants.LANG, page);
            else if (contentType == 9)
                call = RetrofitClient
                        .getInstance().getApi()
                        .getMalesHandicapped(Constants.LANG, page);
            else if (contentType == LIKES_LIST)
                call = RetrofitClient
                        .getInstance().getApi()
                        .getLikesList(Constants.LANG, loggedUser().getId(), loggedUser().getApiKey(), page);
            else if (contentType == BLOCKS_LIST)
                call = RetrofitClient
                        .getInstance().getApi()
                        .getBlocksList(Constants.LANG, loggedUser().getId(), loggedUser().getApiKey(), page);
            else if (contentType == WHO_VISIT_ME)
                call = RetrofitClient
                        .getInstance().getApi()
                        .getWhoVisitMe(Constants.LANG, loggedUser().getId(), loggedUser().getApiKey(), page);
            else {
                call = RetrofitClient
                        .getInstance().getApi()
                        .getByMemberShip(Constants.LANG, page, 2);
            }

            try{
                // The request runs in the background; this method returns at once and the list
                // changes only when a callback arrives.
                call.enqueue(new Callback<UsersResponse>() {
                    @Override
                    public void onResponse(Call<UsersResponse> call, Response<UsersResponse> response) {

                        try {
                            // Clearing the previous page's list does not touch recyclerItems,
                            // since addAll copied its entries.
                            if(userTempList != null && userTempList.size()>0)
                                userTempList.clear();
                            // With no response body, getUsers throws NullPointerException, which
                            // the catch below swallows, leaving recyclerItems unchanged; the
                            // notify and click setup after the catch still run.
                            userTempList = response.body().getUsers();
                            // A change of content code since the last response drops the old
                            // items, banners included, so the new category starts from an empty
                            // list.
                            if(currentContentType != contentType && recyclerItems != null && recyclerItems.size()>0)
                                recyclerItems.clear();//here we reset and we show another category

                            currentContentType = contentType;
                            // Each page is appended after everything already shown, so the list
                            // grows page by page.
                            recyclerItems.addAll(userTempList);

                            // getBannerAds skips slots that already hold an AdView, so earlier
                            // pages keep their banners and only new slots get one.
                            if(Utilities.checkAds4Screen(TAG_ID)){
                                getBannerAds();//here we will add banner ads
                                loadBannerAds();//here we will show banner ads
                            }

                        } catch (NullPointerException e) { e.getMessage(); }






                        // Runs after every response, even one with no body, so the whole list
                        // redraws from recyclerItems.
                        adapter.notifyDataSetChanged();
                        // Set again on every response; each instance acts the same, choosing an
                        // action by the id of the tapped view.
                        adapter.setOnClickListener(new UsersAdapter.RecyclerViewClickListener() {
                            @Override
                            public void onClickCustom(View view, final int position, final User curUser) {
                                // The profile button and the top of the card both open the same
                                // profile; ids not listed here do nothing.
                                switch(view.getId()){
                                    case R.id.addToFavBtn:
                                        saveLike(view, curUser.getId(), position);
                                        break;
                                    case R.id.banMemberBtn:
                                        saveBlock(view, curUser.getId(), position);
                                        break;
                                    case R.id.memberProfileBtn:
                                        Utilities.openUserProfile(curUser.getId(), getActivity());
                                        break;
                                    case R.id.sendPrivateMessageBtn:
                                        // The message dialog gets the card member's id, name,
                                        // gender and photo link, with msgId 0.
                                        Bundle bundlePrvMsgs = new Bundle();
                                        bundlePrvMsgs.putInt("msgId", 0);
                                        bundlePrvMsgs.putInt("userId", curUser.getId());
                                        bundlePrvMsgs.putString("userName", curUser.getName());
                                        bundlePrvMsgs.putInt("gender", curUser.getGender());
                                        bundlePrvMsgs.putString("userPhoto", curUser.getPhotoFullLink());
                                        MsgsReplyFragment sendPrvMsgsFragment = new MsgsReplyFragment();
                                        sendPrvMsgsFragment.setArguments(bundlePrvMsgs);
                                        // The dialog is shown through a fresh transaction, tagged
                                        // with its class name.
                                        FragmentManager fmPM = getFragmentManager();
                                        FragmentTransaction fragmentTransactionPM = fmPM.beginTransaction();
                                        sendPrvMsgsFragment.show(fragmentTransactionPM, "SendPrvMsgsFragment");
                                        break;
                                    case R.id.reportMemberBtn:
                                        // The report dialog takes the same five values as the
                                        // message dialog.
                                        Bundle bundleReport = new Bundle();
                                        bundleReport.putInt("msgId", 0);
                                        bundleReport.putInt("userId", curUser.getId());
                                        bundleReport.putString("userName", curUser.getName());
                                        bundleReport.putInt("gender", curUser.getGender());
                                        bundleReport.putString("userPhoto", curUser.getPhotoFullLink());
                                        ReportUserFragment reportUserFragment = new ReportUserFragment();
                                        reportUserFragment.setArguments(bundleReport);
                                        FragmentManager fmFeed = getFragmentManager();
                                        FragmentTransaction fragmentTransactionFeed = fmFeed.beginTransaction();
                                        reportUserFragment.show(fragmentTransactionFeed, "ReportUserFragment");
                                        break;
                                    case R.id.topOfCardLinearLayout:
                                        Utilities.openUserProfile(curUser.getId(), getActivity());
                                        break;
                                }
                            }
                        });



                    }

                    @Override
                    public void onFailure(Call<UsersResponse> call, Throwable t) {
                        // The next scroll to the end asks for this page again.
                        userPage--;
                        scrollListener.pageFailed();
                    }
                });
            }catch(NullPointerException e){ }

        }



    /**
     * Only ever shows the top ad container; it never hides it and loads no ad into it. Any
     * exception, such as one from a missing container view, is printed and ignored.
     */
    private void initializeGoogleAdsSimple(View view) {
        try {
            Boolean bCheckAds4Screen = Utilities.checkAds4Screen(TAG_ID);
            FrameLayout layoutAdsContainer = view.findViewById(R.id.google_ad_view);
            if (bCheckAds4Screen) {
                if (layoutAdsContainer.getVisibility() != View.VISIBLE) {
                    layoutAdsContainer.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The completion listener is empty, so ad requests made elsewhere do not wait for
     * initialization to finish.
     */
    private void initializeBasicGoogleAdsSDK() {
        try {
            Boolean bCheckAds4Screen = Utilities.checkAds4Screen(TAG_ID);
            if (bCheckAds4Screen) {
                MobileAds.initialize(getActivity(),
                        new OnInitializationCompleteListener() {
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
     * Loads one full-screen ad per view creation and shows it as soon as it arrives.
     */
    private void loadInterstitial(View view) {
        Boolean bCheckAds4Screen = Utilities.checkAds4Screen(TAG_ID);
        Log.d("TAG","loadInterstitial checkAds4Screen: "+bCheckAds4Screen);
        if (bCheckAds4Screen) {
            AdRequest adRequest = new AdRequest.Builder().build();
            Context context = view.getContext();
            InterstitialAd.load(context, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            // The mInterstitialAd reference will be null until
                            // an ad is loaded.
                            mInterstitialAd = interstitialAd;
                            Log.i(TAG, "onAdLoaded");

                            // The content callback is attached before showInterstitial runs, so
                            // showing the ad clears mInterstitialAd and a second show call finds
                            // null.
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

                            // Show the ad as soon as it is loaded.
                            showInterstitial();
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // Handle the error
                            Log.i(TAG, loadAdError.getMessage());
                            // A failed load leaves no ad to show; nothing in this fragment retries
                            // it.
                            mInterstitialAd = null;
                        }
                    });

        }

    }

    /**
     * Checks the ads switch again at show time, so an ad loaded while ads were on is not shown if
     * the check now says off.
     */
    private void showInterstitial() {
        // Show the ad if it's ready.
        Boolean bCheckAds4Screen = Utilities.checkAds4Screen(TAG_ID);
        Log.d("TAG","showInterstitial checkAds4Screen: "+bCheckAds4Screen);
        if (bCheckAds4Screen) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            } else {
                Log.d("TAG", "The interstitial ad wasn't ready yet.");
            }
        }
    }

    /**
     * When ads are on, shows the native container and requests one native ad; otherwise it removes
     * the list's padding and hides the container. A loaded ad goes into the TemplateView inside
     * the view passed in, and is dropped if that template is missing.
     */
    private void initializeNativeGoogleAds(View view) {
        try {
            Boolean bCheckAds4Screen = Utilities.checkAds4Screen(TAG_ID);

            FrameLayout layoutAdsContainer = view.findViewById(R.id.google_ad_view_native_container);

            if (bCheckAds4Screen) {

                if (layoutAdsContainer.getVisibility() != View.VISIBLE) {
                    layoutAdsContainer.setVisibility(View.VISIBLE);
                }

                // Define builder
                AdLoader.Builder builder = new AdLoader.Builder(getActivity(), "YOUR_NATIVE_AD_UNIT_ID");
                builder.forNativeAd(
                        new NativeAd.OnNativeAdLoadedListener() {
                            // OnLoadedListener implementation
                            @Override
                            public void onNativeAdLoaded(NativeAd nativeAd) {
                                // The lookup happens when the ad arrives, through the view
                                // captured from onViewCreated.
                                TemplateView template = view.findViewById(R.id.google_ad_view_native);

                                if(template != null) {
                                    template.setNativeAd(nativeAd);
                                }

                            }
                        });

                // Construct the AdLoader
                AdLoader adLoader = builder.build();
                // Load the Native ad
                adLoader.loadAd(new AdRequest.Builder()
                        .build());



            } else {
                // Needs recyclerView to be set already, which onCreateView does.
                recyclerView.setPadding(0,0,0,0);

                if (layoutAdsContainer.getVisibility() == View.VISIBLE) {
                    layoutAdsContainer.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



        /**
         * Reads the stored member on every call; loadUsers calls it twice per request, once for
         * the id and once for the API key.
         */
        private User loggedUser() {
            return SharedPrefManager.getmInstance(getActivity()).getUser();
        }

        /**
         * Opens a profile through Utilities with this fragment's activity.
         */
        public void openUserProfile ( final int userId){
            Utilities.openUserProfile(userId, getActivity());
        }

        //Save the like through the API
        private void saveLike (View v,int userId,int position){
            // The like is sent as the stored member, with the card's member id and the string
            // mobile as the last argument.
            User loggedUser = SharedPrefManager.getmInstance(getActivity()).getUser();
            Call<LikesOpResponse> call = RetrofitClient
                    .getInstance().getApi()
                    .saveLike(Constants.LANG, loggedUser.getId(), loggedUser.getApiKey(), userId, "mobile");
            //check results
            try{
                call.enqueue(new Callback<LikesOpResponse>() {
                    @Override
                    public void onResponse(Call<LikesOpResponse> call, Response<LikesOpResponse> response) {
                        LikesOpResponse msgAddResponse = response.body();

                        // Success and error both show the server's message the same way; a missing
                        // body throws NullPointerException inside this try and shows nothing.
                        try {
                            //show the server message on screen
                            if (!response.body().isError())
                                Toast.makeText(UsersFragment.this.getContext(), msgAddResponse.getMessage(), Toast.LENGTH_LONG).show();
                            else
                                Toast.makeText(UsersFragment.this.getContext(), msgAddResponse.getMessage(), Toast.LENGTH_LONG).show();
                        }catch(NullPointerException e){ }

                    }

                    @Override
                    public void onFailure(Call<LikesOpResponse> call, Throwable t) {
                        // A network failure shows a generic error, using the tapped button's
                        // context instead of the fragment's.
                        Toast.makeText(v.getContext(), R.string.there_is_error, Toast.LENGTH_LONG).show();
                    }
                });
            }catch(NullPointerException e){ }

        }


        //Add the member to the block list through the API
        private void saveBlock (View view,int userId,int position){
            // Same flow as saveLike, against the block list endpoint, with an empty string passed
            // before mobile.
            User loggedUser = SharedPrefManager.getmInstance(getActivity()).getUser();
            Call<BlocksOpResponse> call = RetrofitClient
                    .getInstance().getApi()
                    .saveToBlackList(Constants.LANG, loggedUser.getId(), loggedUser.getApiKey(), userId, "", "mobile");

            //check results
            try{
                call.enqueue(new Callback<BlocksOpResponse>() {
                    @Override
                    public void onResponse(Call<BlocksOpResponse> call, Response<BlocksOpResponse> response) {
                        BlocksOpResponse msgAddResponse = response.body();

                        // As in saveLike, both outcomes show the server message and a missing body
                        // shows nothing.
                        try {
                            //show the server message on screen
                            if (!response.body().isError())
                                Toast.makeText(UsersFragment.this.getContext(), msgAddResponse.getMessage(), Toast.LENGTH_LONG).show();
                            else
                                Toast.makeText(UsersFragment.this.getContext(), msgAddResponse.getMessage(), Toast.LENGTH_LONG).show();
                        }catch(NullPointerException e){ }

                    }

                    @Override
                    public void onFailure(Call<BlocksOpResponse> call, Throwable t) {
                        Toast.makeText(view.getContext(), R.string.there_is_error, Toast.LENGTH_LONG).show();
                    }
                });
            }catch(NullPointerException e){ }

        }//end blockuser


    /**
     * Banners follow the fragment's lifecycle: paused here, resumed in onResume and destroyed in
     * onDestroy.
     */
    @Override
    public void onPause() {
        for (Object adItem : recyclerItems) {
            if (adItem instanceof AdView) {
                ((AdView) adItem).pause();
            }
        }
        super.onPause();
    }

    /** Called when returning to the fragment */
    @Override
    public void onResume() {
        // Banners resume before the base class resume, mirroring onPause, which pauses them before
        // the base pause.
        for (Object adItem : recyclerItems) {
            if (adItem instanceof AdView) {
                ((AdView) adItem).resume();
            }
        }
        super.onResume();
    }

    /** Called before the fragment is destroyed */
    @Override
    public void onDestroy() {
        // Destroys the banners still in the list; banners from an earlier view were destroyed by
        // initRecyclerView when it replaced the list.
        for (Object adItem : recyclerItems) {
            if (adItem instanceof AdView) {
                ((AdView) adItem).destroy();
            }
        }
        super.onDestroy();
    }

}
