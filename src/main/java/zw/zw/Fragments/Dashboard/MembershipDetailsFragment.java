/*
 * Shows one membership package in a full-screen dialog and lets the user pay for it through Google
 * Play billing, a web payment page, or an email that asks support for manual transfer details. The
 * package fields arrive in the fragment arguments. The server's payment-method list then decides
 * which pay buttons become visible and supplies the settings for the web payment link. Google Play
 * purchases go through PurchaseHelper: a buy tap queries purchases and product details, and the
 * listener's callbacks launch billing and report the result to the server as a saved or failed
 * order. A medium-rectangle ad appears only when Utilities enables ads for this screen, and the ad
 * view pauses, resumes and is destroyed along with the fragment.
 */
package zw.zw.Fragments.Dashboard;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import zw.zw.R;
import zw.zw.models.MembershipPackage;
import zw.zw.models.Responses.SaveFailedPaymentResponse;
import zw.zw.models.Responses.SavePaymentResponse;
import zw.zw.models.User;
import zw.zw.models.lookup.PaymentMethod;
import zw.zw.models.lookup.Responses.PaymentMethodResponse;
import zw.zw.models.lookup.Responses.UpgradeHelpStatusResponse;
import zw.zw.simplebilling.Util.Util.PurchaseHelper;
import zw.zw.storage.SharedPrefManager;
import zw.zw.utils.Constants;
import zw.zw.utils.Network.api.RetrofitClient;
import zw.zw.utils.Utilities;
import zw.zw.utils.VendorsManager;

/**
 * Implements the click listener itself, so the single onClick switch handles every pay button and
 * the upgrade-help row registered in initializeListeners.
 */
public class MembershipDetailsFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Screen id passed to Utilities.checkAds4Screen to decide whether this screen shows an ad.
     */
    public static final int TAG_ID = Constants.MEMBERSHIP_DETAILS_SCREEN;
    public static final String TAG = "MembershipDetailsFG";
    private CollapsingToolbarLayout collapsingToolbarLayout;

    Button getBankTransfereInfoBtn, getWesernTransfereInfoBtn, getVodafoneCashInfoBtn, earnMessageBalanceBtn, buyWithPayPalBtn;
    RelativeLayout buyWithGoogleBtn;
    /**
     * Filled from the fragment arguments in getBundleData; mPkPriceDolar is also the amount put
     * into the web payment addresses.
     */
    private String mMemberTypeTitle,mPkPriceDolar, mPkPriceLocal, mPkTitle;
    /**
     * Web payment settings copied from the payment method with id 1 in controlInPayButtons; both
     * stay null until that response arrives.
     */
    private String mPaymentMethodUrlLink,mPaymentMethodEmail;
    /**
     * A value of 1 means the server enabled a custom link for method 1; the default 0 keeps the
     * fallback payment page in payByPayPal.
     */
    private int mIsUrlLinkActive = 0;
    private int mPkActive, mPkDays;
    private int mId, mMemberTypeCode;
    /**
     * Set when a purchase query is asked for before the billing service connects;
     * onServiceConnected runs the deferred query and clears the flag.
     */
    boolean isPurchaseQueryPending;
    PurchaseHelper purchaseHelper;
    List<Purchase> purchaseHistory;
    TextView pkTitleTextView, memberTypeTitleTextView, pkPriceDolarTextView;
    ArrayList<MembershipPackage> packageData = new ArrayList<>();
    private List<PaymentMethod> paymentMethods;
    private String pkTitleSKU;
    private List<SkuDetails> listSkuDetails;
    private List<ProductDetails> listProductDetails;

    private LinearLayout upgradeHelpLinearLayout;
    /**
     * Only the value 1 from the server reveals the upgrade-help row.
     */
    private int upgradeHelpStatus;
    private TextView upgradeHelpTextView;
    //AD View
    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NORMAL with a full theme; onStart also stretches the window to the parent size.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.SignUpActivityTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_membership_details, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be looked up before getBundleData writes the title and price into them, and
        // purchaseHelper must exist before loadData, because with a null helper loadData only
        // marks the query as pending.
        initialToolBar(view);
        initialViews(view);
        initializeListeners(view);
        getBundleData();
        ButterKnife.bind(getActivity());
        // The listener from getPurchaseHelperListener reads purchaseHelper and pkTitleSKU from
        // this fragment, so both must be set before any billing callback fires.
        purchaseHelper = new PurchaseHelper(getContext(), getPurchaseHelperListener(), getActivity());
        loadData();
        loadPaymentMethods();
        getUpgradeHelpStatus(view);
        initializeGoogleAds(view);
    }

    /**
     * When the screen is enabled for ads, this shows the container and loads an ad into it;
     * otherwise it hides the container. Any exception is printed, and the screen then has no ad.
     */
    private void initializeGoogleAds(View view) {
        try {
            Boolean ad4Screen = Utilities.checkAds4Screen(TAG_ID);
            FrameLayout frameLayout = view.findViewById(R.id.google_ad_view);
            if (ad4Screen) {
                if (frameLayout.getVisibility() != View.VISIBLE) {
                    frameLayout.setVisibility(View.VISIBLE);
                }

                // Initialize the Mobile Ads SDK
                MobileAds.initialize(getActivity());

                // Create the ad view in code and add it to the ad container.
                adView = new AdView(getActivity());
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                // The ad view goes into the container before loading, so the ad shows in place
                // when it arrives; adView is kept for the pause, resume and destroy calls below.
                frameLayout.addView(adView);
                // Create an ad request.
                AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

                // Start loading the ad in the background.
                adView.loadAd(adRequestBuilder.build());
            } else {
                if (frameLayout.getVisibility()==View.VISIBLE) frameLayout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Registers the ids in Constants.MOB_AD_TEST_IDS as test devices, so ad requests made after
     * this call on those devices get test ads.
     */
    private void testAdsMode() {
        // Set your test devices. Check your logcat output for the hashed device ID to
        // get test ads on a physical device.
        RequestConfiguration requestConfiguration
                = new RequestConfiguration.Builder()
                .setTestDeviceIds(Constants.MOB_AD_TEST_IDS)
                .build();
        MobileAds.setRequestConfiguration(requestConfiguration);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is embedded rather than shown as a dialog, and the
        // resize is then skipped.
        Dialog dialog = getDialog();

        //make dialogfragment fullscreen
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // This is done in onStart because the dialog window exists by then; MATCH_PARENT in
            // both directions makes the dialog full screen.
            dialog.getWindow().setLayout(width, height);
        }
    }

    /**
     * Requires non-null arguments. A missing int key reads as 0 and a missing string key as null,
     * so a missing pkPriceDolar is shown as "null $".
     */
    public void getBundleData() {
        Bundle bundle = getArguments();
        mId = bundle.getInt("id");
        mMemberTypeCode = bundle.getInt("memberTypeCode");
        mPkActive = bundle.getInt("pkActive");
        mPkDays = bundle.getInt("pkDays");
        mMemberTypeTitle = bundle.getString("memberTypeTitle");
        mPkPriceDolar = bundle.getString("pkPriceDolar");
        mPkPriceLocal = bundle.getString("pkPriceLocal");
        mPkTitle = bundle.getString("pkTitle");

        // Product id used in every PurchaseHelper call and in the item fields of the web checkout.
        pkTitleSKU = bundle.getString("pkTitleSKU"); //PaymentProduct SKU

        pkTitleTextView.setText(mPkTitle);
        memberTypeTitleTextView.setText(mMemberTypeTitle);
        // For example, a pkPriceDolar of "9.99" is shown as "9.99 $".
        pkPriceDolarTextView.setText(mPkPriceDolar + " $");
    }

    public void initialToolBar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);

        // if the current language is ar or ur use ic_arrow_back_rtl_white_36dp else use normal ic_arrow_back_ltr_white_36dp
        if (Utilities.getLocalLanguage()[1].equals("ar") || Utilities.getLocalLanguage()[1].equals("ur")) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_rtl_white_36dp);
        } else {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_ltr_white_36dp);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back navigation closes only this dialog, through finish, and leaves the host
                // activity open.
                finish();
            }
        });
        collapsingToolbarLayout = view.findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle(getResources().getString(R.string.aboutus));
        // The transparent expanded colour hides the title while the toolbar is expanded, so the
        // title only shows once it collapses.
        collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));

    }

    /**
     * Caches the text views and pay buttons that getBundleData and controlInPayButtons later write
     * to; this must run before both.
     */
    public void initialViews(View view) {

        pkTitleTextView = view.findViewById(R.id.pkTitleTextView);
        memberTypeTitleTextView = view.findViewById(R.id.memberTypeTitleTextView);
        pkPriceDolarTextView = view.findViewById(R.id.pkPriceDolarTextView);

        //Pay
        buyWithGoogleBtn = view.findViewById(R.id.buyWithGoogleBtn);
        buyWithPayPalBtn = view.findViewById(R.id.buyWithPayPalBtn);

        getBankTransfereInfoBtn = view.findViewById(R.id.getBankTransfereInfoBtn);
        getWesernTransfereInfoBtn = view.findViewById(R.id.getWesernTransfereInfoBtn);
        getVodafoneCashInfoBtn = view.findViewById(R.id.getVodafoneCashInfoBtn);
        earnMessageBalanceBtn = view.findViewById(R.id.earnMessageBalanceBtn);

        //upgradeHelp
        upgradeHelpLinearLayout = view.findViewById(R.id.upgradeHelpLinearLayout);
    }

    /**
     * Looks the same ids up again and sends all their clicks to onClick.
     */
    public void initializeListeners(View view) {
        view.findViewById(R.id.buyWithGoogleBtn).setOnClickListener(this);
        view.findViewById(R.id.buyWithPayPalBtn).setOnClickListener(this);

        view.findViewById(R.id.getBankTransfereInfoBtn).setOnClickListener(this);
        view.findViewById(R.id.getWesernTransfereInfoBtn).setOnClickListener(this);
        view.findViewById(R.id.getVodafoneCashInfoBtn).setOnClickListener(this);
        view.findViewById(R.id.earnMessageBalanceBtn).setOnClickListener(this);

        view.findViewById(R.id.upgradeHelpLinearLayout).setOnClickListener(this);
    }

    /**
     * If the billing service is connected, asks PurchaseHelper for existing in-app purchases of
     * this package's SKU; otherwise it flags the query so onServiceConnected runs it later.
     */
    private void loadData() {

        if(purchaseHelper != null && purchaseHelper.isServiceConnected()){
            purchaseHelper.getPurchasedItems2(BillingClient.SkuType.INAPP,pkTitleSKU);
        }else {
            isPurchaseQueryPending = true;
        }

    }

    /**
     * Uses the same deferral as loadData but queries in-app purchases without a SKU; the pending
     * flag it sets is answered in onServiceConnected by the SKU-specific query.
     */
    private void loadData2() {

        Log.e(TAG, "LoadData() Called");
        if(purchaseHelper != null && purchaseHelper.isServiceConnected()){
            purchaseHelper.getPurchasedItems(BillingClient.SkuType.INAPP);
        }else {
            isPurchaseQueryPending = true;
        }

    }

    public void setSkuList(List<SkuDetails> skuList){
        this.listSkuDetails = skuList;
    }

    /**
     * Marks each entry of packageData that equals a purchased item. indexOf relies on
     * MembershipPackage.equals, and purchased items not found in packageData are ignored.
     */
    public void updatePurchaseStatus(ArrayList<MembershipPackage> purchasedItems) {

        for (MembershipPackage mp : purchasedItems){
            int index = packageData.indexOf(mp);
            if (index >=0)
                packageData.get(index).setIsPurchased(true);
        }
    }

    /**
     * Builds the callback object for PurchaseHelper. Only the connection, purchase-history,
     * purchase-update and single-product callbacks act; the other three have empty bodies.
     */
    public PurchaseHelper.PurchaseHelperListener getPurchaseHelperListener(){
        return new PurchaseHelper.PurchaseHelperListener() {
            @Override
            public void onSkuQueryResponse(List<SkuDetails> listSubSkus) {

            }

            @Override
            public void onServiceConnected(int resultCode) {
                Log.d(TAG, "onServiceConnected: "+resultCode);
                // Runs the query that loadData or loadData2 deferred while the service was
                // disconnected, then clears the flag so a later reconnect does not repeat it.
                if (isPurchaseQueryPending){
                    purchaseHelper.getPurchasedItems2(BillingClient.SkuType.INAPP,pkTitleSKU);
                    isPurchaseQueryPending = false;
                }
            }

            @Override
            public void onProductQueryResponse(List<ProductDetails> productDetails) {

            }

            @Override
            public void onPurchasehistoryResponse(List<Purchase> purchasesList) {
                // Keeps the latest purchase history that PurchaseHelper reports.
                MembershipDetailsFragment.this.purchaseHistory = purchasesList;
            }

            @Override
            public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchasesList) {
                try {
                    Log.d(TAG, "onPurchasesUpdated: " + responseCode);
                    // Any code other than OK, or OK with a null list, counts as a failed purchase;
                    // it is reported to the server and the method returns before saving an order.
                    if (responseCode != BillingClient.BillingResponseCode.OK || purchasesList == null) {

                        // An already-owned item is passed to helper2 with the SKU and is still
                        // logged on the server as a failed order with its response code.
                        if (responseCode==BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
                            purchaseHelper.helper2(BillingClient.SkuType.INAPP,pkTitleSKU);
                            Log.d(TAG, "onPurchasesUpdated: BillingResponseCode.ITEM_ALREADY_OWNED responseCode: " + String.valueOf(responseCode));
                            saveFailedOrder(" BillingResponseCode: " + String.valueOf(responseCode));
                        } else {
                            Log.d(TAG, "onPurchasesUpdated: ELSE responseCode:  " + String.valueOf(responseCode));
                            // The concatenation binds inside the else branch of the conditional.
                            // If a list is present, its string is sent; otherwise the text ends
                            // with the code, so a cancel (code 1) with no list sends "failed to
                            // purchase order BillingResponseCode: 1".
                            saveFailedOrder(purchasesList != null ? purchasesList.toString() : "failed to purchase order BillingResponseCode: " + String.valueOf(responseCode));
                        }
                        return;
                    }
                }catch (Exception e){
                    // If reporting itself throws, the failure is logged and sent once more with
                    // only the code, and processing stops there.
                    Log.e(TAG, "onPurchasesUpdated Exception e "+e.getMessage()+" responseCode: "+responseCode);
                    saveFailedOrder(" BillingResponseCode: " + String.valueOf(responseCode));
                    return;
                }

                try {
                    Log.d(TAG, "onPurchasesUpdated: BillingResponseCode.OK purchases: " + (purchasesList != null ? purchasesList.toString() : ""));
                    // Reached only with code OK and a non-null list. The order is saved on the
                    // server first, and then helperToAcknowledg receives the same list and SKU.
                    saveOrder(purchasesList.toString());
                    purchaseHelper.helperToAcknowledg(BillingClient.SkuType.INAPP,pkTitleSKU,purchasesList);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onProductSingleQueryResponse(ProductDetails productDetails) {
                Log.d(TAG, "onProductSingleQueryResponse: "+productDetails);
                // Launches the in-app billing flow for this package's SKU as soon as the single
                // product's details arrive.
                purchaseHelper.launchBillingFLow3(BillingClient.SkuType.INAPP,pkTitleSKU,productDetails);
            }

            @Override
            public void onSkuSingleQueryResponse(SkuDetails skuDetails) {

            }
        };
    }



    /**
     * getDialog must be non-null here, which holds while the fragment is shown as a dialog.
     */
    private void finish() {
        this.getDialog().dismiss();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.buyWithGoogleBtn:
                // A buy tap first checks owned purchases for the SKU, or defers that check until
                // the service connects, and then asks PurchaseHelper for the SKU's product
                // details.
                loadData();
                purchaseHelper.getSkuDetails4(pkTitleSKU);
                break;

            case R.id.buyWithPayPalBtn:
                payByPayPal(view);
                break;

            case R.id.getBankTransfereInfoBtn:
                getBankTransfereInfo(view);
                break;

            case R.id.getWesernTransfereInfoBtn:
                getWesernTransfereInfo(view);
                break;

            case R.id.getVodafoneCashInfoBtn:
                getVodafoneCashInfo(view);
                break;

            case R.id.earnMessageBalanceBtn:
                earnMessageBalance(view);
                break;

            //upgradeHelp
            case R.id.upgradeHelpLinearLayout:
                upgradeHelp(view);

                break;

            default:

                break;
        }

    }

    /**
     * Opens the payment help page in a browser with the package id and user id as query
     * parameters; any failure, such as no stored user or no browser, is printed and ignored.
     */
    private void upgradeHelp(View view)
    {
        try{

            User user = SharedPrefManager.getmInstance(getActivity()).getUser();


            String url =  "https://payments.example/payment_help.php?pk="+mId+"&id="+user.getId();
            Log.e(TAG, url);

            // This literal action string equals Intent.ACTION_VIEW.
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            startActivity(intent);

        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Asks the server whether upgrade help applies to this user. Only status 1 makes the row
     * visible; otherwise the row keeps its layout visibility. Null bodies and network failures are
     * ignored without any message.
     */
    private void getUpgradeHelpStatus(View view)
    {

        // A stored user is required, because its id and API key go into the request; the
        // NullPointerException catch below covers only the enqueue call.
        User user = SharedPrefManager.getmInstance(getActivity()).getUser();
        Call<UpgradeHelpStatusResponse> call = RetrofitClient
                .getInstance().getApi().getUpgradeHelpStatus(Constants.LANG, user.getId(), user.getApiKey());
        try {

            call.enqueue(new Callback<UpgradeHelpStatusResponse>() {
                @Override
                public void onResponse(Call<UpgradeHelpStatusResponse> call, Response<UpgradeHelpStatusResponse> response) {

                    try {
                        // Retrofit gives a null body for non-2xx responses, and the
                        // NullPointerException catch turns that case into a no-op.
                        UpgradeHelpStatusResponse upgradeHelpStatusResponse = response.body();
                        if (!upgradeHelpStatusResponse.isError()) {

                            upgradeHelpStatus = upgradeHelpStatusResponse.getUpgradeHelpStatus();

                            if (upgradeHelpStatus==1){
                                upgradeHelpLinearLayout.setVisibility(View.VISIBLE);
                            }

                        }
                    } catch (NullPointerException e) {

                    }

                }

                @Override
                public void onFailure(Call<UpgradeHelpStatusResponse> call, Throwable t) {

                }
            });

        } catch (NullPointerException e) {

        }
    }

    private void earnMessageBalance(View view)
    {
    }

    /**
     * Opens an email chooser addressed to app support with the package and user details, so
     * payment instructions for this method can be asked for by hand.
     */
    private void getVodafoneCashInfo(View view){

        try{
            User user = SharedPrefManager.getmInstance(getActivity()).getUser();

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] { VendorsManager.APP_SUPPORT_EMAIL });

            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.orderInformation)+" "+getResources().getString(R.string.getVodafoneCashInfo));
            // Fields are joined with "##", and the text ends with the package id and member type
            // code, each followed by "#"; for example, package 12 and type 3 end the text as
            // "##12#3#".
            intent.putExtra(Intent.EXTRA_TEXT, user.getName() + "##" + user.getFullName() + "##" + getResources().getString(R.string.orderInformation)+" "+getResources().getString(R.string.getVodafoneCashInfo) + "##" + user.getId() + "##" + mId + "#" + mMemberTypeCode + "#");
            // The message/rfc822 type steers the chooser toward email apps.
            intent.setType("message/rfc822");
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.orderInformation) + " " + getResources().getString(R.string.getVodafoneCashInfo)));
        } catch (Resources.NotFoundException e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the same email as getVodafoneCashInfo, with the getWesernTransfereInfo string in the
     * subject, the body and the chooser title.
     */
    private void getWesernTransfereInfo(View view){

        try{
            User user = SharedPrefManager.getmInstance(getActivity()).getUser();

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] { VendorsManager.APP_SUPPORT_EMAIL });

            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.orderInformation)+" "+getResources().getString(R.string.getWesernTransfereInfo));
            intent.putExtra(Intent.EXTRA_TEXT, user.getName() + "##" + user.getFullName() + "##" + getResources().getString(R.string.orderInformation)+" "+getResources().getString(R.string.getWesernTransfereInfo) + "##" + user.getId() + "##" + mId + "#" + mMemberTypeCode + "#");
            intent.setType("message/rfc822");
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.orderInformation) + " " + getResources().getString(R.string.getWesernTransfereInfo)));
        } catch (Resources.NotFoundException e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the same email as getVodafoneCashInfo, with the getBankTransfereInfo string in the
     * subject, the body and the chooser title.
     */
    private void getBankTransfereInfo(View view)
    {

        try{
            User user = SharedPrefManager.getmInstance(getActivity()).getUser();

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] { VendorsManager.APP_SUPPORT_EMAIL });

            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.orderInformation)+" "+getResources().getString(R.string.getBankTransfereInfo));
            intent.putExtra(Intent.EXTRA_TEXT, user.getName() + "##" + user.getFullName() + "##" + getResources().getString(R.string.orderInformation)+" "+getResources().getString(R.string.getBankTransfereInfo) + "##" + user.getId() + "##" + mId + "#" + mMemberTypeCode + "#");
            intent.setType("message/rfc822");
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.orderInformation) + " " + getResources().getString(R.string.getBankTransfereInfo)));
        } catch (Resources.NotFoundException e){
            e.printStackTrace();
        }
    }

    /**
     * Picks one of three web payment addresses and opens it in a browser; any exception, including
     * no app to handle the link, is printed and ignored.
     */
    public void payByPayPal(View view)
    {
        try{
            User user = SharedPrefManager.getmInstance(getActivity()).getUser();
            // Item number for the PayPal checkout; for example, SKU gold, package 12 and user 40
            // give "pk_gold__12_id=40".
            String itemNameNum = "pk_" + pkTitleSKU + "__" + mId + "_id=" + user.getId();
            // Default page used whenever mIsUrlLinkActive is not 1, which includes the time before
            // the payment methods have loaded.
            String url =  "https://payments.example/simplepay.php?"+"pk="+mId+"&id="+user.getId();

            // An enabled custom link gets price and currency appended as a path segment, so link L
            // with price 9.99 becomes "L/9.99USD". An enabled flag with no link builds a PayPal
            // checkout from the method email, the price, the SKU and itemNameNum.
            if (mPaymentMethodUrlLink!= null && mIsUrlLinkActive==1)
                url =  mPaymentMethodUrlLink+"/"+mPkPriceDolar+"USD";
            else if (mPaymentMethodUrlLink ==null && mIsUrlLinkActive==1)
                url ="https://www.paypal.com/cgi-bin/webscr?cmd=_xclick&business="+mPaymentMethodEmail+"&currency_code=USD&amount="+mPkPriceDolar+"&item_name="+pkTitleSKU+"&item_number="+itemNameNum;

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the enabled payment methods for this user and hands them to controlInPayButtons;
     * error responses, null bodies and network failures leave the buttons unchanged.
     */
    public void loadPaymentMethods() {

        User user = SharedPrefManager.getmInstance(getActivity()).getUser();
        Call<PaymentMethodResponse> call = RetrofitClient
                .getInstance().getApi().getPaymentMethods(Constants.LANG, user.getId(), user.getApiKey());
        try {

            call.enqueue(new Callback<PaymentMethodResponse>() {
                @Override
                public void onResponse(Call<PaymentMethodResponse> call, Response<PaymentMethodResponse> response) {

                    try {
                        PaymentMethodResponse paymentMethodResponse = response.body();
                        if (!paymentMethodResponse.isError()) {
                            paymentMethods = paymentMethodResponse.getPaymentMethods();
                            controlInPayButtons(paymentMethods);
                        }
                    } catch (NullPointerException e) {

                    }

                }

                @Override
                public void onFailure(Call<PaymentMethodResponse> call, Throwable t) {

                }
            });

        } catch (NullPointerException e) {

        }

    }


    /**
     * For each known method id, makes one button visible: 1 web pay, 4 Google Play, 5 bank, 6 the
     * wesern button, 7 the vodafone button, 8 message balance. Unknown ids are skipped, and no
     * button is hidden here. A null list throws, and the catch in loadPaymentMethods absorbs that.
     */
    public void controlInPayButtons(List<PaymentMethod> paymentMethods) {
        if (paymentMethods.size() > 0) {
            for (int pm = 0; pm < paymentMethods.size(); pm++) {
                int itemId = paymentMethods.get(pm).getId();

                switch (itemId) {

                    case 1:
                        // These are the settings payByPayPal reads; if id 1 appears more than
                        // once, the last entry's values win.
                        mPaymentMethodEmail = paymentMethods.get(pm).getPaymentEmail();
                        mPaymentMethodUrlLink = paymentMethods.get(pm).getUrlLink();
                        mIsUrlLinkActive = paymentMethods.get(pm).getIsUrlLinkActive();
                        buyWithPayPalBtn.setVisibility(View.VISIBLE);
                        break;

                    case 4:
                        buyWithGoogleBtn.setVisibility(View.VISIBLE);
                        break;

                    case 5:
                        getBankTransfereInfoBtn.setVisibility(View.VISIBLE);
                        break;

                    case 6:
                        getWesernTransfereInfoBtn.setVisibility(View.VISIBLE);
                        break;

                    case 7:
                        getVodafoneCashInfoBtn.setVisibility(View.VISIBLE);
                        break;

                    case 8:
                        earnMessageBalanceBtn.setVisibility(View.VISIBLE);
                        break;

                    default:

                        break;

                }

            }
        }

    }

    /**
     * Sends a successful Google Play purchase to the server with the list's string form, the
     * member type code, the package id and the app version code, then toasts the server's message
     * whether or not it reports an error.
     */
    public void saveOrder(String purchasesData) {

        User user = SharedPrefManager.getmInstance(getActivity()).getUser();
        Call<SavePaymentResponse> call = RetrofitClient
                .getInstance().getApi().saveOrder(Constants.LANG, user.getId(), user.getApiKey(), mMemberTypeCode, mId, purchasesData, VendorsManager.APP_LATEST_VERSION_CODE, 0);

        try {

            call.enqueue(new Callback<SavePaymentResponse>() {
                @Override
                public void onResponse(Call<SavePaymentResponse> call, Response<SavePaymentResponse> response) {

                    try {
                        SavePaymentResponse sResponse = response.body();
                        if (!sResponse.isError()) {
                            Toast.makeText(getContext(), sResponse.getMessage(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getContext(), sResponse.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (NullPointerException e) {

                    }

                }

                @Override
                public void onFailure(Call<SavePaymentResponse> call, Throwable t) {

                }
            });

        } catch (NullPointerException e) {

        }

    }

    /**
     * Uses the same request shape as saveOrder but calls the failed-order endpoint; null data
     * becomes "Nothing", so the server always receives a value.
     */
    public void saveFailedOrder(String purchasesData) {

        if (purchasesData == null)
            purchasesData = "Nothing";

        User user = SharedPrefManager.getmInstance(getActivity()).getUser();
        Call<SaveFailedPaymentResponse> call = RetrofitClient
                .getInstance().getApi().saveFailedOrder(Constants.LANG, user.getId(), user.getApiKey(), mMemberTypeCode, mId, purchasesData, VendorsManager.APP_LATEST_VERSION_CODE, 0);

        try {

            call.enqueue(new Callback<SaveFailedPaymentResponse>() {
                @Override
                public void onResponse(Call<SaveFailedPaymentResponse> call, Response<SaveFailedPaymentResponse> response) {

                    try {
                        SaveFailedPaymentResponse sResponse = response.body();
                        if (!sResponse.isError()) {
                            Toast.makeText(getContext(), sResponse.getMessage(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getContext(), sResponse.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (NullPointerException e) {

                    }

                }

                @Override
                public void onFailure(Call<SaveFailedPaymentResponse> call, Throwable t) {

                }
            });

        } catch (NullPointerException e) {
            Log.e(TAG, String.valueOf(e.getStackTrace()));
        }

    }




    /**
     * The ad is paused before the superclass call, and resume in onResume runs after super, so the
     * ad runs only while the fragment is resumed.
     */
    @Override
    public void onPause() {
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
     * Destroying the ad view releases its resources; the null check covers screens where ads were
     * turned off or setup threw.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
