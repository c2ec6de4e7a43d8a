/*
 * Dialog click adapter for the save question's Discard button: SettingsActivity.onBackPressed
 * obtains one through create, and a click finishes the activity without storing the edits.
 */
package se.galriria.popcorn.remote;

import android.content.DialogInterface;

/**
 * Routes clicks to the static SettingsActivity.handleDiscardClick together with the captured
 * activity instance.
 */
final class SettingsDiscardClickListener
        implements DialogInterface.OnClickListener {
    private final SettingsActivity activity;


    private SettingsDiscardClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    /**
     * A new adapter per call, one per dialog shown.
     */
    public static DialogInterface.OnClickListener create(SettingsActivity activity) {
        return new SettingsDiscardClickListener(activity);
    }

    public void onClick(DialogInterface dialog, int which) {
        SettingsActivity.handleDiscardClick(this.activity, dialog, which);
    }

}
