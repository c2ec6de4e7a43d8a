package se.galriria.popcorn.remote;

import android.content.DialogInterface;

/**
 * Routes clicks to the static SettingsActivity.handleSecondClick together with the captured
 * activity instance.
 */
final class SettingsSecondClickListener
        implements DialogInterface.OnClickListener {
    private final SettingsActivity activity;


    private SettingsSecondClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(SettingsActivity activity) {
        return new SettingsSecondClickListener(activity);
    }

    public void onClick(DialogInterface dialog, int which) {
        SettingsActivity.handleSecondClick(this.activity, dialog, which);
    }

}
