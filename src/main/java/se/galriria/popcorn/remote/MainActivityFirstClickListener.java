package se.galriria.popcorn.remote;

import android.content.DialogInterface;

/**
 * Forwards clicks to MainActivity.handleFirstDialogClick and keeps the activity reachable for as
 * long as the dialog holds this listener.
 */
final class MainActivityFirstClickListener
        implements DialogInterface.OnClickListener {
    private final MainActivity activity;


    private MainActivityFirstClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(MainActivity activity) {
        return new MainActivityFirstClickListener(activity);
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.handleFirstDialogClick(dialog, which);
    }

}
