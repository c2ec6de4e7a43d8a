/*
 * Cancel listener that keeps the MainActivity given to create and, when a dialog is cancelled,
 * hands that activity and the dialog to the static MainActivity.handleDialogCancel.
 */
package se.galriria.popcorn.remote;

import android.content.DialogInterface;

final class MainActivityCancelListener
        implements DialogInterface.OnCancelListener {
    private final MainActivity activity;


    private MainActivityCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnCancelListener create(MainActivity activity) {
        return new MainActivityCancelListener(activity);
    }

    public void onCancel(DialogInterface dialog) {
        MainActivity.handleDialogCancel(this.activity, dialog);
    }

}
