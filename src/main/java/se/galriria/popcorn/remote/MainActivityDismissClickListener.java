/*
 * Dialog click adapter for the error dialog's cancel button: showError obtains one through create,
 * and each click ends in MainActivity.handleDismissClick, which dismisses the dialog.
 */
package se.galriria.popcorn.remote;

import android.content.DialogInterface;

/**
 * Forwards clicks to MainActivity.handleDismissClick and keeps the activity reachable for as
 * long as the dialog holds this listener.
 */
final class MainActivityDismissClickListener
        implements DialogInterface.OnClickListener {
    private final MainActivity activity;


    private MainActivityDismissClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns a new adapter on every call.
     */
    public static DialogInterface.OnClickListener create(MainActivity activity) {
        return new MainActivityDismissClickListener(activity);
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.handleDismissClick(dialog, which);
    }

}
