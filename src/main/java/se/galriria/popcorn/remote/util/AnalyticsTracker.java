/*
 * Sends analytics events and exceptions through EasyTracker. Each public method maps a situation
 * such as a UI click, a dialog or an error to a TrackingCategory. Events funnel through
 * trackEventWithLabel into trackEventWithAmount, which logs the event and sends it with an amount
 * of 1. Exception reports go through logException, which builds a description from the current
 * thread name and sends it as non-fatal. A null context falls back to the application context.
 */
package se.galriria.popcorn.remote.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.StandardExceptionParser;

import se.galriria.popcorn.remote.PopcornApplication;

public final class AnalyticsTracker {
    private static final String TAG = "Tracker";

    private AnalyticsTracker() { }

    /**
     * Lets callers pass a context that may be null, for example when a fragment is already
     * detached, by using the application context.
     */
    private static EasyTracker getTracker(Context context) {
        if(context == null)
            context = PopcornApplication.getAppContext();
        return EasyTracker.getInstance(context);
    }

    public static void trackActivityStart(Activity activity) {
        getTracker(activity).activityStart(activity);
    }

    /**
     * The context must not be null here. Its class name is used as the label before getTracker's
     * fallback applies, so a null context throws NullPointerException.
     */
    public static void trackOptionsItem(Context context, CharSequence title) {
        trackEventWithLabel(context, TrackingCategory.onOptionsItemSelected,
                title != null ? title.toString() : null, context.getClass().getSimpleName());
    }

    public static void trackAd(Context context, String action) {
        trackEvent(context, TrackingCategory.Ads, action);
    }

    public static void trackApplication(Context context, String action, String label) {
        trackEventWithLabel(context, TrackingCategory.Application, action, label);
    }

    /**
     * Logs the exception locally and also sends it as a non-fatal exception hit. The thread name
     * is included in the description.
     */
    public static void logException(Context context, String logTag, Throwable throwable) {
        Log.e(TAG, logTag, throwable);
        StandardExceptionParser exceptionParser = new StandardExceptionParser(context, null);
        String threadName = Thread.currentThread().getName();
        String desc = exceptionParser.getDescription(threadName, throwable);
        getTracker(context).send(MapBuilder.createException(desc, false).build());
    }

    private static void trackEvent(Context context, TrackingCategory c, String action) {
        trackEventWithLabel(context, c, action, null);
    }

    private static void trackEventWithLabel(Context context, TrackingCategory c, String action, String label) {
        trackEventWithAmount(context, c, action, label, 1);
    }

    private static void trackEventWithAmount(Context context, TrackingCategory c, String action, String label, long amount) {
        Log.d(TAG, String.format("Track event Category: %1$s, Action: %2$s, Label: %3$s, Amount: %4$d", c, action, label, amount));
        // The enum constant's name() is the category string sent, so renaming a constant changes
        // the reported category.
        getTracker(context).send(MapBuilder.createEvent(c.name(), action, label, amount).build());
    }

    public static void trackException(String logTag, Throwable throwable) {
        logException(PopcornApplication.getAppContext(), logTag, throwable);
    }

    public static void trackActivityStop(Activity activity) {
        getTracker(activity).activityStop(activity);
    }

    public static void trackActivity(Context context, String action) {
        trackEventWithLabel(context, TrackingCategory.Activity, action, null);
    }

    public static void trackBilling(Context context, String action, String label) {
        trackEventWithLabel(context, TrackingCategory.Billing, action, label);
    }

    public static void trackDialog(Context context, String action) {
        trackDialogWithLabel(context, action, null);
    }

    public static void trackDialogWithLabel(Context context, String action, String label) {
        trackEventWithLabel(context, TrackingCategory.Dialog, action, label);
    }

    public static void trackAction(Context context, String sender) {
        trackEventWithLabel(context, TrackingCategory.Action, sender, null);
    }

    /**
     * Sends both an Error event and an exception hit for the same title and message.
     */
    public static void trackError(Context context, String title, String message) {
        trackEventWithLabel(context, TrackingCategory.Error, title, message);
        Log.e(TAG, "Error Action: " + title + ", Label: " + message);
        getTracker(context).send(MapBuilder.createException("Action: " + title + ", Label: " + message, false).build());
    }

    public static void trackClickUI(Context context, String sender) {
        trackClickUIWithLabel(context, sender, null);
    }

    public static void trackClickUIWithLabel(Context context, String sender, String label) {
        trackEventWithLabel(context, TrackingCategory.ClickUI, sender, label);
    }

    /**
     * Categories are reported by constant name, so each name is part of the reported data.
     */
    public enum TrackingCategory {
        Application, Ads, Billing, Activity, Dialog, Error, Action, ClickUI, onOptionsItemSelected, onDialogClicked
    }
}
