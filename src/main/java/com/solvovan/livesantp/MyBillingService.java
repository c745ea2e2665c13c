/*
 * Keeps one Play Billing client per process. getInstance creates it with the application context,
 * and the client starts connecting at once, with this class listening for both the connection
 * result and purchase updates. When setup succeeds, owned in-app purchases are queried and passed
 * through the same onPurchasesUpdated path as new ones, so a donation bought earlier is stored
 * again. buy works only on a ready client: it looks up the single donation product, then launches
 * the purchase flow on the given activity. Each purchased entry is acknowledged if needed and
 * recorded as a true preference, and failures other than a user's cancel appear as a toast with
 * the store's debug message.
 */
package com.solvovan.livesantp;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.Collections;
import java.util.List;

/**
 * Buys the in-app donation through Play Billing. A purchased donation is stored as prefIsDonate,
 * which MainActivity reads at its next start. One instance per process.
 */
public class MyBillingService implements PurchasesUpdatedListener, BillingClientStateListener {
    /**
     * Product id that buy looks up; the tests also build their purchases with it.
     */
    static final String DONATION_PRODUCT_ID = "donation";

    /**
     * Process-wide singleton; destroy clears it, and the tests reset it through reflection before
     * each test.
     */
    private static MyBillingService instance;

    private final Context context;
    private final BillingClient billingClient;
    /**
     * Result of the last connection attempt, null until onBillingSetupFinished has run; buy shows
     * its message while the client is not ready.
     */
    private BillingResult setupResult;

    public static MyBillingService getInstance(Context context) {
        // The application context is kept, so the long-lived instance does not hold on to the
        // calling activity or fragment.
        if (instance == null) instance = new MyBillingService(context.getApplicationContext());
        return instance;
    }

    private MyBillingService(Context context) {
        this.context = context;
        billingClient = BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        // Connecting starts in the constructor, so the first getInstance already begins setup; the
        // result arrives later in onBillingSetupFinished.
        billingClient.startConnection(this);
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        setupResult = billingResult;
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Restores owned purchases: the query's answer goes to onPurchasesUpdated, so an
            // earlier or still unacknowledged donation is stored the same way as a new one.
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP).build(), this::onPurchasesUpdated);
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
    }

    /** Queries the donation's details and launches the billing flow on the activity. */
    public void buy(Activity activity) {
        // Before setup finishes, setupResult is null and a press shows nothing; after a failed
        // setup, its debug message is shown.
        if (!billingClient.isReady()) {
            if (setupResult != null) showMessage(setupResult);
            return;
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(DONATION_PRODUCT_ID)
                        .setProductType(BillingClient.ProductType.INAPP).build()))
                .build();
        billingClient.queryProductDetailsAsync(params, (billingResult, productDetailsList) -> {
            // An OK answer with an empty list means the store did not return the product; its
            // message is shown as well.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || productDetailsList.isEmpty()) {
                showMessage(billingResult);
                return;
            }
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetailsList.get(0)).build()))
                    .build();
            // launchBillingFlow only reports whether the flow started; the purchase itself arrives
            // later in onPurchasesUpdated.
            BillingResult flowResult = billingClient.launchBillingFlow(activity, flowParams);
            if (flowResult.getResponseCode() != BillingClient.BillingResponseCode.OK) showMessage(flowResult);
        });
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            // A cancel by the user stays silent; any other non-OK code, or OK with a null list,
            // shows the debug message.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.USER_CANCELED) showMessage(billingResult);
            return;
        }
        for (Purchase purchase : purchases) {
            // Anything not in the PURCHASED state, such as a pending purchase, is skipped, so the
            // flag is set only for completed payments.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
            if (!purchase.isAcknowledged()) {
                billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build(), result -> { });
            }
            // Set for each purchased entry, whatever the acknowledgement's outcome; apply writes
            // in the background.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prefIsDonate", true).apply();
        }
    }

    private void showMessage(BillingResult billingResult) {
        Toast.makeText(context, billingResult.getDebugMessage(), Toast.LENGTH_LONG).show();
    }

    /** Ends the connection; a later getInstance makes a new one. */
    public void destroy() {
        billingClient.endConnection();
        instance = null;
    }
}
