package zw.zw.simplebilling.Util.Util;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/**
 * Google Play purchases of the membership packages, on the Play Billing library. It connects when
 * it is made and reports every result to its listener; where Play billing is unavailable (no Play
 * Store), the connection reports that code and a purchase ends in onPurchasesUpdated with it,
 * unpaid.
 */
public class PurchaseHelper {

    private final BillingClient billingClient;
    private final PurchaseHelperListener listener;
    private final Activity activity;
    /** The result code of the connection, BillingResponseCode.SERVICE_DISCONNECTED until it answers. */
    private int connectionCode = BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;

    public interface PurchaseHelperListener {
        void onServiceConnected(int resultCode);

        void onSkuQueryResponse(List<SkuDetails> skuDetails);

        void onSkuSingleQueryResponse(SkuDetails skuDetails);

        void onProductQueryResponse(List<ProductDetails> productDetails);

        void onProductSingleQueryResponse(@Nullable ProductDetails productDetails);

        void onPurchasehistoryResponse(List<Purchase> purchasedItems);

        void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases);
    }

    /**
     * The connection starts here, so onServiceConnected may come at any time after construction,
     * even before the caller has finished its own setup.
     */
    public PurchaseHelper(Context context, PurchaseHelperListener listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
        // Play Billing will not build a client without enablePendingPurchases. Every purchase
        // update it gets goes to onPurchasesUpdated with the raw code; purchases may be null.
        billingClient = BillingClient.newBuilder(context)
                .setListener((result, purchases) -> listener.onPurchasesUpdated(result.getResponseCode(), purchases))
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // Kept so a launch without product details can report why billing isn't ready,
                // such as BILLING_UNAVAILABLE.
                connectionCode = result.getResponseCode();
                listener.onServiceConnected(connectionCode);
            }

            @Override
            public void onBillingServiceDisconnected() {
                // No new connection is started here; later launches without details report
                // SERVICE_DISCONNECTED.
                connectionCode = BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;
            }
        });
    }

    /**
     * isReady is true only between a successful setup and a disconnect.
     */
    public boolean isServiceConnected() {
        return billingClient.isReady();
    }

    /** Reports all purchases of the type. */
    public void getPurchasedItems(String type) {
        // A null sku keeps every purchase of the type.
        queryPurchases(type, null, listener::onPurchasehistoryResponse);
    }

    /** Reports the purchases of the type that hold the product sku. */
    public void getPurchasedItems2(String type, String sku) {
        queryPurchases(type, sku, listener::onPurchasehistoryResponse);
    }

    /** Reports the details of the in-app product sku, or null when Play has none. */
    public void getSkuDetails4(String sku) {
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(sku).setProductType(BillingClient.ProductType.INAPP).build()))
                .build();
        // An empty or missing list becomes null, so the listener gets at most one product and must
        // handle null.
        billingClient.queryProductDetailsAsync(params, (result, details) ->
                listener.onProductSingleQueryResponse(details == null || details.isEmpty() ? null : details.get(0)));
    }

    /**
     * Starts Play's purchase flow for the product; its outcome comes to onPurchasesUpdated. Without
     * product details, or when the flow can't start, onPurchasesUpdated gets the failure code.
     */
    public void launchBillingFLow3(String type, String sku, @Nullable ProductDetails productDetails) {
        if (productDetails == null) {
            // Connected but without details means Play has no such product; not connected reports
            // the connection code instead, such as SERVICE_DISCONNECTED before setup answers.
            listener.onPurchasesUpdated(isServiceConnected() ? BillingClient.BillingResponseCode.ITEM_UNAVAILABLE : connectionCode, null);
            return;
        }
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails).build()))
                .build();
        BillingResult result = billingClient.launchBillingFlow(activity, params);
        // On OK nothing is reported here: the outcome arrives later through the client's listener.
        // Any other code means the flow never opened, so purchases are null.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            listener.onPurchasesUpdated(result.getResponseCode(), null);
        }
    }

    /** The product is already owned: its purchases are looked up and acknowledged. */
    public void helper2(String type, String sku) {
        // Queries first, then acknowledges inside the query's callback, so acknowledgement sees
        // that query's result.
        queryPurchases(type, sku, purchases -> helperToAcknowledg(type, sku, purchases));
    }

    /** Acknowledges the purchased, not yet acknowledged purchases of the product sku. */
    public void helperToAcknowledg(String type, String sku, List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            // Only PURCHASED purchases can be acknowledged; pending ones are skipped, and already
            // acknowledged ones need no second call. contains is used because one purchase may
            // hold several products.
            if (purchase.getProducts().contains(sku) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                    && !purchase.isAcknowledged()) {
                billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build(), result -> { });
            }
        }
    }

    /**
     * Filters the owned purchases of the type by sku; a null sku keeps all. The consumer always
     * gets a list, empty when nothing matches.
     */
    private void queryPurchases(String type, @Nullable String sku, Consumer<List<Purchase>> consumer) {
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build(), (result, purchases) -> {
            List<Purchase> matching = new ArrayList<>();
            // A purchase can hold several products, so matching uses contains.
            for (Purchase purchase : purchases) {
                if (sku == null || purchase.getProducts().contains(sku)) {
                    matching.add(purchase);
                }
            }
            consumer.accept(matching);
        });
    }
}
