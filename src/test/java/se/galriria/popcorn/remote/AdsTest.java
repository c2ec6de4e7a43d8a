/*
 * Robolectric tests of the ad banner and the main menu: each test starts MainActivity with
 * browsing off and waits until the banner shows, then drives billing callbacks, ad failures or
 * menu items and checks the banner, its container and the page. Ad-removal ownership lives in
 * static state on AdsBillingHelper.PRODUCTS, so it is reset after each test.
 */
package se.galriria.popcorn.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static se.galriria.popcorn.remote.Servers.waitFor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import se.galriria.billing.model.InventoryResult;
import se.galriria.billing.model.PurchaseResult;
import se.galriria.popcorn.remote.ads.AdsFragment;
import se.galriria.popcorn.remote.b.IpSettings;
import se.galriria.popcorn.remote.billing.AdsBillingHelper;
import se.galriria.popcorn.remote.fragments.NavigationFragment;
import se.galriria.popcorn.remote.fragments.RemoteFragment;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** Browsing off and the banner loaded. */
    @Before
    public void start() {
        Servers.configure(RuntimeEnvironment.getApplication(), "", IpSettings.VERSION_A, false);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The banner is visible only after the ad loads, so setup blocks on that.
        waitFor(() -> banner().getVisibility() == View.VISIBLE);
    }

    @After
    public void unown() {
        // Without this reset an owned product would leak into the next test and hide its banner.
        AdsBillingHelper.PRODUCTS[0].setOwned(false);
    }

    private View banner() {
        return activity.findViewById(R.id.adsLayout);
    }

    private View container() {
        return activity.findViewById(R.id.ads_container);
    }

    private Object page() {
        // Runs pending fragment transactions so the page reflects the last menu choice.
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void theLoadedBannerIsAStripBelowThePage() {
        ShadowLooper.idleMainLooper();
        // 50 dp in pixels; at density 2.0 this is 100.
        int strip = (int) (50 * activity.getResources().getDisplayMetrics().density);
        assertEquals(strip, container().getHeight());
        View page = activity.findViewById(R.id.fragment_container);
        // The page ends exactly where the banner container begins.
        assertEquals(container().getTop(), page.getBottom());
        assertTrue(page.getHeight() > strip);
    }

    @Test
    public void adsAreHiddenOnceRemoveAdsIsOwnedAndStayHidden() {
        // The helper forwards to the activity as its listener, which hides the container once the
        // owned sku matches.
        new AdsBillingHelper(activity, activity).onInventoryLoaded(new InventoryResult(new PurchaseResult("remove_ads")));
        assertEquals(View.GONE, container().getVisibility());
        controller.pause().resume();
        // Resuming and letting a second pass checks that no reload brings the banner back.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, banner().getVisibility());
        assertEquals(View.GONE, container().getVisibility());
    }

    @Test
    public void ownershipComesOnlyFromAMatchingInventoryOrPurchase() {
        AdsBillingHelper helper = new AdsBillingHelper(activity, activity);
        // A different sku and a purchase with no sku must both leave the ads shown.
        helper.onInventoryLoaded(new InventoryResult(new PurchaseResult("other")));
        helper.onPurchaseFinished(new PurchaseResult(null));
        assertFalse(AdsBillingHelper.isAdsRemoved());
        assertEquals(View.VISIBLE, container().getVisibility());
        // Only the matching sku marks the ads as removed.
        helper.onPurchaseFinished(new PurchaseResult("remove_ads"));
        assertTrue(AdsBillingHelper.isAdsRemoved());
        assertEquals(View.GONE, container().getVisibility());
    }

    @Test
    public void aFailedAdIsHiddenAndAFailedSetupGivesTheEmptyLayout() {
        AdView ad = (AdView) ((ViewGroup) banner()).getChildAt(0);
        // Simulates the ad library reporting no fill.
        ad.getAdListener().onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        assertEquals(View.GONE, banner().getVisibility());
        assertEquals(View.GONE, container().getVisibility());

        // A fragment that never went through setup inflates a layout without the banner.
        View empty = new AdsFragment().onCreateView(LayoutInflater.from(activity), null, null);
        assertNull(empty.findViewById(R.id.adsLayout));
    }

    @Test
    public void menuItemsSwitchPagesOpenSettingsAndStartThePurchase() {
        assertTrue(page() instanceof RemoteFragment);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_browse));
        assertTrue(page() instanceof NavigationFragment);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_remote));
        assertTrue(page() instanceof RemoteFragment);
        // Clears earlier starts so the next check sees only the settings launch.
        shadowOf(activity).clearNextStartedActivities();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings));
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_remove_ads));
        // Starting the purchase alone must not count as owning the product.
        assertFalse(AdsBillingHelper.isAdsRemoved());
        assertEquals(View.VISIBLE, container().getVisibility());
    }
}
