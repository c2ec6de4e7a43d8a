/*
 * Dialog click adapter for the error dialog's Settings button: showError obtains one through
 * create, and each click ends in MainActivity.handleSettingsClick, which opens SettingsActivity.
 */
package se.galriria.popcorn.remote;

import android.content.DialogInterface;

/**
 * Forwards clicks to MainActivity.handleSettingsClick and keeps the activity reachable for as
 * long as the dialog holds this listener.
 */
final class MainActivitySettingsClickListener
        implements DialogInterface.OnClickListener {
    private final MainActivity activity;


    private MainActivitySettingsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call builds a separate adapter, one per dialog.
     */
    public static DialogInterface.OnClickListener create(MainActivity activity) {
        return new MainActivitySettingsClickListener(activity);
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.handleSettingsClick(dialog, which);
    }

}
