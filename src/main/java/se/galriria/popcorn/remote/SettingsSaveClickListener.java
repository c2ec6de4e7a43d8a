/*
 * Dialog click adapter for the save question's Save button: SettingsActivity.onBackPressed obtains
 * one through create, and a click stores the edited values and finishes the activity.
 */
package se.galriria.popcorn.remote;

import android.content.DialogInterface;

/**
 * Forwards dialog clicks to the captured SettingsActivity's handleSaveClick, keeping that
 * activity reachable while attached.
 */
final class SettingsSaveClickListener
        implements DialogInterface.OnClickListener {
    private final SettingsActivity activity;


    private SettingsSaveClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(SettingsActivity activity) {
        return new SettingsSaveClickListener(activity);
    }

    /**
     * The button index is passed through unchanged; handleSaveClick ignores it.
     */
    public void onClick(DialogInterface dialog, int which) {
        this.activity.handleSaveClick(dialog, which);
    }

}
