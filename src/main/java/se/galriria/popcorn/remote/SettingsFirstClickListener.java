package se.galriria.popcorn.remote;

import android.content.DialogInterface;

/**
 * Forwards dialog clicks to the captured SettingsActivity's handleFirstClick, keeping that
 * activity reachable while attached.
 */
final class SettingsFirstClickListener
        implements DialogInterface.OnClickListener {
    private final SettingsActivity activity;


    private SettingsFirstClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(SettingsActivity activity) {
        return new SettingsFirstClickListener(activity);
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.handleFirstClick(dialog, which);
    }

}
