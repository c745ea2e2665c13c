/*
 * Robolectric tests of the donation: the screen and its button, a completed purchase, and a
 * pending or failed one. Each test begins with no billing singleton, as in a new process.
 * purchase() calls MyBillingService.onPurchasesUpdated directly with a purchase built from JSON,
 * so the stored flag and the toasts can be checked without a store. A press of the donate button
 * in this environment ends in the setup failure message.
 */
package com.solvovan.livesantp;

import android.widget.FrameLayout;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import static com.solvovan.livesantp.Screen.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DonationTest {

    @Before
    public void newProcess() {
        // Each test is a new app process: no billing service is left from an earlier one.
        ReflectionHelpers.setStaticField(MyBillingService.class, "instance", null);
    }

    /**
     * responseCode is the store's answer for the update; purchaseState goes into the JSON, with 1
     * used below for a completed purchase and 4 for a pending one.
     */
    private static void purchase(int responseCode, int purchaseState) throws JSONException {
        // Here alone, in the tests, a purchase is handed to the app as Play would hand it over.
        Purchase donation = new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\"com.solvovan.livesantp\","
                + "\"productId\":\"" + MyBillingService.DONATION_PRODUCT_ID + "\",\"purchaseTime\":1,"
                + "\"purchaseState\":" + purchaseState + ",\"purchaseToken\":\"token\",\"acknowledged\":false}", "");
        BillingResult result = BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage("Store says no.").build();
        MyBillingService.getInstance(RuntimeEnvironment.getApplication())
                .onPurchasesUpdated(result, Collections.singletonList(donation));
        // Lets anything the update posted to the main thread run before the caller's checks.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void donate_opensScreen_withoutPlayUserSeesWhyAndStaysUnpaid() {
        MainActivity activity = start();
        menu(activity, R.id.popup_donate);
        assertNotNull(activity.findViewById(R.id.btn_donate));

        click(activity, R.id.btn_donate);
        // The client never became ready, so buy shows the setup result's message and nothing is
        // stored.
        assertEquals("Billing service unavailable on device.", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getBoolean("prefIsDonate", false));

        // Back pops the screen off the back stack; the looper must run for the fragment to be
        // removed before its button disappears.
        activity.getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNull(activity.findViewById(R.id.btn_donate));
    }

    @Test
    public void purchasedDonation_isStored_nextStartShowsNoAdsAndNoDonate() throws JSONException {
        // Stored with no activity running; the start below reads the flag.
        purchase(BillingResponseCode.OK, 1);
        assertTrue(prefs().getBoolean("prefIsDonate", false));

        MainActivity activity = start();
        // A donor's start adds no banner view and drops the donate item from the menu.
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.adView_container)).getChildCount());
        assertNull(item(openMenu(activity), R.id.popup_donate));
    }

    @Test
    public void pendingOrFailedPurchase_storesNothing_failureIsShown() throws JSONException {
        purchase(BillingResponseCode.OK, 4);
        assertFalse(prefs().getBoolean("prefIsDonate", false));

        // A purchased state under an error result is still ignored, since only the result code is
        // checked first, and the store's message is shown.
        purchase(BillingResponseCode.ERROR, 1);
        assertFalse(prefs().getBoolean("prefIsDonate", false));
        assertEquals("Store says no.", ShadowToast.getTextOfLatestToast());
    }
}
