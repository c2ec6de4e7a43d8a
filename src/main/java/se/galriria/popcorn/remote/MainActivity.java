/*
 * Main screen: onCreate adds the banner fragment unless ads are removed and starts billing setup,
 * onResume puts the browser or the remote into the page container according to the llink setting,
 * and menu items swap pages or begin the ad-removal purchase. Billing answers come back through
 * the BillingHelper.Listener methods, and inventory or purchase results hide the banner once
 * ownership is known. Errors raised on worker threads reach the user through showError, and the
 * time-seek dialog's result is turned into remote key presses.
 */
package se.galriria.popcorn.remote;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;

import se.galriria.billing.BillingHelper;
import se.galriria.billing.model.BillingResult;
import se.galriria.billing.model.InventoryResult;
import se.galriria.billing.model.PurchaseResult;
import se.galriria.popcorn.remote.ads.AdsFragment;
import se.galriria.popcorn.remote.billing.AdsBillingHelper;
import se.galriria.popcorn.remote.dialog.TimeSeekDialog;
import se.galriria.popcorn.remote.fragments.NavigationFragment;
import se.galriria.popcorn.remote.fragments.RemoteFragment;
import se.galriria.popcorn.remote.fragments.RemoteFragment.KeyClickListener;
import se.galriria.popcorn.remote.util.AnalyticsTracker;

/**
 * Hosts one page, the llink browser or the remote, above the ad banner.
 */
public class MainActivity extends BaseActivity implements TimeSeekDialog.TimeSetListener, BillingHelper.Listener {

    /**
     * Created in onCreate and used for the remove-ads purchase; this activity is both its context
     * and its listener.
     */
    private AdsBillingHelper billingHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores the banner fragment itself, so adding
        // another here would stack two.
        if (savedInstanceState == null && !AdsBillingHelper.isAdsRemoved()) {
            getSupportFragmentManager().beginTransaction().add(R.id.ads_container, new AdsFragment()).commit();
        }
        billingHelper = new AdsBillingHelper(this, this);
        billingHelper.startSetup();
    }

    /**
     * Browsing is offered only while llink is enabled; the page is chosen before the fragments
     * resume, so a browser that is no longer offered never loads.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        boolean browse = PopcornApplication.getSettings().isEnableLlink();
        // An existing remote page is kept even when browsing is enabled; only a missing page, or a
        // browser that the setting no longer allows, is replaced.
        if (page == null || (!browse && page instanceof NavigationFragment)) {
            // commitNow applies the swap within this call instead of queueing it.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, browse ? new NavigationFragment() : new RemoteFragment())
                    .commitNow();
        }
    }

    private void showPage(Fragment page, boolean keepCurrent) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, page);
        // Only showRemote keeps the old page on the back stack; menu switches replace it outright.
        if (keepCurrent) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * The back key then returns to the page that was shown before.
     */
    public void showRemote() {
        showPage(new RemoteFragment(), true);
    }

    /**
     * With settings offered, the dialog's first button opens them; otherwise the error is a plain
     * message dialog. Called from worker threads.
     */
    public void showError(final String message, final boolean offerSettings) {
        // Without settings the error uses the shared one-button OK message dialog.
        if (!offerSettings) {
            showMessage(message, true);
            return;
        }
        // Each button gets its own listener object holding this activity; cancelling only records
        // the event, since a cancelled dialog is already dismissed.
        runOnUiThread(() -> new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.settings, MainActivitySettingsClickListener.create(this))
                .setNegativeButton(android.R.string.cancel, MainActivityDismissClickListener.create(this))
                .setOnCancelListener(MainActivityCancelListener.create(this))
                .show());
    }

    void handleSettingsClick(DialogInterface dialog, int which) {
        showSettings();
    }

    void handleDismissClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    static void handleDialogCancel(MainActivity activity, DialogInterface dialog) {
        AnalyticsTracker.trackDialog(activity, "ErrorCancelled");
    }

    @Override
    public void onBackPressed() {
        // While browsing, back is sent as a local broadcast instead of the default handling, so
        // nothing here pops the page or finishes the activity; whoever receives the action
        // decides.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof NavigationFragment) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("onBackPressed"));
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The time-seek key, then the time as hhmm.
     */
    @Override
    public void onTimeSet(int hour, int minute) {
        AnalyticsTracker.trackDialogWithLabel(this, "TimeSeek", hour + ":" + minute);
        // Each digit is its own key: 13:05 becomes the time-seek key then 1, 3, 0, 5, and an hour
        // or minute under ten gets a leading 0 key.
        RemoteFragment.sendKeys(this, new KeyClickListener(this, 145, 'H'),
                new KeyClickListener(this, hour / 10), new KeyClickListener(this, hour % 10),
                new KeyClickListener(this, minute / 10), new KeyClickListener(this, minute % 10));
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem browse = menu.findItem(R.id.menu_browse);
        // The menu may lack the browse item, hence the null check.
        if (browse != null) {
            browse.setVisible(PopcornApplication.getSettings().isEnableLlink());
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Tracking and the settings item are handled by BaseActivity first.
        if (super.onOptionsItemSelected(item)) {
            return true;
        }
        int id = item.getItemId();
        if (id == R.id.menu_remote) {
            showPage(new RemoteFragment(), false);
        } else if (id == R.id.menu_browse) {
            showPage(new NavigationFragment(), false);
        } else if (id == R.id.menu_remove_ads) {
            // Only starts the purchase; ownership and hiding the banner wait for
            // onPurchaseFinished.
            billingHelper.purchase(AdsBillingHelper.PRODUCTS[0].sku);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void onBillingResult(BillingResult result) {
        AnalyticsTracker.trackBilling(this, "Setup", result.getMessage());
    }

    @Override
    public void onInventoryLoaded(InventoryResult result) {
        // The inventory can show the product already owned, so the banner is hidden here as well
        // as after a purchase.
        hideAdsIfRemoved();
    }

    @Override
    public void onPurchaseFinished(PurchaseResult result) {
        AnalyticsTracker.trackBilling(this, "Purchase", result.getSku());
        hideAdsIfRemoved();
    }

    private void hideAdsIfRemoved() {
        Fragment ads = getSupportFragmentManager().findFragmentById(R.id.ads_container);
        // When ads were already removed in onCreate there is no AdsFragment, and the instanceof
        // check also covers that null.
        if (AdsBillingHelper.isAdsRemoved() && ads instanceof AdsFragment) {
            ((AdsFragment) ads).hideAds();
        }
    }
}
