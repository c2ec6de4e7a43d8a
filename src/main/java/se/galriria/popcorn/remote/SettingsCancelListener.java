/*
 * Cancel listener that keeps the SettingsActivity given to create and, when a dialog is cancelled,
 * hands that activity and the dialog to the static SettingsActivity.handleCancel.
 */
package se.galriria.popcorn.remote;

import android.content.DialogInterface;

final class SettingsCancelListener
        implements DialogInterface.OnCancelListener {
    private final SettingsActivity activity;


    private SettingsCancelListener(SettingsActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnCancelListener create(SettingsActivity activity) {
        return new SettingsCancelListener(activity);
    }

    public void onCancel(DialogInterface dialog) {
        SettingsActivity.handleCancel(this.activity, dialog);
    }

}
